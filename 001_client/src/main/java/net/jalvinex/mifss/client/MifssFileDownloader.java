/*
 * Downloads stored content as local files through one fixed pipeline. The request builder, made
 * from the storage configuration, forms a download request for a content uuid. The REST client
 * executes it, and the attachment handler turns the HTTP response into a File. Each instance owns
 * its three collaborators, which are created once in the constructor and never replaced.
 */
package net.jalvinex.mifss.client;

import java.io.File;

import net.jalvinex.mifss.client.config.StorageConfiguration;
import net.jalvinex.mifss.client.exception.MifssClientException;
import net.jalvinex.mifss.client.util.MifssAttachmentHandler;
import net.jalvinex.mifss.client.util.MifssRequestBuilder;
import net.jalvinex.mifss.client.util.MifssRestClient;

import org.apache.http.HttpResponse;

public class MifssFileDownloader {

    private MifssRequestBuilder requestBuilder;
    private MifssRestClient restClient;
    private MifssAttachmentHandler attachmentHandler;

    public MifssFileDownloader(StorageConfiguration storageConfiguration) {
        requestBuilder = new MifssRequestBuilder(storageConfiguration);
        restClient = new MifssRestClient();
        attachmentHandler = new MifssAttachmentHandler();
    }

    /**
     * Without a target folder, where the file lands is left to the attachment handler's
     * one-argument extraction.
     */
    public File download(String contentUuid) throws MifssClientException {
        HttpResponse response = restClient.execute(requestBuilder.buildFileDownloadRequest(contentUuid));

        return attachmentHandler.extractAttachment(response);
    }

    /**
     * Sends the same request as the one-argument download; only the extraction step differs,
     * passing targetFolder to the handler.
     */
    public File download(String contentUuid, String targetFolder) throws MifssClientException {
        HttpResponse response = restClient.execute(requestBuilder.buildFileDownloadRequest(contentUuid));

        return attachmentHandler.extractAttachment(response, targetFolder);
    }

    /**
     * Passes tokenValue along with the uuid to the token-specific request builder; extraction
     * works as in the plain download.
     */
    public File downloadByToken(String contentUuid, String tokenValue) throws MifssClientException {
        HttpResponse response = restClient.execute(requestBuilder.buildFileDownloadByTokenRequest(contentUuid, tokenValue));

        return attachmentHandler.extractAttachment(response);
    }

    public File downloadByToken(String contentUuid, String tokenValue, String targetFolder) throws MifssClientException {
        HttpResponse response = restClient.execute(requestBuilder.buildFileDownloadByTokenRequest(contentUuid, tokenValue));

        return attachmentHandler.extractAttachment(response, targetFolder);
    }
    
    /**
     * Hands transformationName to the two-argument buildFileDownloadRequest overload, so the
     * transformation is requested within the same download call.
     */
    public File downloadWithTransormation(String contentUuid, String transformationName) throws MifssClientException {
        HttpResponse response = restClient.execute(requestBuilder.buildFileDownloadRequest(contentUuid, transformationName));
        
        return attachmentHandler.extractAttachment(response);
    }

    public File downloadWithTransormation(String contentUuid, String transformationName, String targetFolder) throws MifssClientException {
        HttpResponse response = restClient.execute(requestBuilder.buildFileDownloadRequest(contentUuid, transformationName));
        
        return attachmentHandler.extractAttachment(response, targetFolder);
    }

}
