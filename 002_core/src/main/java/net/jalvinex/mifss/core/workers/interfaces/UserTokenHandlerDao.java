package net.jalvinex.mifss.core.workers.interfaces;

import net.jalvinex.mifss.core.configurations.pojo.UserToken;
import net.jalvinex.mifss.core.exceptions.UserTokenException;

public interface UserTokenHandlerDao {



    /**
     * A token is always checked together with the storage it belongs to.
     */
    public UserToken validateUserToken(String storageName, String tokenValue) throws UserTokenException;

    /**
     * Token lifetime is given in seconds; the transformation, if named, is applied to what the
     * token reads.
     */
    public UserToken generateUserToken(String storageName, String tokenOwner, String transformationName, int secondsUntilExpiry) throws UserTokenException;

    public void clearExpiredTokes() throws UserTokenException;

}
