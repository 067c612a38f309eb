/*
 * Creates, checks and deletes user tokens through a JPA EntityManager that the container injects.
 * A new token gets a random UUID value and an expiry equal to the current time plus a given number
 * of seconds, and is then persisted. Validation finds the token by its value and checks its
 * storage name and then its expiry. Clearing deletes every token whose expiry has passed.
 * Generation and clearing run in transactions.
 */
package net.jalvinex.mifss.core.workers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import net.jalvinex.mifss.core.configurations.pojo.UserToken;
import net.jalvinex.mifss.core.exceptions.UserTokenException;
import net.jalvinex.mifss.core.workers.interfaces.UserTokenHandlerDao;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class UserTokenHandlerDaoImpl implements UserTokenHandlerDao {

    @PersistenceContext
    EntityManager em;


    @Override
    @Transactional
    public void clearExpiredTokes() throws UserTokenException {

        Date now = new Date();

        // Clear expired user tokens
        Query query = em.createQuery("DELETE FROM UserToken t WHERE t.validUntil < :validUntil");
        // The comparison is strict, so a token whose validUntil equals now exactly is not deleted
        // by this pass.
        query.setParameter("validUntil", now);
        query.executeUpdate();
    }

    @Override
    public UserToken validateUserToken(String storageName, String tokenValue) throws UserTokenException {

        String query = "select t from UserToken t where t.tokenValue = :tokenValue";

        Query q = em.createQuery(query);

        q.setParameter("tokenValue", tokenValue);

        List<UserToken> userTokenList = q.getResultList();


        // More than one row for a value is reported as an error instead of picking one of them.
        if (userTokenList.size() > 1) {

            // No good. Inconsistency on user tokens, more than 1
            throw new UserTokenException("Inconsistency on user tokens detected. More than one user token objects found for one token value.");
        }


        // A wrong storage name is reported before expiry is checked, so an expired token used with
        // the wrong storage gives the storage error.
        if (userTokenList.size() == 1) {
            UserToken userToken = userTokenList.get(0);

            // If token found, we also need to check storage, and is token valid.
            if (userToken.getStorageName().equals(storageName)) {

                // Token storage match. Check validation date.

                Date now = new Date();

                // The check is strict, so a token whose validUntil equals now is rejected as
                // expired even though clearExpiredTokes would not yet delete it.
                if (now.before(userToken.getValidUntil())) {

                    // Token valid

                    return userToken;

                } else {

                    // Token is expired

                    throw new UserTokenException("User token:" + tokenValue + " is expired.");
                }
            } else {

                // Invalid storage name
                throw new UserTokenException("Invalid storage name:" + storageName + " for user token value:" + tokenValue);
            }
        } else {

            // User token not found

            throw new UserTokenException("User token not found for token value: " + tokenValue);
        }
    }

    @Override
    @Transactional
    public UserToken generateUserToken(String storageName, String tokenOwner, String transformationName, int secondsUntilExpiry) throws UserTokenException {

        UserToken userToken = new UserToken();
        userToken.setStorageName(storageName);
        userToken.setTokenOwner(tokenOwner);

        // Generate UUID user token
        userToken.setTokenValue(UUID.randomUUID().toString());
        userToken.setTransformationName(transformationName);

        // Calculate expiration time
        Calendar calendar = Calendar.getInstance();
        // For example, 3600 sets the expiry one hour from now. A value of zero or less gives an
        // expiry that has already passed by the time the token is validated.
        calendar.add(Calendar.SECOND, secondsUntilExpiry);

        userToken.setValidUntil(calendar.getTime());

        // The same instance that is passed to persist is returned to the caller.
        em.persist(userToken);

        return userToken;
    }
}
