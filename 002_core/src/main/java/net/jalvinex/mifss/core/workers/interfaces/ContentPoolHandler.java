package net.jalvinex.mifss.core.workers.interfaces;

import java.io.File;
import java.net.URL;
import java.util.Set;

import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.exceptions.ContentPoolHandlerException;

/**
 *
 *
 *  SHORT DESCRIPTION
 *  Content Pool Handler  handles Content within Pool. This can contain placing recieved content to the specified
 *  directory or directly upload to supsribe or Amazon S3 pool.
 *
 *  This interface deals with:
 *
 *
 *
 *  FILE Operations:
 *
 *      inserting, replacing files into content pools.
 *      wipping complete content including database tables. This method is used for testing so green content model
 *      can be created
 *      deleting complete storage set
 *
 *  META Data:
 *         storing speciffic meta data associtated with each file. This method is used by storageSet only.
 */
public interface ContentPoolHandler {

    /**
     * Setter and getter for the pool definition this handler works on.
     */
    public void setContentPoolDef(ContentPoolDef contentPoolDef);


    public ContentPoolDef getContentPoolDef();


    /**
     * Only initializePool takes a definition; checkPool and createPool have no argument and so
     * rely on the definition the handler already holds.
     */
    public void initializePool(ContentPoolDef contentPoolDef)  throws ContentPoolHandlerException;


    /**
     *
     * @throws net.jalvinex.mifss.core.exceptions.ContentPoolHandlerException
     *
     */
    public void checkPool() throws ContentPoolHandlerException;


    /**
     * Takes no definition, like checkPool, and works on the handler's own state.
     */
    public void createPool() throws ContentPoolHandlerException;

    /**
     * wipe complete pool data
     *
     * @param contentPoolDef
     * @throws net.jalvinex.mifss.core.exceptions.ContentPoolHandlerException
     *
     */
    public void wipeCompleteData(ContentPoolDef contentPoolDef) throws ContentPoolHandlerException;


    /**
     * put file to contant pool
     * @param source
     * @param contentMetaDataDef
     * @throws net.jalvinex.mifss.core.exceptions.ContentPoolHandlerException
     *
     *
     */
    public void putFile(File source,ContentMetaDataDef contentMetaDataDef)  throws ContentPoolHandlerException;


    /**
     * deleteind file from tape
     *
     * @param contentMetaDataDef
     * @throws net.jalvinex.mifss.core.exceptions.ContentPoolHandlerException
     *
     *
     */
    public void deleteFile(ContentMetaDataDef contentMetaDataDef)  throws ContentPoolHandlerException;


    /**
     * getting copy of original file  - copied to targetFIle
     * @param targetFile
     * @param contentMetaDataDef
     * @throws ContentPoolHandlerException
     */
    public void getFile(File targetFile, ContentMetaDataDef contentMetaDataDef) throws ContentPoolHandlerException;

    /**
     * make space for file accessible by WWW. If file is
     * allerady in fileserver discpool - constructed url link is returned
     *
     * @param contentMetaDataDef
     * @return URL  temproary URL
     * @throws net.jalvinex.mifss.core.exceptions.ContentPoolHandlerException
     *
     */
    public URL getFileURL(ContentMetaDataDef contentMetaDataDef) throws ContentPoolHandlerException;


    /**
     * Default properties this pool implementation offers, returned as a Set so each property
     * appears once.
     */
    public Set<Property> getDefaultProperties();

}
