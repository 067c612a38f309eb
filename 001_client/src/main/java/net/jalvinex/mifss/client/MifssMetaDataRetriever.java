/*
 * Fetches the stored metadata for one content uuid. The request builder forms a metadata GET
 * request, and the REST client executes it and maps the reply to ContentMetaDataDef.
 */
package net.jalvinex.mifss.client;

import net.jalvinex.mifss.client.config.StorageConfiguration;
import net.jalvinex.mifss.client.exception.MifssClientException;
import net.jalvinex.mifss.client.pojos.ContentMetaDataDef;
import net.jalvinex.mifss.client.util.MifssRequestBuilder;
import net.jalvinex.mifss.client.util.MifssRestClient;

public class MifssMetaDataRetriever {
    
    /**
     * Both collaborators are package-private and are created once per instance from the storage
     * configuration.
     */
    MifssRequestBuilder requestBuilder;
    MifssRestClient restClient;

    public MifssMetaDataRetriever(StorageConfiguration storageConfiguration) {
        this.requestBuilder = new MifssRequestBuilder(storageConfiguration);
        this.restClient = new MifssRestClient();
    }

    /**
     * Fetches metadata for one uuid.
     */
    public ContentMetaDataDef get(String uuid) throws MifssClientException {
        return this.restClient.execute(requestBuilder.buildMetadataGetRequest(uuid), ContentMetaDataDef.class);
    }
    
}
