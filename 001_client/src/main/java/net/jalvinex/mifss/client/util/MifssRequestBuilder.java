/*
 * Builds Apache HttpClient requests for the storage service's v2 REST API from one
 * StorageConfiguration: file downloads by API key or by token, multipart uploads, token creation
 * and metadata lookup. Every URI uses plain http with the configured host and port. All methods
 * except buildFileUploadRequest go through buildUri, which adds a query string only when
 * parameters are given. Downloads and metadata lookups use the read API key, while uploads and
 * token requests use the write key. The key goes in the path, in a query parameter or, for
 * uploads, in a header. Requests are only built here; MifssRestClient executes them.
 */
package net.jalvinex.mifss.client.util;

import java.io.File;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import net.jalvinex.mifss.client.config.MifssNameValuePair;
import net.jalvinex.mifss.client.config.StorageConfiguration;
import net.jalvinex.mifss.client.exception.MifssClientException;
import net.jalvinex.mifss.client.lib.MifssWsConstants;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;

public class MifssRequestBuilder {

    /**
     * Every mapping starts with this prefix, so TOKEN_MAPPING is /api/v2/token and
     * METADATA_MAPPING is /api/v2/metadata.
     */
    public static final String PREFIX = "/api/v2/";
    public static final String TOKEN_MAPPING = PREFIX + "token";
    public static final String METADATA_MAPPING = PREFIX + "metadata";

    /**
     * Host, port, storage name and keys are read from this configuration on every build call
     * rather than being cached.
     */
    StorageConfiguration storageConfiguration;
    MifssAttachmentHandler mifssAttachmentHandler;

    public MifssRequestBuilder(final StorageConfiguration storageConfiguration) {
        this.storageConfiguration = storageConfiguration;
        this.mifssAttachmentHandler = new MifssAttachmentHandler();
    }

    /**
     * A token download needs no API key or storage name: token abc and uuid 42 give the path
     * /api/v2/file/token/abc/uuid/42.
     */
    public HttpGet buildFileDownloadByTokenRequest(final String contentUuid, final String tokenValue) throws MifssClientException {
        final String mapping = PREFIX + "file/token/" + tokenValue + "/uuid/" + contentUuid;
        return new HttpGet(buildUri(mapping, null));
    }

    public HttpGet buildFileDownloadRequest(final String contentUuid) throws MifssClientException {

        // The read key travels in the path: key k, storage s and uuid u give
        // /api/v2/file/key/k/storage/s/uuid/u.
        final String mapping = PREFIX + "file/key/" + storageConfiguration.getReadApiKey()
                + "/storage/" + storageConfiguration.getStorageName() + "/uuid/" + contentUuid;

        return new HttpGet(buildUri(mapping, null));
    }

    public HttpGet buildFileDownloadRequest(final String contentUuid, final String transformationName) throws MifssClientException {

        final String mapping = PREFIX + "file/key/" + storageConfiguration.getReadApiKey()
                + "/storage/" + storageConfiguration.getStorageName() + "/uuid/" + contentUuid;

        final List<NameValuePair> params = new LinkedList<>();
        // Uses the same path as the one-argument overload and adds the transformation as the
        // transformationName query parameter.
        params.add(new MifssNameValuePair(MifssWsConstants.TRANSFORMATION, transformationName));

        return new HttpGet(buildUri(mapping, params));

    }

    public HttpPost buildFileUploadRequest(final File file, final String fileName) throws MifssClientException {

        final String mapping = PREFIX + "file";

        // The URI is built here rather than through buildUri, so a URISyntaxException is caught by
        // the block below together with entity and header errors and reported under its own
        // message.
        final URIBuilder builder = new URIBuilder();
        builder.setScheme("http")
                .setHost(storageConfiguration.getServerHostName())
                .setPort(storageConfiguration.getServerPort()).setPath(mapping);

        HttpPost postRequest = null;
        try {

            postRequest = new HttpPost(builder.build());
            postRequest.setEntity(mifssAttachmentHandler.buildAttachment(file));
            // Storage name, write key and file name go in request headers, not query parameters,
            // and the file itself is sent as the multipart body.
            postRequest.setHeader(MifssWsConstants.STORAGE_NAME, storageConfiguration.getStorageName());
            postRequest.setHeader(MifssWsConstants.API_KEY, storageConfiguration.getWriteApiKey());
            postRequest.setHeader(MifssWsConstants.FILE_NAME, fileName);

        } catch (final Exception x) {
            throw new MifssClientException("Error occurred while building http request.", x);
        }

        return postRequest;

    }

    /**
     * The POST has no body. Storage name, write key and owner are sent as query parameters in that
     * order; for example, owner bob gives
     * /api/v2/token?storage-name=...&api-key=...&token-owner=bob.
     */
    public HttpPost buildTokenRequest(final String tokenOwner) throws MifssClientException {

        final List<NameValuePair> params = new LinkedList<>();
        params.add(new MifssNameValuePair(MifssWsConstants.STORAGE_NAME, storageConfiguration
                .getStorageName()));
        params.add(new MifssNameValuePair(MifssWsConstants.API_KEY, storageConfiguration
                .getWriteApiKey()));
        params.add(new MifssNameValuePair(MifssWsConstants.TOKEN_OWNER, tokenOwner));

        return new HttpPost(buildUri(TOKEN_MAPPING, params));

    }

    public HttpPost buildTokenRequest(final String tokenOwner, final String transformationName) throws MifssClientException {

        final List<NameValuePair> params = new LinkedList<>();
        params.add(new MifssNameValuePair(MifssWsConstants.STORAGE_NAME, storageConfiguration
                .getStorageName()));
        params.add(new MifssNameValuePair(MifssWsConstants.API_KEY, storageConfiguration
                .getWriteApiKey()));
        params.add(new MifssNameValuePair(MifssWsConstants.TOKEN_OWNER, tokenOwner));
        // The transformation is appended after the three base parameters that the one-argument
        // overload also sends.
        params.add(new MifssNameValuePair(MifssWsConstants.TRANSFORMATION, transformationName));

        return new HttpPost(buildUri(TOKEN_MAPPING, params));

    }

    public HttpPost buildTokenRequest(final String tokenOwner, final String transformationName, final int secondsUntilExpiry)
            throws MifssClientException {

        final List<NameValuePair> params = new LinkedList<>();
        params.add(new MifssNameValuePair(MifssWsConstants.STORAGE_NAME, storageConfiguration
                .getStorageName()));
        params.add(new MifssNameValuePair(MifssWsConstants.API_KEY, storageConfiguration
                .getWriteApiKey()));
        params.add(new MifssNameValuePair(MifssWsConstants.TOKEN_OWNER, tokenOwner));
        params.add(new MifssNameValuePair(MifssWsConstants.TRANSFORMATION, transformationName));
        // The expiry is sent as its decimal string, so 300 becomes secondsUntilExpiry=300. Zero or
        // negative values are passed through unchanged.
        params.add(new MifssNameValuePair(MifssWsConstants.EXPIRY, Integer
                .toString(secondsUntilExpiry)));

        return new HttpPost(buildUri(TOKEN_MAPPING, params));

    }

    /**
     * A metadata lookup sends storage name, read key and uuid as query parameters on GET
     * /api/v2/metadata.
     */
    public HttpGet buildMetadataGetRequest(final String uuid) throws MifssClientException {

        final List<NameValuePair> params = new LinkedList<>();
        params.add(new MifssNameValuePair(MifssWsConstants.STORAGE_NAME, storageConfiguration
                .getStorageName()));
        params.add(new MifssNameValuePair(MifssWsConstants.API_KEY, storageConfiguration
                .getReadApiKey()));
        params.add(new MifssNameValuePair(MifssWsConstants.UUID, uuid));

        return new HttpGet(buildUri(METADATA_MAPPING, params));

    }

    /**
     * Any failure from URIBuilder, such as an unusable host name, is rewrapped as
     * MifssClientException.
     */
    public URI buildUri(final String mapping, final List<NameValuePair> params) throws MifssClientException {

        try {
            final URIBuilder builder = new URIBuilder();
            builder.setScheme("http")
                    .setHost(storageConfiguration.getServerHostName())
                    .setPort(storageConfiguration.getServerPort()).setPath(mapping);

            // A null or empty list produces a URI with no query string.
            if (params != null && params.size() > 0) {
                builder.setParameters(params);
            }

            return builder.build();

        } catch (final Exception x) {
            throw new MifssClientException("Error occurred while trying to build http request:", x);
        }
    }

}
