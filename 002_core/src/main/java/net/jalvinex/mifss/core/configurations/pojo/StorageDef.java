/*
 * Describes one storage as configured through XStream. It groups the storage's content pools,
 * audited event types, properties and API keys, and also holds its mode, data source, optional
 * transformation handler and optional chaining to another storage. getActivePoolDef and
 * getContentPoolDefFromId scan the ordered pool list. Equality and hashing depend only on name, so
 * name must be set before the object goes into a hash-based collection. A transient back-reference
 * to the owning StorageSetDef is set by callers and not serialized.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@XStreamAlias("storageDef")
public class StorageDef {

    /**
     * Name of another storage this one is chained to; isChained treats both null and empty as not
     * chained.
     */
    @XStreamAsAttribute
    private String chainedToStorageName;
    /**
     * A list, so its order matters: getActivePoolDef returns the first write-active pool in this
     * order.
     */
    private List<ContentPoolDef> contentPoolDefs = new ArrayList<>();

    /**
     * The event types that should be audited for this storage.
     */
    private Set<AuditEventType> eventsToAudit = new HashSet<>();

    @XStreamAsAttribute
    private String dataSourceName;
    private String description;
    @XStreamAsAttribute
    private StorageMode mode;
    @XStreamAsAttribute
    private String name;

    /**
     * Marked transient, so XStream does not write it. It must be restored through setStorageSetDef
     * after loading.
     */
    private transient StorageSetDef storageSetDef;
    public Set<AuditEventType> getEventsToAudit() {
        return eventsToAudit;
    }

    public void setEventsToAudit(Set<AuditEventType> eventsToAudit) {
        this.eventsToAudit = eventsToAudit;
    }

    public StorageSetDef getStorageSetDef() {
        return storageSetDef;
    }

    public void setStorageSetDef(StorageSetDef storageSetDef) {
        this.storageSetDef = storageSetDef;
    }

    @XStreamAsAttribute
    private String title;
    private String transformationHandlerName;

    public String getChainedToStorageName() {
        return chainedToStorageName;
    }

    public void setChainedToStorageName(String chainedToStorageName) {
        this.chainedToStorageName = chainedToStorageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<Property> getProperties() {
        return properties;
    }

    /**
     * Removes every property with the given name through the iterator, which avoids a
     * ConcurrentModificationException while the set is walked. A name that is not present leaves
     * the set unchanged.
     */
    public void removeProperty(String propertyName) {

        Iterator<Property> propertiesIterator = properties.iterator();
        while (propertiesIterator.hasNext()) {
            Property property = propertiesIterator.next();
            if (property.getName().equals(propertyName)) {
                propertiesIterator.remove();
            }
        }
    }

    public void setProperties(Set<Property> properties) {
        this.properties = properties;
    }

    /**
     * Declared below its accessors, but field initializers still run before any method call, so
     * the set is never null on a newly constructed object.
     */
    private Set<Property> properties = new HashSet<>();
    private Set<ApiKey> apiKeys = new HashSet<>();

    public Set<ApiKey> getApiKeys() {
        return apiKeys;
    }

    public void setApiKeys(Set<ApiKey> apiKeys) {
        this.apiKeys = apiKeys;
    }

    public void addContentPoolDef(ContentPoolDef contentPoolDef) {
        getContentPoolDefs().add(contentPoolDef);
    }

    /**
     * Compares only name. The name must be non-null, or this throws a NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StorageDef that = (StorageDef) o;

        if (!name.equals(that.name)) return false;

        return true;
    }

    /**
     * Uses name's hash, so it needs a non-null name, matching equals.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Returns the first pool whose writeActive flag is true, or null if none is set. With pools
     * [id 1 inactive, id 2 active, id 3 active], it returns id 2.
     */
    public ContentPoolDef getActivePoolDef() {
        for (ContentPoolDef pool : contentPoolDefs) {
            if (pool.isWriteActive()) {
                return pool;
            }
        }
        return null;
    }

    /**
     * Linear search by pool id; returns the first match, or null if the id is absent.
     */
    public ContentPoolDef getContentPoolDefFromId(int id) {
        for (ContentPoolDef pool : contentPoolDefs) {
            if (pool.getId() == id) {
                return pool;
            }
        }
        return null;
    }

    public List<ContentPoolDef> getContentPoolDefs() {
        return contentPoolDefs;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getDescription() {
        return description;
    }

    public StorageMode getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public String getTransformationHandlerName() {
        return transformationHandlerName;
    }

    /**
     * Both null and the empty string mean not chained; any other value means chained.
     */
    public boolean isChained() {
        return chainedToStorageName != null && !"".equals(chainedToStorageName);
    }

    /**
     * Checks only for null, so any assigned handler name, even an empty one, counts as
     * transformable.
     */
    public boolean isTransformable() {
        return transformationHandlerName != null;
    }

    public void setContentPoolDefs(List<ContentPoolDef> contentPoolDefs) {
        this.contentPoolDefs = contentPoolDefs;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMode(StorageMode mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransformationHandlerName(String transformationHandlerName) {
        this.transformationHandlerName = transformationHandlerName;
    }

    /**
     * Recreates the set when it is null, for example after setApiKeys(null), so that adding never
     * fails on a null set.
     */
    public void addApiKey(ApiKey apiKey) {
        if (apiKeys == null) {
            apiKeys = new HashSet<>();
        }
        apiKeys.add(apiKey);
    }

    /**
     * Leaves out dataSourceName and the storageSetDef back-reference.
     */
    @Override
    public String toString() {
        return "StorageDef{" +
                "title='" + title + '\'' +
                ", mode=" + mode +
                ", name='" + name + '\'' +
                ", transformationHandlerName='" + transformationHandlerName + '\'' +
                ", properties=" + properties +
                ", apiKeys=" + apiKeys +
                ", description='" + description + '\'' +
                ", eventsToAudit=" + eventsToAudit +
                ", contentPoolDefs=" + contentPoolDefs +
                ", chainedToStorageName='" + chainedToStorageName + '\'' +
                '}';
    }
}
