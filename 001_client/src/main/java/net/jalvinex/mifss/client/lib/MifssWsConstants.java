/*
 * Shared names for the HTTP headers, query parameters and multipart part that the client sends to
 * the storage service, plus a size limit and two optional query parameter names.
 */
package net.jalvinex.mifss.client.lib;

public class MifssWsConstants {

    public static final String UUID = "uuid";
    public static final String TOKEN = "token";
    public static final String TOKEN_OWNER = "token-owner";
    public static final String INLINE = "inline";
    public static final String WORK_ITEM_ID = "work-item-id";
    /**
     * Part name under which MifssAttachmentHandler.buildAttachment adds the uploaded file to the
     * multipart body.
     */
    public static final String FILE_UPLOAD = "multipartFile";
    public static final String API_KEY = "api-key";
    public static final String STORAGE_NAME = "storage-name";
    public static final String OPERATION_NAME = "operation-name";
    public static final String FILE_NAME = "file-name";

    //5MB
    public static final long FILE_SIZE_LIMIT = 5 * 1024 * 1024 + 3 * 1024;

    //optional query parameters
    public static final String TRANSFORMATION = "transformationName";
    public static final String EXPIRY = "secondsUntilExpiry";


}
