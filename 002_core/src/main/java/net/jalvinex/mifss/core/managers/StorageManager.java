/*
 * Manages the storage lifecycle on top of the configuration handler, which holds the storage set
 * and storage definitions: creating and removing storages, changing their fields, API keys, user
 * tokens and which events each storage audits. Creation and removal also call the pool manager and
 * the content metadata DAO in a fixed order around the configuration write. Most modify methods
 * follow one pattern: load the definition by name, mutate it, write it back under its storage
 * set's name, then record an audit event. Failures from the collaborators are mostly logged and
 * rethrown as StorageManagerException with a message naming the storage.
 */
package net.jalvinex.mifss.core.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import net.jalvinex.mifss.core.configurations.pojo.ApiKey;
import net.jalvinex.mifss.core.configurations.pojo.ApiMode;
import net.jalvinex.mifss.core.configurations.pojo.AuditEventType;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageMode;
import net.jalvinex.mifss.core.configurations.pojo.StorageSetDef;
import net.jalvinex.mifss.core.configurations.pojo.UserToken;
import net.jalvinex.mifss.core.exceptions.ApiKeyHandlerException;
import net.jalvinex.mifss.core.exceptions.ConfigurationHandlerException;
import net.jalvinex.mifss.core.exceptions.ContentMetaDataDaoException;
import net.jalvinex.mifss.core.exceptions.PoolManagerException;
import net.jalvinex.mifss.core.exceptions.StorageManagerException;
import net.jalvinex.mifss.core.exceptions.ValidatorException;
import net.jalvinex.mifss.core.lib.validators.StorageDefValidator;
import net.jalvinex.mifss.core.workers.interfaces.ApiKeyHandler;
import net.jalvinex.mifss.core.workers.interfaces.ConfigurationHandler;
import net.jalvinex.mifss.core.workers.interfaces.ContentMetaDataDao;
import net.jalvinex.mifss.core.workers.interfaces.UserTokenHandlerDao;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StorageManager {

    private static final Logger logger = Logger.getLogger(StorageManager.class);
    @Autowired
    private ContentMetaDataDao contentMetaDataDao;
    @Autowired
    private ConfigurationHandler configurationHandler;
    @Autowired
    private PoolManager poolManager;
    @Autowired
    private ApiKeyHandler apiKeyHandler;
    @Autowired
    private UserTokenHandlerDao userTokenHandlerDao;
    @Autowired
    private AuditManager auditManager;


    /**
     * The caller must hold an API key with WRITE mode for the storage. Any failure, whether a
     * rejected key or a token DAO error, is caught by the broad catch and rethrown with the cause
     * attached.
     */
    public UserToken generateUserToken(String storageName, String tokenOwner, String transformationName, String connectionInfo, int secondsUntilExpiry, String apiKeyHash) throws StorageManagerException {
        try {
            verifyApiKey(storageName, apiKeyHash, ApiMode.WRITE);
            UserToken userToken = userTokenHandlerDao.generateUserToken(storageName, tokenOwner, transformationName, secondsUntilExpiry);
            // The audit is written only after the token exists, with the token's string form as
            // the event detail.
            auditManager.auditUserTokenEvent(storageName, AuditEventType.CREATE_TOKEN, userToken, null, null, userToken.toString());
            return userToken;
        } catch (Exception e) {
            String errMessage = "User token generation failed for reason: " + e.getMessage();
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage, e);
        }
    }

    /**
     * Creates a storage in the given storage set after validating
     * the storage definition and creating its pools.
     */

    public void createStorage(String storageSetName, StorageDef storageDef) throws StorageManagerException {

        try {
            // These checks throw StorageManagerException, which none of the catch blocks below
            // handle, so it reaches the caller unwrapped.
            if (storageSetName == null || storageDef == null) {
                String error = "Storage Set or storage def can not be null! ";
                logger.error(error);
                throw new StorageManagerException(error);
            }
            if (!configurationHandler.storageSetDefinitionExists(storageSetName)) {
                String error = "Storage Set with this name:" + storageSetName + " doesn't exists ! ";
                logger.error(error);
                throw new StorageManagerException(error);
            }
            // The lookup takes only the storage name, so a name already used in any storage set is
            // rejected, not just one in the target set.
            if (configurationHandler.storageDefinitionExists(storageDef.getName())) {
                String error = "Storage with this name:" + storageDef.getName() + " already exists ! ";
                logger.error(error);
                throw new StorageManagerException(error);
            }
            StorageDefValidator storageDefValidator = new StorageDefValidator();
            // Validation runs before any side effect, so an invalid definition creates no pools,
            // max id or configuration entry.
            storageDefValidator.validateStorageDefinition(storageDef);
            poolManager.createPools(storageDef);
            contentMetaDataDao.createMaxId(storageDef);
            // The definition is registered only after its pools and max id exist, so a storage
            // that appears in the configuration has both.
            configurationHandler.addStorageDefinitionToStorageSetDefinition(storageSetName, storageDef);
            auditManager.auditBasicEvent(storageDef.getName(), AuditEventType.CREATE_STORAGE, storageDef.toString());
            logger.info("Storage created: " + storageDef);
        } catch (ValidatorException | ConfigurationHandlerException e) {
            String errMessage = "Validation/Write operation of storage definition " + storageDef + "failed for reason: " + e.getMessage();
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage, e);
        } catch (PoolManagerException e) {
            String errMessage = "Pool creation for storage " + storageDef + "failed for reason: " + e.getMessage();
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage, e);
        } catch (ContentMetaDataDaoException e) {
            String errMessage = "Max id creation for storage " + storageDef + "failed for reason: " + e.getMessage();
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage, e);
        }
    }

    /**
     * Scans every storage definition in every set and returns those chained to the parent's name,
     * or an empty list if there are none.
     */
    public List<StorageDef> getChildStorageDefs(StorageDef parentStorageDef) {
        List<StorageDef> childs = new ArrayList<>();
        for (StorageDef def : configurationHandler.listStorageDefinitions()) {
            // Non-chained definitions are skipped before the name comparison, so their chained-to
            // name is never read.
            if (def.isChained()) {
                if (def.getChainedToStorageName().equals(parentStorageDef.getName())) {
                    childs.add(def);
                }
            }
        }
        return childs;
    }

    /**
     * Turns a missing definition into an exception, so callers of this method never receive null.
     */
    public StorageDef getStorageDefinition(String storageName) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageName);
        if (storageDef == null) {
            String errMessage = "Failed to retrieve storage definition for given storage name:" + storageName;
            logger.error(errMessage);
            throw new StorageManagerException(errMessage);
        }
        return storageDef;
    }

    public List<String> listStorageNames() throws StorageManagerException {
        return configurationHandler.listStorageNames();
    }

    public List<StorageDef> listStorageDefinitions() {
        return configurationHandler.listStorageDefinitions();
    }

    public List<String> listAvailableTransformations() {
        return configurationHandler.listAvailableTransformations();
    }

    public List<String> listStorageSetNames() throws ConfigurationHandlerException {
        return configurationHandler.listStorageSetNames();
    }

    public List<StorageSetDef> listStorageSets() throws ConfigurationHandlerException {
        return configurationHandler.listStorageSets();
    }

    public List<StorageDef> listStorageDefsForStorageSetDef(String storageSetName) throws ConfigurationHandlerException {
        return configurationHandler.listStorageDefsForStorageSetDef(storageSetName);
    }

    public boolean setLockToStorageSetDefinition(String storageSetName, boolean locked, String lockedBy) throws ConfigurationHandlerException {
        return configurationHandler.setLockToStorageSetDefinition(storageSetName, locked, lockedBy);
    }

    public void addApiKeyToStorageDefinition(String storageDefName, ApiKey apiKey) throws ConfigurationHandlerException {
        configurationHandler.addApiKeyToStorageDefinition(storageDefName, apiKey);
    }

    public void modifyApiKey(String storageDefName, ApiKey apiKey) throws ConfigurationHandlerException {
        configurationHandler.modifyApiKey(storageDefName, apiKey);
    }

    /**
     * Returns the same list as listStorageDefinitions, but declares StorageManagerException.
     */
    public List<StorageDef> listStorages() throws StorageManagerException {
        return configurationHandler.listStorageDefinitions();
    }

    /**
     * Spring calls this once after the fields are injected, so the configuration handler is
     * initialised before the bean is used through its normal lifecycle.
     */
    @PostConstruct
    public void initialize() throws ConfigurationHandlerException {
        configurationHandler.initialize();
    }

    public boolean createStorageSetDefinition(StorageSetDef newStorageSetDef) throws ConfigurationHandlerException {
        return configurationHandler.addStorageSetDefinition(newStorageSetDef);
    }

    public boolean removeStorageSetDefinition(String storageSetName) throws ConfigurationHandlerException {
        return configurationHandler.removeStorageSetDefinition(storageSetName);
    }

    /**
     * Throws if the storage is unknown. With removeContent set, pools are wiped one by one before
     * any configuration change. The first pool that fails stops the loop, and pools wiped before
     * it stay wiped.
     */
    public void removeStorage(String storageName, boolean removeContent) throws StorageManagerException {
        logger.info("trying to remove storage: " + storageName + " with remove content opiton is: " + removeContent);
        StorageDef storageDef = getStorageDefinition(storageName);
        if (removeContent) {
            for (ContentPoolDef contentPoolDef : storageDef.getContentPoolDefs()) {
                try {
                    poolManager.wipePoolData(contentPoolDef);
                    auditManager.auditBasicEvent(storageName, AuditEventType.REMOVE_POOL, contentPoolDef.toString());
                    logger.info("pool wipped: " + contentPoolDef);
                } catch (PoolManagerException e) {
                    String errMessage = "Error occured wile trying to remove pool: " + contentPoolDef.getTitle();
                    logger.error(errMessage, e);
                    throw new StorageManagerException(errMessage);
                }
            }
        }
        try {
            // The definition is removed from its storage set first, then all metadata, then the
            // max id. If a metadata step fails, the definition is already gone from the
            // configuration.
            configurationHandler.removeStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef.getName());
            auditManager.auditBasicEvent(storageName, AuditEventType.REMOVE_STORAGE, storageDef.toString());
            logger.info("Removed storage definition! " + storageName);
            contentMetaDataDao.removeAllContentMetaData(storageDef);
            auditManager.auditBasicEvent(storageName, AuditEventType.REMOVE_METADATA, "metadata removed");
            logger.info("removed all meta data for storage: " + storageName);
            contentMetaDataDao.removeMaxId(storageDef);
            logger.info("removed max id for storage: " + storageName);
        } catch (ConfigurationHandlerException e) {
            String errMessage = "Error occured wile trying to remove storage definition " + storageDef.getTitle() + "from configuration.";
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage);
        } catch (ContentMetaDataDaoException e) {
            String errMessage = "Error occurred wile trying to clear content meta data for table: " + storageDef.getName();
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage);
        }
    }

    /**
     * The key is generated first and then added to the storage definition. It is audited and
     * returned only if both steps succeed.
     */
    public ApiKey createAndWriteNewApiKeyForStorageId(String storageName, String name, String description, ApiMode apiMode) throws StorageManagerException {
        try {
            ApiKey apiKey = apiKeyHandler.generateNewApiKey(name, description, apiMode);
            configurationHandler.addApiKeyToStorageDefinition(storageName, apiKey);
            auditManager.auditBasicEvent(storageName, AuditEventType.CREATE_API_KEY, apiKey.toString());
            return apiKey;
        } catch (ApiKeyHandlerException e) {
            String errMessage = "Error occured wile creating new api for storage  " + storageName + "from configuration.";
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage);
        } catch (ConfigurationHandlerException e) {
            String errMessage = "Error occured wile trying to add new api key to storage " + storageName + "from configuration.";
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage);
        }
    }

    /**
     * The audit event is recorded only after the configuration handler has removed the key without
     * error.
     */
    public void removeApiKey(String storageName, ApiKey apiKey) throws StorageManagerException {
        try {
            configurationHandler.removeApiKey(storageName, apiKey);
            auditManager.auditBasicEvent(storageName, AuditEventType.REMOVE_API_KEY, apiKey.toString());
        } catch (ConfigurationHandlerException e) {
            String errMessage = "Error wile trying to remove api key from storage " + storageName + "from configuration.";
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage);
        }
    }

    public boolean storageDefinitionExists(String storageName) {
        return configurationHandler.storageDefinitionExists(storageName);
    }

    /**
     * Load, mutate, write back, audit. The storage set name for the write is read from the
     * definition itself, so the caller passes only the storage name.
     */
    public void modifyStorageDescription(String storageDefName, String description) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageDefName);
        storageDef.setDescription(description);
        configurationHandler.modifyStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef);
        auditManager.auditBasicEvent(storageDefName, AuditEventType.MODIFY_STORAGE, storageDef.toString());
    }

    /**
     * Same pattern as modifyStorageDescription, applied to the title.
     */
    public void modifyStorageTitle(String storageDefName, String title) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageDefName);
        storageDef.setTitle(title);
        configurationHandler.modifyStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef);
        auditManager.auditBasicEvent(storageDefName, AuditEventType.MODIFY_STORAGE, storageDef.toString());
    }

    /**
     * Same pattern, changing the storage mode.
     */
    public void modifyStorageMode(String storageDefName, StorageMode storageMode) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageDefName);
        storageDef.setMode(storageMode);
        configurationHandler.modifyStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef);
        auditManager.auditBasicEvent(storageDefName, AuditEventType.MODIFY_STORAGE, storageDef.toString());
    }

    /**
     * Stores the transformation handler name that TransformationManager later looks up as a bean
     * for this storage.
     */
    public void modifyStorageTransformation(String storageDefName, String transformation) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageDefName);
        storageDef.setTransformationHandlerName(transformation);
        configurationHandler.modifyStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef);
        auditManager.auditBasicEvent(storageDefName, AuditEventType.MODIFY_STORAGE, storageDef.toString());
    }

    public void modifyStorageProperty(String storageDefName, Property property) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageDefName);
        // Removing before adding replaces an existing entry that equals the given property, so the
        // new value is stored. Which entries count as equal is decided by Property.equals.
        storageDef.getProperties().remove(property);
        storageDef.getProperties().add(property);
        configurationHandler.modifyStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef);
        auditManager.auditBasicEvent(storageDefName, AuditEventType.MODIFY_STORAGE, storageDef.toString());
    }


    /**
     * Accepts an existing storage name as the new chain target, or null to clear the chain. For
     * example, with storages a and b, chaining a to b succeeds, chaining a to a or to a name that
     * does not exist throws, and null clears a's target.
     */
    public void modifyStorageChainedTo(String storageDefName, String chainedTo) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageDefName);
        // A null chainedTo never equals the name, so it passes this check and reaches the null
        // branch below.
        if (storageDefName.equals(chainedTo)) {
            throw new StorageManagerException("Can not chain storage to itself!");
        }
        // Every name in the configuration is compared with chainedTo; the first match writes the
        // definition and returns. A null chainedTo matches no name.
        for (String storageName : configurationHandler.listStorageNames()) {
            if (storageName.equals(chainedTo)) {
                storageDef.setChainedToStorageName(chainedTo);
                configurationHandler.modifyStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef);
                auditManager.auditBasicEvent(storageDefName, AuditEventType.MODIFY_STORAGE, storageDef.toString());
                return;
            }
        }
        // Reached only when no storage name matched, so here null is the only value still
        // accepted.
        if (chainedTo == null) {
            storageDef.setChainedToStorageName(chainedTo);
            configurationHandler.modifyStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef);
            auditManager.auditBasicEvent(storageDefName, AuditEventType.MODIFY_STORAGE, storageDef.toString());
            return;
        }
        throw new StorageManagerException("Can not chain storage to " + chainedTo + ".  Storage " + chainedTo + " does not exist.");
    }

    /**
     * Unlike modifyStorageProperty, nothing is removed first, so an equal existing property is not
     * replaced here.
     */
    public void addStorageProperty(String storageDefName, Property property) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageDefName);
        storageDef.getProperties().add(property);
        configurationHandler.modifyStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef);
        auditManager.auditBasicEvent(storageDefName, AuditEventType.MODIFY_STORAGE, storageDef.toString());
    }

    /**
     * Changes only the configuration: no pool manager call and no audit event, unlike
     * createStorage.
     */
    public void createContentPool(String storageDefName, ContentPoolDef contentPoolDef) throws StorageManagerException {
        configurationHandler.addContentPoolDefinition(storageDefName, contentPoolDef);
    }

    public void modifyContentPool(String storageDefName, ContentPoolDef contentPoolDef) throws StorageManagerException {
        configurationHandler.modifyContentPoolDefinition(storageDefName, contentPoolDef);
    }

    public void removeContentPool(String storageDefName, ContentPoolDef contentPoolDef) throws StorageManagerException {
        configurationHandler.removeContentPoolDefinition(storageDefName, contentPoolDef);
    }

    public StorageSetDef getStorageSetDefinition(String storageSetName) {
        return configurationHandler.getStorageSetDefinitionFromName(storageSetName);
    }


    /**
     * Returns the API key that the handler matches against the storage's keys for the hash and
     * mode. The missing-storage check sits inside the try, so that exception is also caught and
     * rethrown with the generic validation message.
     */
    public ApiKey verifyApiKey(String storageName, String apiKeyHash, ApiMode apiMode) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageName);
        try {
            if (storageDef == null) {
                throw new StorageManagerException("Storage " + storageName + " is not defined.");
            }
            return apiKeyHandler.verifyApiKey(storageDef.getApiKeys(), apiKeyHash, apiMode);
        } catch (Exception e) {
            String errMessage = "Error occurred while trying to validate api key from storage " + storageName +
                    ". Reason for failure: " + e.getMessage();
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage);
        }
    }

    public List<String> listAvailablePoolImplementations() {
        return configurationHandler.listAvailablePoolImplmentations();
    }

    public void removeStorageProperty(String storageDefName, String propertyName) throws StorageManagerException {
        StorageDef storageDef = configurationHandler.getStorageDefinitionFromName(storageDefName);
        storageDef.removeProperty(propertyName);
        configurationHandler.modifyStorageDefinition(storageDef.getStorageSetDef().getName(), storageDef);
        auditManager.auditBasicEvent(storageDefName, AuditEventType.MODIFY_STORAGE, storageDef.toString());
    }

    /**
     * Any exception from the configuration handler, including runtime ones, comes back as
     * StorageManagerException carrying the original message.
     */
    public Set<AuditEventType> listEventsToAudit(String storageName) throws StorageManagerException {
        try {
            return configurationHandler.listEventsToAudit(storageName);
        } catch (Exception x) {
            String errMessage = "Error occurred while trying to list events to audit for storage " + storageName +
                    ". Reason for failure: " + x.getMessage();
            logger.error(errMessage, x);
            throw new StorageManagerException(errMessage);
        }
    }

    /**
     * Replaces the storage's set of audited events through the configuration handler, wrapping any
     * exception the same way as listEventsToAudit.
     */
    public void modifyEventsToAudit(String storageName, Set<AuditEventType> eventList) throws StorageManagerException {
        try {
            configurationHandler.modifyEventsToAudit(storageName, eventList);
        } catch (Exception x) {
            String errMessage = "Error occurred while trying to modify audit events for storage " + storageName +
                    ". Reason for failure: " + x.getMessage();
            logger.error(errMessage, x);
            throw new StorageManagerException(errMessage);
        }
    }

    /**
     * Throws for an unknown storage through getStorageDefinition. A storage whose event set is
     * null audits nothing, so this returns false.
     */
    public boolean isEventAuditable(String storageName, AuditEventType eventType) throws StorageManagerException {
        if (getStorageDefinition(storageName).getEventsToAudit() != null) {
            return getStorageDefinition(storageName).getEventsToAudit().contains(eventType);
        } else {
            return false;
        }
    }
}
