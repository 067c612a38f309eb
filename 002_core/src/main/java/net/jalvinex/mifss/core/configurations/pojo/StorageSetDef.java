/*
 * Holds one storage set for XStream: name, lock flag and lock holder become attributes, while the
 * description and the storage definitions become child elements. getStorageDefList returns the
 * live list, so a caller that changes it changes the set. addStorageDef appends without checking,
 * so the same storage name can appear twice.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of storages, saved as one XML file in the storage configuration directory. A
 * locked set names who holds the lock.
 */
@XStreamAlias("storageSetDef")
public class StorageSetDef {

    @XStreamAsAttribute
    private String name;

    private String description;

    @XStreamAsAttribute
    private boolean locked;

    @XStreamAsAttribute
    private String lockedBy;

    /**
     * Starts empty so a new set can take storages at once.
     */
    private List<StorageDef> storageDefList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public List<StorageDef> getStorageDefList() {
        return storageDefList;
    }

    public void addStorageDef(StorageDef storageDef) {
        storageDefList.add(storageDef);
    }

    /**
     * Removes by StorageDef.equals, that is by storage name.
     */
    public void removeStorageDef(StorageDef storageDef) {
        // List.remove drops only the first matching entry and does nothing when none matches.
        storageDefList.remove(storageDef);
    }

    @Override
    public String toString() {
        return "StorageSetDef{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", locked=" + locked +
                ", lockedBy='" + lockedBy + '\'' +
                ", storageDefList=" + storageDefList +
                '}';
    }
}
