/*
 * Serializable pair of a content uuid and its storage name; ContentMetaDataDef creates one lazily
 * the first time either value is set and reads both through it.
 */
package net.jalvinex.mifss.client.pojos;

import java.io.Serializable;

public class ContentMetaDataKey  implements Serializable {

    private String uuid;
    private String storageName;

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public void setStorageName(final String storageName) {
        this.storageName = storageName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getStorageName() {
        return storageName;
    }
}
