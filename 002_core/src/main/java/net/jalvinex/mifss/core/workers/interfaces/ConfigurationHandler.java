package net.jalvinex.mifss.core.workers.interfaces;

import java.util.List;
import java.util.Set;

import net.jalvinex.mifss.core.configurations.pojo.ApiKey;
import net.jalvinex.mifss.core.configurations.pojo.AuditEventType;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageSetDef;
import net.jalvinex.mifss.core.exceptions.ConfigurationHandlerException;

/**
 * Single access point for storage, storage set, api key, content pool and audit configuration;
 * initialize() is where everything is loaded into memory or cached.
 */
public interface ConfigurationHandler {

    /**
     * methods initializes configurationHandler
     * all configuration should be here loaded into
     * the memory or cached.
     */
    public void initialize() throws ConfigurationHandlerException;

    /**
     * this method is used for internal use
     */
    public StorageDef getStorageDefinitionFromName(String name);

    /**
     * Counterpart of getStorageDefinitionFromName, for storage sets looked up by name.
     */
    public StorageSetDef getStorageSetDefinitionFromName(String name);

    /**
     * Returning list of AVAILABLE transformations for configuration
     */
    public java.util.List<String> listAvailableTransformations();



    /**
     * Returns list of AVAILABLE Content Pool implementations
     */
    public java.util.List<String> listAvailablePoolImplmentations();

    /**
     * Returns whole definitions; listStorageNames below returns only their names.
     */
    public java.util.List<StorageDef> listStorageDefinitions();

    public java.util.List<String> listStorageNames();


    /** Storage Set Definition methods
     */

    public java.util.List<String> listStorageSetNames() throws ConfigurationHandlerException;

    /**
     * Unlike the storage definition lists, the storage set lists declare
     * ConfigurationHandlerException.
     */
    public java.util.List<StorageSetDef> listStorageSets() throws ConfigurationHandlerException;

    /**
     * Lists the storage definitions held by the storage set of the given name.
     */
    public List<StorageDef> listStorageDefsForStorageSetDef(String name) throws ConfigurationHandlerException;

    /**
     * Both names are needed, because a storage definition is checked inside one specific storage
     * set.
     */
    public boolean storageDefinitionExistsInStorageSetDefinition(String storageSetName, String storageDefinitionName);

    public boolean storageDefinitionExists(String storageDefinitionName);

    public boolean storageSetDefinitionExists(String name);

    /**
     * lock true locks and false unlocks; lockedBy names the holder.
     */
    public boolean setLockToStorageSetDefinition(String name, boolean lock, String lockedBy) throws ConfigurationHandlerException;


    /**
     * Add and modify both take the whole StorageSetDef and answer with a boolean as well as
     * declaring ConfigurationHandlerException.
     */
    public boolean addStorageSetDefinition(StorageSetDef storageSetDef) throws ConfigurationHandlerException;

    public boolean modifyStorageSetDefinition(StorageSetDef storageSetDef) throws ConfigurationHandlerException;

    /**
     *
     * @param storageSetDefName
     * @throws ConfigurationHandlerException  if storage content pool definition does not exist.
     */
    public boolean removeStorageSetDefinition(String storageSetDefName) throws ConfigurationHandlerException;

    /**
     * Moves the named storage definition into the storage set of the given name; the storage's
     * current set is found from the storage itself.
     */
    public void moveStorageDefinitionToStorageSetDefinition(String storageSetName, String storageName) throws ConfigurationHandlerException;

    /** Storage Definition methods
     */

    /**
     *
     * @param name
     * @param storageDefinition
     */
    public boolean addStorageDefinitionToStorageSetDefinition(String name, StorageDef storageDefinition) throws ConfigurationHandlerException;

    /**
     *
     * @param setName
     * @param storageDefinition
     * @throws ConfigurationHandlerException if storage content pool definition does not exist. or storageSetDefinition does not exist.
     */

    public void modifyStorageDefinition(String setName, StorageDef storageDefinition) throws ConfigurationHandlerException;



    /**
     *
     * @param setName
     * @param storageDefName
     */
    public void removeStorageDefinition(String setName, String storageDefName) throws ConfigurationHandlerException;



    /**
     * ApiKey methods
     */

    public  void addApiKeyToStorageDefinition(String storageDefinitionName, ApiKey apiKey) throws ConfigurationHandlerException;
    /**
     * Modify and remove take the storage definition name together with the ApiKey, so the key is
     * looked up within that one storage definition.
     */
    public  void modifyApiKey(String storageDefinitionName, ApiKey apiKey) throws ConfigurationHandlerException;
    public  void removeApiKey(String storageDefinitionName, ApiKey apiKey) throws ConfigurationHandlerException;




    /** Content Definition methods
     */

    /**
     * @param storageName    - storage definition name for lookup
     * @param contentPoolDef - object containing new values
     * @throws ConfigurationHandlerException if contentPoolDef already exist.
     */
    public void addContentPoolDefinition(String storageName, ContentPoolDef contentPoolDef) throws ConfigurationHandlerException;


    /**
     * @param storageName    - storage definition name for lookup
     * @param contentPoolDef - object containing new values
     * @throws ConfigurationHandlerException if storage content pool definition does not exist.
     */
    public void modifyContentPoolDefinition(String storageName, ContentPoolDef contentPoolDef) throws ConfigurationHandlerException;


    /**
     * Removes the pool equal to contentPoolDef, that is with the same id, from the named storage.
     */
    public void removeContentPoolDefinition(String storageName, ContentPoolDef contentPoolDef) throws ConfigurationHandlerException;



    /**
     * audit configuration methods
     *
     */

    public Set<AuditEventType> listEventsToAudit(String storageName) throws ConfigurationHandlerException;

    /**
     * Counterpart of listEventsToAudit, taking the full set of audited event types for one
     * storage.
     */
    public void modifyEventsToAudit(String storageName, Set<AuditEventType> auditEvents) throws ConfigurationHandlerException;



}
