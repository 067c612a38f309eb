/*
 * Exposes content operations as a Spring service. Each call is passed unchanged to the injected
 * ContentManager, and any ContentManagerException is wrapped in a ContentServiceException that
 * keeps the original as its cause. Storing, reading into a file, metadata lookups, counting and
 * paging are marked @Transactional, so Spring runs them in a managed transaction. The two
 * retrieval methods that return a File carry no such annotation and run under whatever transaction
 * the caller already holds, if any. No argument is checked here, so null or unknown values reach
 * the manager exactly as given.
 */
package net.jalvinex.mifss.core.services;

import java.io.File;
import java.util.List;

import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.exceptions.ContentManagerException;
import net.jalvinex.mifss.core.exceptions.ContentServiceException;
import net.jalvinex.mifss.core.lib.db.DataResult;
import net.jalvinex.mifss.core.managers.ContentManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ContentService {

    /**
     * Injected by Spring. The service keeps no other state.
     */
    @Autowired
    private ContentManager contentManager;

    /**
     * Returns the manager's File as it is; transformationName and verifyContent are passed through
     * unchanged.
     */
    public File retrieveContentWithTransformation(
            String uuid,
            String storageName,
            String transformationName,
            boolean verifyContent) throws ContentServiceException {

        try {
            return contentManager.retrieveContentWithTransformation(
                    uuid,
                    storageName,
                    transformationName,
                    verifyContent);
        } catch (ContentManagerException e) {
            throw new ContentServiceException(e);
        }

    }

    /**
     * Same delegation as the method above, with a token value and connection info in place of a
     * transformation name.
     */
    public File retrieveContentByToken(
            String uuid,
            String storageName,
            String tokenValue,
            String connectionInfo,
            boolean verifyContent) throws ContentServiceException {

        try {
            return contentManager.retrieveContentByToken(
                    uuid,
                    storageName,
                    tokenValue,
                    connectionInfo,
                    verifyContent);
        } catch (ContentManagerException e) {
            throw new ContentServiceException(e);
        }

    }

    /**
     * Writes into the outFile supplied by the caller instead of returning a new File.
     */
    @Transactional
    public void retriveContent(File outFile, String uuid, String storageName,
                               boolean verifyContent) throws ContentServiceException {
        try {
            contentManager.retriveContent(outFile, uuid, storageName, verifyContent);
        } catch (ContentManagerException e) {
            throw new ContentServiceException(e);
        }
    }

    /**
     * This overload returns a list for the uuid; the two-argument form below narrows the lookup to
     * one storage and returns a single definition.
     */
    @Transactional
    public List<ContentMetaDataDef> retriveContentMetaData(String uuid) throws ContentServiceException {
        try {
            return contentManager.retriveContentMetaData(uuid);
        } catch (ContentManagerException e) {
            throw new ContentServiceException(e);
        }
    }

    @Transactional
    public ContentMetaDataDef retriveContentMetaData(String uuid, String storageName) throws ContentServiceException {
        try {
            return contentManager.retriveContentMetaData(uuid, storageName);
        } catch (ContentManagerException e) {
            throw new ContentServiceException(e);
        }
    }

    /**
     * Returns the metadata definition that the manager produces for the stored file.
     */
    @Transactional
    public ContentMetaDataDef writeContent(String fileName, File file, String storageName) throws ContentServiceException {

        try {
            return contentManager.writeContent(fileName, file, storageName);
        } catch (ContentManagerException e) {
            throw new ContentServiceException(e);
        }
    }

    /**
     * The count is returned as a long, exactly as the manager reports it.
     */
    @Transactional
    public long getContentCount(String storageName) throws ContentServiceException {
        try {
            return contentManager.getContentCount(storageName);
        } catch (ContentManagerException e) {
            throw new ContentServiceException(e);

        }
    }

    /**
     * start and limit are handed to the manager unchanged, and no bounds are checked here.
     */
    @Transactional
    public DataResult<ContentMetaDataDef> getContentList(String storageName, int start, int limit) throws ContentServiceException {
        try {

            return contentManager.getContentList(storageName, start, limit);

        } catch (ContentManagerException e) {
            throw new ContentServiceException(e);
        }
    }

}
