/*
 * Is the embeddable composite key for ContentMetaDataDef. It combines a uuid and a storage name,
 * and both columns are mapped as not null.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ContentMetaDataKey implements Serializable {
    /**
     * Column names are fixed here, so database columns stay uuid and storage_name whatever the
     * field names are.
     */
    @Column(name = "uuid", nullable = false)
    private String uuid;
    @Column(name = "storage_name", nullable = false)
    private String storageName;

    public String getUuid() {

        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }
}
