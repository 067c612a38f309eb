/*
 * Checks a presented API key hash against a caller-supplied set and builds new keys with a fresh
 * hash. The class holds no state, so callers must keep and store the keys themselves.
 */
package net.jalvinex.mifss.core.workers;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

import net.jalvinex.mifss.core.configurations.pojo.ApiKey;
import net.jalvinex.mifss.core.configurations.pojo.ApiMode;
import net.jalvinex.mifss.core.exceptions.ApiKeyHandlerException;
import net.jalvinex.mifss.core.workers.interfaces.ApiKeyHandler;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ApiKeyHandlerImpl implements ApiKeyHandler {

    @Override
    public ApiKey verifyApiKey(Set<ApiKey> availableKeys, String apiKeyHashToBeVefified, ApiMode apiMode) throws ApiKeyHandlerException{
              
        ApiKey apiKey = null;
        // Linear scan where the first key with an equal hash wins; an empty set always ends in the
        // not-found exception.
        for (ApiKey ak : availableKeys) {
            if (apiKeyHashToBeVefified.equals(ak.getHash())) {
                apiKey = ak;
                break;
            }

        }
        if (apiKey == null) {
            throw new ApiKeyHandlerException("Api key " + apiKeyHashToBeVefified + " not found!");
        }

        // Enum values are compared by identity, so a key with the right hash but another mode is
        // rejected, not returned.
        if (apiMode != apiKey.getApiMode()) {
            throw new ApiKeyHandlerException("Api key " + apiKeyHashToBeVefified + " has incorrect api mode!");
        }

        return apiKey;
    }

    @Override
    public ApiKey generateNewApiKey(String name, String description, ApiMode apiMode) throws ApiKeyHandlerException {
        
        // isEmpty rejects null and "" but not blank input, so a name of spaces passes.
        if (StringUtils.isEmpty(name)){
            throw new ApiKeyHandlerException("Name must be entered");
        }
        
        if (apiMode == null){
            throw new ApiKeyHandlerException("Api mode must be entered! Possible values are: " + Arrays.toString(ApiMode.values()));
        }
        //generate hash
        String hash = DigestUtils.shaHex("secret x" + (new Date()).getTime() + "mifss" + UUID.randomUUID() + Math.random());
        // The hash mixes the current time, a random UUID and Math.random into a SHA-1 hex string;
        // description may stay null.
        ApiKey apiKey = new ApiKey();        
        apiKey.setApiMode(apiMode);
        apiKey.setDescription(description);
        apiKey.setHash(hash);
        apiKey.setName(name);
        return apiKey;
    }
}
