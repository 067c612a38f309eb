/*
 * Gives callers one Spring service for storage sets, storages, content pools, API keys, user
 * tokens, audit settings, scheduled jobs and single operations. Each method forwards to one of
 * four injected managers and turns that manager's failure into a StorageServiceException that
 * carries it as the cause. The job and operation methods, and generateUserToken, catch every
 * Exception, so runtime failures are wrapped too; the storage methods catch only the specific
 * manager exception. Only createStorage, removeStorage and removeStorageDefinition are
 * @Transactional. getApiKey is the only method with its own logic beyond delegation.
 */
package net.jalvinex.mifss.core.services;

import java.util.List;
import java.util.Set;

import net.jalvinex.mifss.core.configurations.pojo.ApiKey;
import net.jalvinex.mifss.core.configurations.pojo.ApiMode;
import net.jalvinex.mifss.core.configurations.pojo.AuditEventType;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageMode;
import net.jalvinex.mifss.core.configurations.pojo.StorageSetDef;
import net.jalvinex.mifss.core.configurations.pojo.UserToken;
import net.jalvinex.mifss.core.exceptions.ConfigurationHandlerException;
import net.jalvinex.mifss.core.exceptions.StorageManagerException;
import net.jalvinex.mifss.core.exceptions.StorageServiceException;
import net.jalvinex.mifss.core.job.MifssWorkItemState;
import net.jalvinex.mifss.core.job.pojo.MifssJob;
import net.jalvinex.mifss.core.job.pojo.MifssJobLog;
import net.jalvinex.mifss.core.job.pojo.MifssWorkItem;
import net.jalvinex.mifss.core.lib.StorageProgressWalker;
import net.jalvinex.mifss.core.managers.ContentManager;
import net.jalvinex.mifss.core.managers.JobManager;
import net.jalvinex.mifss.core.managers.OperationManager;
import net.jalvinex.mifss.core.managers.StorageManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StorageService {


    /**
     * Handles storage sets, storages and their properties, API keys, tokens, audit settings and
     * content pools.
     */
    @Autowired
    private StorageManager storageManager;

    /**
     * Used here only to rebuild the complete content of a storage.
     */
    @Autowired
    private ContentManager contentManager;

    /**
     * Used to create, control and inspect scheduled jobs and their logs.
     */
    @Autowired
    private JobManager jobManager;

    /**
     * Runs single operations and tracks them by a work item id.
     */
    @Autowired
    private OperationManager operationManager;


    /**
     * The storage set calls are wrapped from ConfigurationHandlerException, while the storage
     * calls further down catch StorageManagerException.
     */
    public void createStorageSetDefintion(StorageSetDef storageSetDef) throws StorageServiceException {
        try {
            storageManager.createStorageSetDefinition(storageSetDef);
        } catch (ConfigurationHandlerException e) {
            throw new StorageServiceException(e);
        }

    }

    public void lockStorageSet(String storageSetName, String lockedBy, boolean locked) throws StorageServiceException {
        try {
            // The argument order differs from this method's signature: the manager takes the
            // locked flag before lockedBy.
            storageManager.setLockToStorageSetDefinition(storageSetName, locked, lockedBy);
        } catch (ConfigurationHandlerException e) {
            throw new StorageServiceException(e);
        }
    }

    public void removeStorageSetDefinition(String storageSetDefName) throws StorageServiceException {
        try {
            storageManager.removeStorageSetDefinition(storageSetDefName);
        } catch (ConfigurationHandlerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * Returns names only; listStorageSets below returns the full definitions.
     */
    public List<String> listStorageSetNames() throws StorageServiceException {
        try {
            return storageManager.listStorageSetNames();
        } catch (ConfigurationHandlerException e) {
            throw new StorageServiceException(e);
        }
    }

    public List<StorageSetDef> listStorageSets() throws StorageServiceException {
        try {
            return storageManager.listStorageSets();
        } catch (ConfigurationHandlerException e) {
            throw new StorageServiceException(e);
        }
    }

    public StorageSetDef getStorageSetDefinition(String storageSetName) throws StorageServiceException {
        // Not wrapped, so whatever the manager throws reaches the caller unchanged.
        return storageManager.getStorageSetDefinition(storageSetName);
    }

    public StorageDef getStorageDefinition(String storageName) throws StorageServiceException {
        try {
            return storageManager.getStorageDefinition(storageName);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * Each modify method names a storage and passes exactly one field to the manager. Several
     * changes made through these methods are separate calls, and nothing here groups them.
     */
    public void modifyStorageDescription(String storageDefName, String description) throws StorageServiceException {
        try {
            storageManager.modifyStorageDescription(storageDefName, description);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public void modifyStorageTitle(String storageDefName, String title) throws StorageServiceException {
        try {
            storageManager.modifyStorageTitle(storageDefName, title);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public void modifyStorageMode(String storageDefName, StorageMode storageMode) throws StorageServiceException {
        try {
            storageManager.modifyStorageMode(storageDefName, storageMode);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }


    public void modifyStorageChainedTo(String storageDefName, String chainedTo) throws StorageServiceException {
        try {
            storageManager.modifyStorageChainedTo(storageDefName, chainedTo);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }


    public void modifyStorageTransformation(String storageDefName, String transformation) throws StorageServiceException {
        try {
            storageManager.modifyStorageTransformation(storageDefName, transformation);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * The modify, remove and add property methods all address the property within the named
     * storage and leave any lookup or validation to the manager.
     */
    public void modifyStorageProperty(String storageDefName, Property property) throws StorageServiceException {
        try {
            storageManager.modifyStorageProperty(storageDefName, property);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public void removeStorageProperty(String storageDefName, String propertyName) throws StorageServiceException {
        try {
            storageManager.removeStorageProperty(storageDefName, propertyName);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public void addStorageProperty(String storageDefName, Property property) throws StorageServiceException {
        try {
            storageManager.addStorageProperty(storageDefName, property);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * Runs in a Spring-managed transaction, like the two removal methods below.
     */
    @Transactional
    public void createStorage(String storageSetName, StorageDef storageDef) throws StorageServiceException {
        try {
            storageManager.createStorage(storageSetName, storageDef);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * Delegates to ContentManager, whose failure here is a StorageManagerException. The walker is
     * passed through unchanged.
     */
    public void recreateCompleteContentForStorage(String storageName, StorageProgressWalker storageProgressWalker) throws StorageServiceException {
        try {
            contentManager.recreateCompleteContentForStorage(storageName, storageProgressWalker);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    @Transactional
    public void removeStorage(String storageName) throws StorageServiceException {
        try {
            // Passes true, whereas removeStorageDefinition passes false; the two methods differ
            // only in this flag to removeStorage.
            storageManager.removeStorage(storageName, true);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }

    }

    @Transactional
    public void removeStorageDefinition(String storageName) throws StorageServiceException {
        try {
            // Same call as removeStorage, but with the flag set to false.
            storageManager.removeStorage(storageName, false);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }

    }

    public List<StorageDef> listStorageDefinitionsForStorageSetDefinition(String storageSetName) throws StorageServiceException {
        try {
            return storageManager.listStorageDefsForStorageSetDef(storageSetName);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * Returns names only; listStorages below returns the full definitions.
     */
    public List<String> listStorageNames() throws StorageServiceException {
        try {
            return storageManager.listStorageNames();
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public List<StorageDef> listStorages() throws StorageServiceException {
        try {
            return storageManager.listStorages();
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * Returns the ApiKey that the manager creates and writes for the named storage.
     */
    public ApiKey createApiKey(String storageName, String name, String description, ApiMode apiMode) throws StorageServiceException {
        try {
            return storageManager.createAndWriteNewApiKeyForStorageId(storageName, name, description, apiMode);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }


    }

    /**
     * Removing and modifying a key take the whole ApiKey object, not its hash.
     */
    public void removeApiKey(String storageName, ApiKey apiKey) throws StorageServiceException {
        try {
            storageManager.removeApiKey(storageName, apiKey);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public void modifyApiKey(String storageName, ApiKey apiKey) throws StorageServiceException {
        try {
            storageManager.modifyApiKey(storageName, apiKey);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * Returns the manager's result for this hash and mode; any manager failure arrives as a
     * StorageServiceException.
     */
    public ApiKey verifyApiKey(String storageName, String apiKeyHash, ApiMode apiMode) throws StorageServiceException {
        try {
            return storageManager.verifyApiKey(storageName, apiKeyHash, apiMode);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * Returns the storage's key that has this hash.
     */
    public ApiKey getApiKey(String storageName, String apiKeyHash) throws StorageServiceException {
        try {
            // Scans the storage's keys one by one and compares hash strings with equals. If two
            // keys share a hash, the first one found is returned.
            for (ApiKey apiKey : storageManager.getStorageDefinition(storageName).getApiKeys()) {
                if (apiKey.getHash().equals(apiKeyHash)) {
                    return apiKey;
                }
            }
            // Reached only when no key matches, for example when the storage has no keys at all.
            throw new StorageServiceException("Api key " + apiKeyHash + " not found in storage " + storageName + ".");
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public String generateUserToken(String storageName, String tokenOwner, String transformationName, String connectionInfo, int secondsUntilExpiry, String apiKeyHash) throws StorageServiceException {
        try {
            // Only the token's value string is returned to the caller, not the UserToken object
            // itself.
            UserToken userToken = storageManager.generateUserToken(storageName, tokenOwner, transformationName, connectionInfo, secondsUntilExpiry, apiKeyHash);
            return userToken.getTokenValue();
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public Set<AuditEventType> listEventsToAudit(String storageName) throws StorageServiceException {
        try {
            return storageManager.listEventsToAudit(storageName);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public void modifyEventsToAudit(String storageName, Set<AuditEventType> eventList) throws StorageServiceException {
        try {
            storageManager.modifyEventsToAudit(storageName, eventList);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * The pool methods address a storage by name and hand the pool definition to the manager as
     * given.
     */
    public void createContentPool(String storageName, ContentPoolDef contentPoolDef) throws StorageServiceException {
        try {
            storageManager.createContentPool(storageName, contentPoolDef);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public void modifyContentPool(String storageName, ContentPoolDef contentPoolDef) throws StorageServiceException {
        try {
            storageManager.modifyContentPool(storageName,contentPoolDef);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    public void removeContentPool(String storageName, ContentPoolDef contentPoolDef) throws StorageServiceException {
        try {
            storageManager.removeContentPool(storageName,contentPoolDef);
        } catch (StorageManagerException e) {
            throw new StorageServiceException(e);
        }
    }

    /**
     * From here on every call catches Exception, so unchecked errors from the job and operation
     * managers also arrive as StorageServiceException.
     */
    public void createJob(String jobName, String operationName, String storageName, String cronPattern) throws StorageServiceException {
        try {
            // The cron pattern is passed on unchanged, with no syntax check here.
            jobManager.createJob(jobName, operationName, storageName, cronPattern);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public void removeJob(String jobName) throws StorageServiceException {
        try {
            jobManager.removeJob(jobName);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public void updateJob(MifssJob mifssJob) throws StorageServiceException {
        try {
            jobManager.updateJob(mifssJob);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public void restartJob(String jobName) throws StorageServiceException {
        try {
            jobManager.restartJob(jobName);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }


    public void pauseJob(String jobName) throws StorageServiceException {
        try {
            jobManager.pauseJob(jobName);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public MifssJob getJob(String jobName) throws StorageServiceException {
        try {
            return jobManager.getJob(jobName);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public List<MifssJob> listJobs() throws StorageServiceException {
        try {
            return jobManager.listJobs();
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public List<MifssJobLog> listJobLogs(String storageName, String jobName, String operationName) throws StorageServiceException {
        try {
            return jobManager.listJobLogs(storageName, jobName, operationName);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    /**
     * jobLogId is a boxed Long and is passed as given, including null.
     */
    public String getJobLogContent(Long jobLogId) throws StorageServiceException {
        try {
            return jobManager.getJobLogContent(jobLogId);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    /**
     * Returns the work item id from the manager. The same id is the argument to getOperationState,
     * getOperationMessage, cancelOperationNames and getOperationWorkItem.
     */
    public Long executeOperation(String operationName, String storageName, String contentUuid) throws StorageServiceException {
        try {
            return operationManager.executeOperation(operationName, storageName, contentUuid);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    /**
     * State and message are separate lookups, so two calls may see the work item at different
     * moments.
     */
    public MifssWorkItemState getOperationState(Long workItemId) throws StorageServiceException {
        try {
            return operationManager.getOperationState(workItemId);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public String getOperationMessage(Long workItemId) throws StorageServiceException {
        try {
            return operationManager.getOperationMessage(workItemId);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public void cancelOperationNames(Long workItemId) throws StorageServiceException {
        try {
            operationManager.cancelOperation(workItemId);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public List<String> listOperations() throws StorageServiceException {
        try {
            return operationManager.listOperations();
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    public MifssWorkItem getOperationWorkItem(Long workItemId) throws StorageServiceException {
        try {
            return operationManager.getWorkItem(workItemId);
        } catch (Exception x) {
            throw new StorageServiceException(x);
        }
    }

    /**
     * These two list methods do no wrapping, so anything the manager throws propagates unchanged.
     */
    public List<String> listAvailableTransformations() {
        return storageManager.listAvailableTransformations();
    }

    public List<String> listAvailablePoolImplmentations() {
        return storageManager.listAvailablePoolImplementations();
    }
}
