package net.jalvinex.mifss.core.managers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.jalvinex.mifss.core.configurations.pojo.AuditEventType;
import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.configurations.pojo.UserToken;
import net.jalvinex.mifss.core.exceptions.ContentManagerException;
import net.jalvinex.mifss.core.exceptions.ContentMetaDataDaoException;
import net.jalvinex.mifss.core.exceptions.ContentPoolHandlerException;
import net.jalvinex.mifss.core.exceptions.FileHandlerException;
import net.jalvinex.mifss.core.exceptions.PoolManagerException;
import net.jalvinex.mifss.core.exceptions.StorageManagerException;
import net.jalvinex.mifss.core.exceptions.TransformationManagerException;
import net.jalvinex.mifss.core.lib.StorageProgressWalker;
import net.jalvinex.mifss.core.lib.db.DataResult;
import net.jalvinex.mifss.core.workers.interfaces.ContentMetaDataDao;
import net.jalvinex.mifss.core.workers.interfaces.ContentPoolHandler;
import net.jalvinex.mifss.core.workers.interfaces.FileHandler;
import net.jalvinex.mifss.core.workers.interfaces.UserTokenHandlerDao;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * deals for managing content: write, read, remove etc
 */
@Component
public class ContentManager {

    private static Logger logger = Logger.getLogger(ContentManager.class);
    @Autowired
    private ContentMetaDataDao contentMetaDataDao;

    @Autowired
    private FileHandler fileHandler;

    @Autowired
    private PoolManager poolManager;

    @Autowired
    private StorageManager storageManager;

    @Autowired
    private TransformationManager transformationManager;

    @Autowired
    private UserTokenHandlerDao userTokenHandlerDao;

    @Autowired
    private AuditManager auditManager;



    public File retrieveContentWithTransformation(String uuid, String storageName, String transformationName, boolean verifyContent) throws ContentManagerException {
        File tempFile = null;
        try {

            tempFile = File.createTempFile(UUID.randomUUID().toString(), ".tmp");

            //get content. do we wnat content verification?
            retriveContent(tempFile, uuid, storageName, verifyContent);

            //do transformation
            File outFile = transformationManager.transform(transformationName, tempFile);

            //audit event
            auditManager.auditUserTokenEvent(storageName, AuditEventType.READ_CONTENT_WITH_TRANSFORMATION, null, uuid, null, "transformation in use: " + transformationName);

            return outFile;
        } catch (Exception x) {
            String errMessage = "Error occurred while trying to retrieve content with uuid:  " + uuid;
            errMessage += ". Reason for failure: " + x.getMessage();
            logger.error(errMessage, x);
            throw new ContentManagerException(errMessage, x);
        } finally {
            // The temp file holds only the raw content; the transformed output is a different file
            // and survives this cleanup.
            if (tempFile != null) {
                FileUtils.deleteQuietly(tempFile);
            }
        }
    }

    public File retrieveContentByToken(String uuid, String storageName, String tokenValue, String connectionInfo, boolean verifyContent) throws ContentManagerException {
        File tempFile = null;
        String transformationName = null;
        try {

            //check for token permission
            UserToken userToken = userTokenHandlerDao.validateUserToken(storageName, tokenValue);
            //create temp file


            tempFile = File.createTempFile(UUID.randomUUID().toString(), ".tmp");

            //get content. do we wnat content verification?
            retriveContent(tempFile, uuid, storageName, verifyContent);

            //check usertoken for transformation information 
            transformationName = userToken.getTransformationName();
            // The token, not the caller, decides whether the content is transformed and which
            // transformation is used.
            if (transformationName != null) {
                //do transformation
                File outFile = transformationManager.transform(transformationName, tempFile);
                //audit event
                auditManager.auditUserTokenEvent(storageName, AuditEventType.READ_CONTENT_WITH_TRANSFORMATION, userToken, uuid, connectionInfo, "transformation in use: " + transformationName);

                return outFile;
            } else {
                //audit event
                auditManager.auditUserTokenEvent(storageName, AuditEventType.READ_CONTENT, userToken, uuid, connectionInfo, null);
                return tempFile;
            }

        } catch (Exception x) {
            String errMessage = "Error occurred while trying to retrieve content for token : " + tokenValue;
            errMessage += ". Reason for failure: " + x.getMessage();
            logger.error(errMessage, x);
            FileUtils.deleteQuietly(tempFile);
            throw new ContentManagerException(errMessage, x);
        } finally {
            // The temp file is deleted on failure and when a transformation produced a separate
            // output. Without a transformation the temp file itself is returned, and the caller
            // owns it and must delete it.
            if (transformationName != null) {
                FileUtils.deleteQuietly(tempFile);
            }
        }
    }

    /**
     * Resolves the pool the same way as retriveContent, but returns the location instead of
     * copying the file, and writes no audit event.
     */
    private URL retriveContentURL(String uuid, String storageName) throws ContentManagerException {
        try {
            //get storage definition for storage name. Throw exception if no def found
            StorageDef storageDef = storageManager.getStorageDefinition(storageName);

            //get content meta data for a given uuid on the given storage
            ContentMetaDataDef contentMetaDataDef = contentMetaDataDao.getContentMetaDefFromUUID(uuid, storageDef);

            //get content pool by the id in the sctorage def
            int idPool = contentMetaDataDef.getIdContentPool();
            ContentPoolDef contentPoolDef = storageDef.getContentPoolDefFromId(idPool);

            //get content pool hanlder
            ContentPoolHandler contentPoolHandler = poolManager.getContentPoolImplementation(contentPoolDef);

            return contentPoolHandler.getFileURL(contentMetaDataDef);


        } catch (Exception e) {
            String errMessage = "Error occured while working with storage manager: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        }
    }

    /**
     * Looks up the pool from the pool id stored in the content's metadata, not from the storage's
     * active pool, so content written to an older pool can still be read. The content is written
     * into outFile before verification, so outFile is filled even when verification fails.
     */
    public void retriveContent(File outFile,
            String uuid,
            String storageName, boolean verifyContent) throws ContentManagerException {
        // Only these checked exceptions are wrapped; runtime exceptions pass through unchanged.
        try {
            //get storage definition for storage name. Throw exception if no def found
            StorageDef storageDef = storageManager.getStorageDefinition(storageName);

            //get content meta data for a given uuid on the given storage
            ContentMetaDataDef contentMetaDataDef = contentMetaDataDao.getContentMetaDefFromUUID(uuid, storageDef);

            //get content pool by the id in the sctorage def
            int idPool = contentMetaDataDef.getIdContentPool();
            ContentPoolDef contentPoolDef = storageDef.getContentPoolDefFromId(idPool);

            //get content pool hanlder
            ContentPoolHandler contentPoolHandler = poolManager.getContentPoolImplementation(contentPoolDef);

            contentPoolHandler.getFile(outFile, contentMetaDataDef);

            //is conetnt varification requested?
            if (verifyContent) {//yes, content verification is requested
                //create hash value of calculated file
                String calculatedHashValue = fileHandler.getHashForFile(outFile);  //we use the same value for all hash implementations. if needed, istantiate different impl based on hashValueMethod

                //check if hash value of file on disk compares to is stored in conentMetaDataDef
                String storedHashValue = contentMetaDataDef.getFileHash();

                // A missing stored hash never equals the calculated one, so content without a
                // stored hash fails verification.
                if (!calculatedHashValue.equals(storedHashValue)) {

                    //content does not match hash. Can not be served.
                    String errMessage = "Content for UUID " + uuid + " (storage name:" + contentMetaDataDef.getStorageName() + " pool id:" + contentMetaDataDef.getIdContentPool() + ") is corrupted. Hash value mismatch.";
                    logger.error(errMessage);
                    throw new ContentManagerException(errMessage);
                }

                logger.info("Content is valid. Calculated hash == stored hash. Hash value:" + calculatedHashValue);

            }

            // Only successful reads are audited; any failure above skips this line.
            auditManager.auditBasicEventWithUuid(storageName, AuditEventType.READ_CONTENT, uuid, null);


        } catch (StorageManagerException e) {
            String errMessage = "Error occured while working with storage manager: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        } catch (ContentMetaDataDaoException e) {
            String errMessage = "Error occured while working with database acces: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        } catch (PoolManagerException e) {
            String errMessage = "Error occured while working with pool manager: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        } catch (ContentPoolHandlerException e) {
            String errMessage = "Error occured while working with content: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        } catch (FileHandlerException e) {
            String errMessage = "Error occured while working files: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        }
    }

    /**
     * Looks in every storage and collects each hit, so the same uuid can appear once per chained
     * storage. Returns an empty list when no storage knows it.
     */
    public List<ContentMetaDataDef> retriveContentMetaData(String uuid) throws ContentManagerException {
        List<ContentMetaDataDef> result = new ArrayList<>();
        try {
            for (StorageDef sDef : storageManager.listStorages()) {
                ContentMetaDataDef cDef = null;
                try {
                    cDef = contentMetaDataDao.getContentMetaDefFromUUID(uuid, sDef);
                } catch (ContentMetaDataDaoException x) {
                    // The dao reports a uuid that this storage does not hold by an exception
                    // without a cause; a database failure carries its cause.
                    if (x.getCause() != null) {
                        throw x;
                    }
                }
                if (cDef != null) {
                    result.add(cDef);
                    auditManager.auditBasicEventWithUuid(sDef.getName(), AuditEventType.READ_METADATA, uuid, cDef.toString());
                }
            }
            return result;

        } catch (StorageManagerException e) {
            String errMessage = "Error occured while trying to list storages " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        } catch (ContentMetaDataDaoException e) {
            String errMessage = "Error occured while trying to get content meta data definiton ... " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        }
    }

    public ContentMetaDataDef retriveContentMetaData(String uuid, String storageName) throws ContentManagerException {
        try {
            //get storage definition as it might have new active pool
            StorageDef storageDef = storageManager.getStorageDefinition(storageName);

            if (storageDef == null) {
                //report error

                String errMessage = "Storage with name " + storageName + " not found.";
                logger.error(errMessage);
                throw new ContentManagerException(errMessage);
            }


            //get metadata for a given uuid on a given storage definition (with poolId, storage name)
            ContentMetaDataDef contentMetaDataDef = contentMetaDataDao.getContentMetaDefFromUUID(uuid, storageDef);

            //auditing
            auditManager.auditBasicEventWithUuid(storageName, AuditEventType.READ_METADATA, uuid, contentMetaDataDef.toString());

            return contentMetaDataDef;
        } catch (StorageManagerException e) {
            String errMessage = "Error occured while trying to get storage definition for storage name : " + storageName + " : " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        } catch (ContentMetaDataDaoException e) {
            String errMessage = "Error occured while trying to get content meta data definiton :" + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        }

    }

    public ContentMetaDataDef writeContent(String fileName, File file, String storageName) throws ContentManagerException {
        if (file != null && file.exists()) {
            try {
                //get storage definition as it might have new active pool
                StorageDef storageDef = storageManager.getStorageDefinition(storageName);
                if (storageDef == null) {
                    //report error

                    String errMessage = "Storage with name " + storageName + " doesnt exist";
                    logger.error(errMessage);
                    throw new ContentManagerException(errMessage);
                }
                // Chained storages are filled only from their parent, through the parentUUID path
                // of the four-argument writeContent, so direct writes are refused here.
                if (storageDef.isChained()) {
                    String errMessage = "Its not allowed to directly write to CHAINED stoage!";
                    logger.error(errMessage);
                    throw new ContentManagerException(errMessage);
                }
                return writeContent(fileName, file, storageDef, null);

            } catch (StorageManagerException e) {
                String errMessage = "Error occured while trying to get storage definiton: " + e.getMessage();
                logger.error(errMessage, e);
                throw new ContentManagerException(errMessage, e);
            }
        } else {
            // A null file and a file that does not exist take the same path; the message then ends
            // in "null".
            String errMessage = "File doesnt exists!" + (file != null ? file.getAbsolutePath() : null);
            logger.error(errMessage);
            throw new ContentManagerException(errMessage);
        }
    }

    /**
     * map properties of inputFile and transformedFile to ContentMetaDataDef.
     *
     *
     * @param contentMetaDataDef
     * @param inputFile
     * @param transformedFile - can be null if no transformation is in place
     *
     */
    private void mapper(String passedFileName, ContentMetaDataDef contentMetaDataDef, File inputFile, File transformedFile) throws ContentManagerException {

        File file;
        String fileName = null;

        // A transformed file supplies size, hash, extension and MIME type, and its name comes from
        // the input file name plus the transformed file's extension. passedFileName is ignored on
        // this branch, and no original path is kept.
        if (transformedFile != null) {//we are picking up info from transformed file
            file = transformedFile;
            contentMetaDataDef.setTransformation(1);
            contentMetaDataDef.setOriginalFilePath(null);
            fileName = fileHandler.replaceFileExtension(inputFile.getName(), fileHandler.getFileExtension(transformedFile.getName()));
        } else {
            file = inputFile;
            contentMetaDataDef.setTransformation(0);
            contentMetaDataDef.setOriginalFilePath(inputFile.getAbsolutePath());
            // The passed name only sets the stored file name; size, hash, extension and MIME type
            // still come from the file on disk.
            if (passedFileName != null) {//we are setting fileName passed as a parameter. this will have precedence over original file name
                fileName = passedFileName;
            } else {
                fileName = inputFile.getName();//no filename passed. we are setting original file name as filename
            }
        }


//set content meta data defination             


        try {
            contentMetaDataDef.setFileName(fileName);//original FileName
            contentMetaDataDef.setDataSize(fileHandler.getFilesize(file));
            contentMetaDataDef.setExtension(fileHandler.getFileExtension(file.getName()));

            //set hash value of file
            contentMetaDataDef.setFileHash(fileHandler.getHashForFile(file));  //we use the same value for all hash implementations. if needed, istantiate different impl based on hashValueMethod
            // The hash method is recorded next to the hash so that verification on read can be
            // matched against it.
            contentMetaDataDef.setFileHashMethod(fileHandler.getHashMethod());


            contentMetaDataDef.setInserted(fileHandler.getCurrentDate());
            contentMetaDataDef.setMetaData(fileHandler.getContentMetaData(file));
            contentMetaDataDef.setMimeType(fileHandler.getMimeType(file));

        } catch (FileHandlerException e) {
            String errMessage = "Error occured while working with files: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        }

    }

    /**
     * Metadata is removed before the file, so a failing deleteFile leaves a pool file with no
     * metadata. Like reads, the pool handler comes from the pool id stored in the metadata.
     */
    public void deleteContent(String storageName, String contentUuid) throws ContentManagerException {

        StorageDef storageDef;
        try {
            storageDef = storageManager.getStorageDefinition(storageName);
        } catch (Exception x) {
            String errMessage = "Error occurred while trying to retrieve storage definition for storage " + storageName;
            logger.error(errMessage, x);
            throw new ContentManagerException(errMessage, x);
        }

        ContentMetaDataDef contentMetaDataDef;
        try {
            contentMetaDataDef = contentMetaDataDao.getContentMetaDefFromUUID(contentUuid, storageDef);
        } catch (Exception x) {
            String errMessage = "Error occurred while trying to retrieve content meta data for uuid " + contentUuid;
            logger.error(errMessage, x);
            throw new ContentManagerException(errMessage, x);
        }

        ContentPoolHandler contentPoolHandler;
        try {
            contentPoolHandler = poolManager.getContentPoolImplementation(storageDef.getContentPoolDefFromId(contentMetaDataDef.getIdContentPool()));
        } catch (Exception x) {
            String errMessage = "Error occurred while trying to retrieve pool implementation for storage " + storageName;
            logger.error(errMessage, x);
            throw new ContentManagerException(errMessage, x);
        }

        try {
            contentMetaDataDao.removeContentMetaData(contentUuid, storageDef);
            auditManager.auditBasicEventWithUuid(storageDef.getName(), AuditEventType.REMOVE_METADATA, contentMetaDataDef.getUuid(), "content meta data removed");

            contentPoolHandler.deleteFile(contentMetaDataDef);
            auditManager.auditBasicEventWithUuid(storageDef.getName(), AuditEventType.REMOVE_CONTENT, contentMetaDataDef.getUuid(), "content removed");


        } catch (Exception x) {
            String errMessage = "Error occurred while trying to delete content " + contentUuid + " on  storage " + storageName;
            logger.error(errMessage, x);
            throw new ContentManagerException(errMessage, x);
        }


    }

    /**
     * write a single content
     *
     * @param inputFile
     * @param storageDef
     * @param parentUUID - if null new UUID is assigned. otherwise we re-use parents uuid
     * @return content meta data definiton
     * @throws ContentManagerException
     */
    public ContentMetaDataDef writeContent(String fileName, File inputFile, StorageDef storageDef, String parentUUID) throws ContentManagerException {

        // Declared outside the try block so the catch blocks can pass whatever state was reached
        // to cleanAfterFailure.
        ContentPoolHandler contentPoolHandler = null;
        ContentMetaDataDef contentMetaDataDef = null;
        File transformedFile = null;

        try {

            //get chained pool and store content there
            ContentPoolDef activeContentPoolDef = storageDef.getActivePoolDef();
            if (activeContentPoolDef == null) {
                throw new ContentManagerException("No active pool found for storage " + storageDef.getName() + " .");
            }

            // init content meta data definiton
            contentMetaDataDef = new ContentMetaDataDef();

            // A null parentUUID marks a top-level write. Recursive writes into child storages and
            // storage rebuilds pass an existing uuid instead.
            if (parentUUID == null) {//no parent defined
                contentMetaDataDef.setUuid(fileHandler.getUniqueId());//generates unigue id using UUID
            } else {//parent defined. reuse parent uuid
                contentMetaDataDef.setUuid(parentUUID);
            }

            // Content is always placed in the pool that is active at write time, and that pool id
            // is stored so later reads find it even after the active pool changes.
            contentMetaDataDef.setIdContentPool(activeContentPoolDef.getId());
            contentMetaDataDef.setStorageName(storageDef.getName());

            if (storageDef.isTransformable()) {

                //make tranformation

                transformedFile = transformationManager.transform(storageDef, inputFile);//can return null if we dont have a transformation implementation entry configured in storageDef
                // A transformable storage with no transformation configured yields null, and the
                // whole write returns null before any metadata is inserted or file stored, so
                // there is nothing to clean up and no child storage is written.
                if (transformedFile == null) { //no transformation done...
                    return null;//we return.
                }



            }

            //set content meta data defination
            mapper(fileName, contentMetaDataDef, inputFile, transformedFile);


            //generate ID needed for content pool handler (archieve pool)
            Long newId = contentMetaDataDao.getNewID(storageDef);
            //now create content meta data definition in database
            contentMetaDataDef = contentMetaDataDao.insertContentMetaDataDef(contentMetaDataDef, storageDef, newId);

            //insert physical content record
            contentPoolHandler = poolManager.getContentPoolImplementation(activeContentPoolDef);

            // This must agree with the branch above: a transformable storage stores the
            // transformed file, otherwise the input is stored unchanged.
            if (storageDef.isTransformable()) {
                contentPoolHandler.putFile(transformedFile, contentMetaDataDef);
            } else {
                contentPoolHandler.putFile(inputFile, contentMetaDataDef);
            }

            auditManager.auditBasicEventWithUuid(storageDef.getName(), AuditEventType.WRITE_CONTENT, contentMetaDataDef.getUuid(), "new content created");

            // Children are written only after the parent write and its audit succeed. A failure in
            // a child surfaces here as ContentManagerException, which none of the catch blocks
            // below handle, so the parent's content stays in place.
            List<StorageDef> listChilds = storageManager.getChildStorageDefs(storageDef);
            for (StorageDef childStorageDef : listChilds) {
                if (storageDef.isTransformable()) {
                    // Children reuse this content's uuid, so one item carries the same uuid in
                    // every storage of the chain, and each child walks its own children in turn.
                    writeContent(fileName, transformedFile, childStorageDef, contentMetaDataDef.getUuid());//XXX null or filename???
                } else {
                    writeContent(fileName, inputFile, childStorageDef, contentMetaDataDef.getUuid());
                }

            }

            return contentMetaDataDef;

        } catch (TransformationManagerException e) {
            // Here contentPoolHandler is still null unless the failure came after the pool handler
            // was obtained, so the pool file is deleted only when putFile could have run; metadata
            // removal is attempted whenever a definition was created.
            cleanAfterFailure(contentMetaDataDef, contentPoolHandler, storageDef);
            String errMessage = "Error occured during write content in transformation phase. " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);

        } catch (ContentMetaDataDaoException e) {
            cleanAfterFailure(contentMetaDataDef, contentPoolHandler, storageDef);
            String errMessage = "Error occured during write content while working with DB. " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        } catch (PoolManagerException e) {
            cleanAfterFailure(contentMetaDataDef, contentPoolHandler, storageDef);
            String errMessage = "Error occured during write content while working with pools. " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);
        } catch (ContentPoolHandlerException e) {
            cleanAfterFailure(contentMetaDataDef, contentPoolHandler, storageDef);
            String errMessage = "Error occured during write content phase. " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage, e);

        } finally {
            // This runs only after every child storage has been written, because the children are
            // given this same transformed file; deleting it earlier would leave them nothing to
            // store.
            silentlyDeleteFile(transformedFile);
        }

    }

    /**
     * delete the given file if not null. failures are only logged.
     *
     * @param file
     */
    protected void silentlyDeleteFile(File file) {
        // File.delete reports failure by returning false rather than throwing, so a file that
        // cannot be deleted goes unlogged.
        if (file != null) {
            try {
                file.delete();
            } catch (Exception e) {
                String errMessage = "Error occred while deleting file: " + file.getPath() + " . " + e.getMessage();
                logger.error(errMessage, e);
            }
        }

    }

    /**
     * in case task is very well failed. remove content from disk and meta data
     * from DB. failures are only logged.
     *
     * @param contentMetaDataDef
     * @param contentPoolHandler
     * @param storageDef
     */
    private void cleanAfterFailure(ContentMetaDataDef contentMetaDataDef, ContentPoolHandler contentPoolHandler, StorageDef storageDef) {
        // Each step has its own try block so a failing pool delete still lets the metadata removal
        // run.
        try {
            if (contentPoolHandler != null && contentMetaDataDef != null) {
                contentPoolHandler.deleteFile(contentMetaDataDef);
            }
        } catch (Exception x) {
            logger.error("Error occured while disposing content form pool: " + x.getMessage(),
                    x);
        }
        try {
            if (contentMetaDataDef != null) {
                contentMetaDataDao.removeContentMetaData(contentMetaDataDef.getUuid(), storageDef);
            }

        } catch (Exception x) {
            logger.error("Error occured while cleaning table after failed write: " + x.getMessage(),
                    x);
        }
    }

    /**
     * remove and create again every storage in the list and, recursively, all
     * of their child storages.
     *
     * @param childStoragesList - storages to recreate
     * @throws StorageManagerException
     */
    private void recreateAllStoragesInChain(List<StorageDef> childStoragesList) throws StorageManagerException {

        // For every storage, removal happens before re-creation and then recurses into the
        // re-created storage's children, depth first.
        for (StorageDef sd : childStoragesList) {

            // Read before removeStorage so the storage set name is still known when the storage is
            // created again.
            String storageSetName = sd.getStorageSetDef().getName();
            storageManager.removeStorage(sd.getName(), true);

            //XXX do this early and remove all at once            
            storageManager.createStorage(storageSetName, sd);

            recreateAllStoragesInChain(storageManager.getChildStorageDefs(sd));

        }
    }

    /**
     * delete storage and madatadata. recreate entire storage from parent
     * storage. i nuse case metadtase for storage alredy deleted
     *
     * @param storageName
     * @param storageProgressWalker
     * @throws StorageManagerException
     */
    public void recreateCompleteContentForStorage(String storageName, StorageProgressWalker storageProgressWalker) throws StorageManagerException {

        //get parent storage name
        //iterate parent storage
        //found files, fetch and create into this storage
        try {
            // Only a chained storage can be rebuilt, because its content is copied back from the
            // storage it is chained to.
            StorageDef storageDef = storageManager.getStorageDefinition(storageName);
            if (!storageDef.isChained()) {
                String errMessage = "Error! Storage is not chained to ParentStorage. Recreating Parent storages is not possible.";
                logger.error(errMessage);
                throw new StorageManagerException(errMessage);
            }
            StorageDef parentStorageDef = storageManager.getStorageDefinition(storageDef.getChainedToStorageName());
            // Only storageName and its descendants are re-created; sibling storages chained to the
            // same parent keep their content, since only storageName is written again below.
            List<StorageDef> childStoragesList = Collections.singletonList(storageDef);


            recreateAllStoragesInChain(childStoragesList);


            //recreate content list

            DataResult<ContentMetaDataDef> dr = contentMetaDataDao.findAll(parentStorageDef, 0, 10);//first 10 record

            // The first query only supplies the total count for progress reporting; its records
            // are read again by the loop below.
            long count = dr.getCount();
            logger.info("fetching " + count + " record for rebuilding");
            if (storageProgressWalker != null) {//if we have a storage progress walker
                storageProgressWalker.setSize(count);
            }

            // record is one-based for progress messages. With 25 parent records the pages are
            // offset 0, 10, 20 and then 30, where the empty page ends the loop.
            int record = 1;
            int offset = 0;
            int limit = 10;

            boolean doMore = true;
            while (doMore) {
                // Paging is by offset over the parent's metadata, so the parent must not change
                // during the rebuild or records may be skipped or repeated.
                DataResult<ContentMetaDataDef> dataResult = contentMetaDataDao.findAll(parentStorageDef, offset, limit);
                offset += limit;

                if (dataResult.getResultSize() == 0) {
                    doMore = false;
                }


                for (ContentMetaDataDef cm : dataResult.getList()) {
                    if (storageProgressWalker != null) {//if we have a storage progress walker
                        storageProgressWalker.onProgress(count, record);
                    }
                    //recreate file in storageName
                    logger.info("recreating record: " + record + " from " + count);
                    try {
                        URL contentFileURL = this.retriveContentURL(cm.getUuid(), parentStorageDef.getName());
                        File file;
                        // new File(URI) accepts only file: URLs; any other pool location throws,
                        // and that record is skipped with a warning.
                        file = new File(contentFileURL.toURI());
                        if (file.exists()) {
                            // Reuses the parent's uuid, so the rebuilt content keeps the uuid it
                            // had in the parent, and writeContent also propagates it to this
                            // storage's own children.
                            this.writeContent(cm.getFileName(), file, storageDef, cm.getUuid());
                        } else {
                            logger.warn("File does not exist: " + file);
                        }

                    } catch (Exception e) {
                        // A failure in one record is only logged; the rebuild continues with the
                        // next record.
                        logger.warn("Retriveing content " + cm.getUuid() + " has failed. Please run consistency Job before recreating storage content!");
                    }
                    record++;
                }


            }

        } catch (StorageManagerException e) {
            // Every failure is rethrown as StorageManagerException without the cause; the cause
            // appears only in the log.
            String errMessage = "Error recreating storage " + storageName + ".";
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage);
        } catch (ContentMetaDataDaoException e) {
            String errMessage = "Error recreating storage " + storageName + ".";
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage);
        } catch (Exception e) {
            String errMessage = "Error recreating storage " + storageName + ".";
            logger.error(errMessage, e);
            throw new StorageManagerException(errMessage);
        }
    }

    public long getContentCount(String storageName) throws ContentManagerException {

        try {
            StorageDef storageDef = storageManager.getStorageDefinition(storageName);
            // Despite the "recreating" wording in the messages below, this only counts metadata
            // records in the named storage.
            return contentMetaDataDao.getContentCount(storageDef);

        } catch (StorageManagerException e) {
            String errMessage = "Error recreating storage " + storageName + ".";
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage);
        } catch (ContentMetaDataDaoException e) {
            String errMessage = "Error recreating storage " + storageName + ".";
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage);
        } catch (Exception e) {
            String errMessage = "Error recreating storage " + storageName + ".";
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage);
        }

    }

    public DataResult<ContentMetaDataDef> getContentList(String storageName, int start, int limit) throws ContentManagerException {

        try {
            StorageDef storageDef = storageManager.getStorageDefinition(storageName);
            // The parameters are passed on as findAll's offset and limit: start 20 with limit 10
            // returns records 20 to 29.
            return contentMetaDataDao.findAll(storageDef, start, limit);

        } catch (StorageManagerException e) {
            String errMessage = "Error recreating storage " + storageName + ".";
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage);
        } catch (ContentMetaDataDaoException e) {
            String errMessage = "Error recreating storage " + storageName + ".";
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage);
        } catch (Exception e) {
            String errMessage = "Error recreating storage " + storageName + ".";
            logger.error(errMessage, e);
            throw new ContentManagerException(errMessage);
        }

    }

}
