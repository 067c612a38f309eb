package net.jalvinex.mifss.core.workers.interfaces;

import net.jalvinex.mifss.core.configurations.pojo.UserToken;
import net.jalvinex.mifss.core.exceptions.UserTokenException;

public interface UserTokenHandlerDao {



    /**
     * A token is always checked together with the user name it belongs to.
     */
    public UserToken validateUserToken(String userName, String token) throws UserTokenException;

    /**
     * Token lifetime is given in minutes; the client IP is passed in with the credentials.
     */
    public UserToken generateUserToken(String userName, String password, String clientIP, int validityInMinutes) throws UserTokenException;

    public void clearExpiredTokes() throws UserTokenException;

}
