/*
 * Is the JPA entity for one content item's metadata in mifss_content_meta_data. Its primary key is
 * an embedded ContentMetaDataKey pairing a uuid with a storage name. The uuid and storageName
 * accessors reach into that key and create it on first write, so callers can treat both as plain
 * properties. The remaining fields describe the stored file: size, hash, names, pool, owner,
 * insert time, free-form metadata and a transformation marker. Jackson annotations make JSON carry
 * the transformation as an int rather than a boolean.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import java.util.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@Entity
@Table(name = "mifss_content_meta_data")
public class ContentMetaDataDef {

    /**
     * Composite primary key. It stays null until setStorageName, setUuid or setContentMetaDataKey
     * is called, and the uuid and storageName getters return null until then.
     */
    @EmbeddedId
    private ContentMetaDataKey contentMetaDataKey;

    private Long dataSize;
    private String extension;
    private String fileHash;
    private String fileHashMethod;
    private String fileName;
    private Long idContent;
    /**
     * A primitive int, so an unset pool id reads as 0 rather than null.
     */
    private int idContentPool;
    private Long idUser;
    @Temporal(TemporalType.TIMESTAMP)
    private Date inserted;
    @Lob
    private String metaData;
    private String mimeType;
    private String originalFilePath;
    private String title;
    /**
     * Any value above 0 marks the content as transformed; isTransformation turns this into a
     * boolean.
     */
    private int transformation;

    /**
     * Excluded from JSON, so the boolean view does not show up alongside the int from
     * getTransformation.
     */
    @JsonIgnore
    public boolean isTransformation() {
        return transformation > 0;
    }

    /**
     * Explicitly included, so JSON keeps the numeric transformation value.
     */
    @JsonProperty
    public int getTransformation() {
        return transformation;
    }

    public void setTransformation(int transformation) {
        this.transformation = transformation;
    }

    public ContentMetaDataDef() {
    }

    public Long getDataSize() {
        return dataSize;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getFileHashMethod() {
        return fileHashMethod;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getIdContent() {
        return idContent;
    }

    public int getIdContentPool() {
        return idContentPool;
    }

    public Long getIdUser() {
        return idUser;
    }

    public Date getInserted() {
        return inserted;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public String getTitle() {
        return title;
    }

    public void setDataSize(Long dataSize) {
        this.dataSize = dataSize;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setFileHashMethod(String fileHashMethod) {
        this.fileHashMethod = fileHashMethod;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIdContent(Long idContent) {
        this.idContent = idContent;
    }

    public void setIdContentPool(int idContentPool) {
        this.idContentPool = idContentPool;
    }

    public void setIdUser(Long idUser) {
        this.idUser = idUser;
    }

    public void setInserted(Date inserted) {
        this.inserted = inserted;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads storageName and uuid through the null-safe getters, so printing works even before the
     * key exists.
     */
    @Override
    public String toString() {
        return "ContentMetaDataDef{" +
                "dataSize=" + dataSize +
                ", extension='" + extension + '\'' +
                ", fileHash='" + fileHash + '\'' +
                ", fileHashMethod='" + fileHashMethod + '\'' +
                ", fileName='" + fileName + '\'' +
                ", idContent=" + idContent +
                ", idContentPool=" + idContentPool +
                ", storageName='" + getStorageName() + '\'' +
                ", idUser=" + idUser +
                ", inserted=" + inserted +
                ", metaData='" + metaData + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", originalFilePath='" + originalFilePath + '\'' +
                ", title='" + title + '\'' +
                ", uuid='" + getUuid() + '\'' +
                ", transformation=" + transformation +
                '}';
    }

    /**
     * Returns null while the key is unset instead of throwing.
     */
    public String getStorageName() {
        if (contentMetaDataKey != null) {
            return contentMetaDataKey.getStorageName();
        }
        return null;
    }

    /**
     * Creates the key on first use. Calling setStorageName and setUuid in either order fills the
     * same key object.
     */
    public void setStorageName(String storageName) {
        if (contentMetaDataKey == null) {
            contentMetaDataKey = new ContentMetaDataKey();
        }
        contentMetaDataKey.setStorageName(storageName);
    }

    public ContentMetaDataKey getContentMetaDataKey() {
        return contentMetaDataKey;
    }

    public void setContentMetaDataKey(ContentMetaDataKey contentMetaDataKey) {
        this.contentMetaDataKey = contentMetaDataKey;
    }

    /**
     * Shares the lazily created key with setStorageName. If setContentMetaDataKey runs afterwards,
     * it replaces both values.
     */
    public void setUuid(String uuid) {
        if (contentMetaDataKey == null) {
            contentMetaDataKey = new ContentMetaDataKey();
        }
        contentMetaDataKey.setUuid(uuid);
    }

    /**
     * Returns null while the key is unset, mirroring getStorageName.
     */
    public String getUuid() {
        if (contentMetaDataKey != null) {
            return contentMetaDataKey.getUuid();
        }
        return null;
    }
}
