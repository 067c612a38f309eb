package net.jalvinex.mifss.core.workers.interfaces;

import java.util.Set;

import net.jalvinex.mifss.core.configurations.pojo.ApiKey;
import net.jalvinex.mifss.core.configurations.pojo.ApiMode;
import net.jalvinex.mifss.core.exceptions.ApiKeyHandlerException;

/**
 * ApiKey handler interface - used to generate and verify api keys.
 */
public interface ApiKeyHandler {

    /**
     * Builds a new ApiKey from a name, a description and the mode it is valid for.
     */
    public ApiKey generateNewApiKey(String name, String description, ApiMode apiMode) throws ApiKeyHandlerException;

    /**
     * Checks apiKeyHash against the supplied set of keys for one ApiMode and returns an ApiKey
     * object rather than a boolean.
     */
    public ApiKey verifyApiKey(Set<ApiKey> availableKeys, String apiKeyHash, ApiMode apiMode) throws ApiKeyHandlerException;


}
