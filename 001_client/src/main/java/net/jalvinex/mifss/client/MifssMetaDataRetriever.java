package net.jalvinex.mifss.client;

import net.jalvinex.mifss.client.config.StorageConfiguration;
import net.jalvinex.mifss.client.exception.MifssClientException;
import net.jalvinex.mifss.client.pojos.ContentMetaDataDef;
import net.jalvinex.mifss.client.util.MifssRequestBuilder;
import net.jalvinex.mifss.client.util.MifssRestClient;

import org.apache.http.client.methods.HttpUriRequest;

public class MifssMetaDataRetriever {
    
    MifssRequestBuilder requestBuilder;
    MifssRestClient restClient;

    public MifssMetaDataRetriever(StorageConfiguration storageConfiguration) {
        this.requestBuilder = new MifssRequestBuilder(storageConfiguration);
        this.restClient = new MifssRestClient();
    }

    /**
     * Fetches metadata for one uuid. The cast throws ClassCastException if the built request is
     * not an HttpUriRequest.
     */
    public ContentMetaDataDef get(String uuid) throws MifssClientException {
        return this.restClient.execute((HttpUriRequest) requestBuilder.buildMetadataGetRequest(uuid), ContentMetaDataDef.class);
    }
    
}
