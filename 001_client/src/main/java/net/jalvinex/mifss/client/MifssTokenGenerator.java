/*
 * Requests user tokens from the server. Each overload has the request builder form a token request
 * for the owner, and the REST client executes it and maps the reply to UserToken. The overloads
 * differ only in how many options reach the builder.
 */
package net.jalvinex.mifss.client;

import net.jalvinex.mifss.client.config.StorageConfiguration;
import net.jalvinex.mifss.client.exception.MifssClientException;
import net.jalvinex.mifss.client.pojos.UserToken;
import net.jalvinex.mifss.client.util.MifssRequestBuilder;
import net.jalvinex.mifss.client.util.MifssRestClient;

public class MifssTokenGenerator {
    
    MifssRequestBuilder requestBuilder;
    MifssRestClient restClient;

    public MifssTokenGenerator(StorageConfiguration storageConfiguration) {
        this.requestBuilder = new MifssRequestBuilder(storageConfiguration);
        this.restClient = new MifssRestClient();
    }

    public UserToken generate(String tokenOwner) throws MifssClientException {
        return this.restClient.execute(requestBuilder.buildTokenRequest(tokenOwner), UserToken.class);
    }

    /**
     * Adds a transformation name to the request; expiry is left to the builder's two-argument
     * form.
     */
    public UserToken generate(String tokenOwner, String transformationName) throws MifssClientException {
        return this.restClient.execute(requestBuilder.buildTokenRequest(tokenOwner, transformationName), UserToken.class);
    }

    /**
     * secondsUntilExpiry is passed on as given; this class applies no range check to it.
     */
    public UserToken generate(String tokenOwner, String transformationName, int secondsUntilExpiry) throws MifssClientException {
        return this.restClient.execute(requestBuilder.buildTokenRequest(tokenOwner, transformationName, secondsUntilExpiry), UserToken.class);
    }
    
}
