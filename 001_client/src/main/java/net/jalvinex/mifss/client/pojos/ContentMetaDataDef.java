package net.jalvinex.mifss.client.pojos;

import java.util.Date;

/**
 * Metadata record for one stored content item. The uuid and storage name live in a separate
 * ContentMetaDataKey, reached through the convenience accessors below.
 */
public class ContentMetaDataDef {

    /**
     * Stays null until a key is set or until setUuid or setStorageName creates one; every
     * key-based accessor checks for that.
     */
    private ContentMetaDataKey contentMetaDataKey;
    private Long dataSize;
    private String extension;
    private String fileHash;
    private String fileHashMethod;
    private String fileName;
    private Long idContent;
    /**
     * Primitive, so it reads 0 rather than null when never set, unlike the Long ids.
     */
    private int idContentPool;
    private Long idUser;
    private Date inserted;
    private String metaData;
    private String mimeType;
    private String originalFilePath;
    private String title;
    /**
     * Also primitive: an unset value reads as 0.
     */
    private int transformation;

    /**
     * Creates the key on first use, so uuid and storage name can be set in either order without a
     * prior setContentMetaDataKey call.
     */
    public void setUuid(String uuid) {

        if (contentMetaDataKey == null) {
            contentMetaDataKey = new ContentMetaDataKey();
        }

        contentMetaDataKey.setUuid(uuid);
    }

    /**
     * Returns null when no key exists yet, instead of failing.
     */
    public String getUuid() {

        if (contentMetaDataKey != null) {
            return contentMetaDataKey.getUuid();
        }

        return null;
    }

    /**
     * Same null rule as getUuid.
     */
    public String getStorageName() {

        if (contentMetaDataKey != null) {
            return contentMetaDataKey.getStorageName();
        }

        return null;
    }

    public void setStorageName(String storageName) {
        if (contentMetaDataKey == null) {
            contentMetaDataKey = new ContentMetaDataKey();
        }

        contentMetaDataKey.setStorageName(storageName);
    }

    /**
     * @return the contentMetaDataKey
     */
    public ContentMetaDataKey getContentMetaDataKey() {
        return contentMetaDataKey;
    }

    /**
     * @return the dataSize
     */
    public Long getDataSize() {
        return dataSize;
    }

    /**
     * @return the extension
     */
    public String getExtension() {
        return extension;
    }

    /**
     * @return the fileHash
     */
    public String getFileHash() {
        return fileHash;
    }

    /**
     * @return the fileHashMethod
     */
    public String getFileHashMethod() {
        return fileHashMethod;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the idContent
     */
    public Long getIdContent() {
        return idContent;
    }

    /**
     * @return the idContentPool
     */
    public int getIdContentPool() {
        return idContentPool;
    }

    /**
     * @return the idUser
     */
    public Long getIdUser() {
        return idUser;
    }

    /**
     * @return the inserted
     */
    public Date getInserted() {
        return inserted;
    }

    /**
     * @return the metaData
     */
    public String getMetaData() {
        return metaData;
    }

    /**
     * @return the mimeType
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * @return the originalFilePath
     */
    public String getOriginalFilePath() {
        return originalFilePath;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the transformation
     */
    public int getTransformation() {
        return transformation;
    }

    /**
     * @param contentMetaDataKey the contentMetaDataKey to set
     */
    public void setContentMetaDataKey(ContentMetaDataKey contentMetaDataKey) {
        // Stores the caller's instance itself, so later setUuid or setStorageName calls change
        // that object. Passing null drops both values until one of those setters creates a new
        // key.
        this.contentMetaDataKey = contentMetaDataKey;
    }

    /**
     * @param dataSize the dataSize to set
     */
    public void setDataSize(Long dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * @param extension the extension to set
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * @param fileHash the fileHash to set
     */
    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    /**
     * @param fileHashMethod the fileHashMethod to set
     */
    public void setFileHashMethod(String fileHashMethod) {
        this.fileHashMethod = fileHashMethod;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @param idContent the idContent to set
     */
    public void setIdContent(Long idContent) {
        this.idContent = idContent;
    }

    /**
     * @param idContentPool the idContentPool to set
     */
    public void setIdContentPool(int idContentPool) {
        this.idContentPool = idContentPool;
    }

    /**
     * @param idUser the idUser to set
     */
    public void setIdUser(Long idUser) {
        this.idUser = idUser;
    }

    /**
     * @param inserted the inserted to set
     */
    public void setInserted(Date inserted) {
        this.inserted = inserted;
    }

    /**
     * @param metaData the metaData to set
     */
    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    /**
     * @param mimeType the mimeType to set
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * @param originalFilePath the originalFilePath to set
     */
    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param transformation the transformation to set
     */
    public void setTransformation(int transformation) {
        this.transformation = transformation;
    }
}
