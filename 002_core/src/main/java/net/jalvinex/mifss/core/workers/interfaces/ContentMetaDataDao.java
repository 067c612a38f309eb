package net.jalvinex.mifss.core.workers.interfaces;

import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.exceptions.ContentMetaDataDaoException;
import net.jalvinex.mifss.core.lib.db.DataResult;

/**
 * Interface for Content MetaData Dao interface - Data Access Object. Implementations of this interface are used by ContentManager  in order to persist/retrieve metadata
 * Other systems may need to user this method -  for listing available content for example. Therefore it is understood,
 * that this interface is special.
 * <p/>
 * There are 3 possible options to implement this interface:
 * <p/>
 * 1. remote
 * <p/>
 * 2. On this particular MySql Storage-Set
 * <p/>
 * 3. Completely independent
 * <p/>
 * Column names used within ContentMetaDataDef object are standard mysql column naming convention, Capitalized AbstractParameter names.
 */
public interface ContentMetaDataDao {






    /**
     * remove metaData for supplied id from StorageDef.
     *
     * @param uuid
     * @param storageDef
     */
    public void removeContentMetaData(String uuid, StorageDef storageDef) throws ContentMetaDataDaoException;


    /**
     * used only for testing
     * @param storageDef
     * @throws ContentMetaDataDaoException
     */
    public void removeAllContentMetaData(StorageDef storageDef) throws ContentMetaDataDaoException;


    /**
     * run query to list only certain rows fromm
     *
     *
     * @param storageDef
     * @param offset
     * @param limit
     * @return
     */
    public DataResult findAll(StorageDef storageDef,int offset, int limit) throws ContentMetaDataDaoException;



    /**
     * Return MetaData Def retrieved from uuid
     *
     * @param contentUuid
     * @param storageDef
     * @return storageDef return ContentMetaDataDef
     * @throws ContentMetaDataDaoException  if there's no such FileName
     */
    public ContentMetaDataDef getContentMetaDefFromUUID(String contentUuid, StorageDef storageDef) throws ContentMetaDataDaoException;



    /**
     * Creates table, that will store id's of created contents. This table is necessary to
     * generate ID's, these numbers have to be unique for entire content.
     *
     * @param storageDef
     */
    public void createMaxId(StorageDef storageDef) throws ContentMetaDataDaoException;

    /**
     * remove table from id database, this is necessary action before removing whole content pool
     *
     * @param storageDef
     */
    public void removeMaxId(StorageDef storageDef) throws ContentMetaDataDaoException;


    /**
     * insert storageDef to storageSetDefinition and generating GenericID - note that fileName may vanish/ be modified during this method
     *
     * @param contentMetaDef
     * @param storageDef
     * @param id  generated newID from  storageDef  to assure genericID inside storage set
     * @return ContentMetaDataDef - file object
     * @throws net.jalvinex.mifss.core.exceptions.ContentMetaDataDaoException
     */
    public ContentMetaDataDef insertContentMetaDataDef(ContentMetaDataDef contentMetaDef, StorageDef storageDef, Long id) throws ContentMetaDataDaoException;



    /**
     * return number of records within storageSet definition
     *
     * @param storageDef
     * @return
     */
    public long getContentCount(StorageDef storageDef) throws ContentMetaDataDaoException;

    /**
     * get next free number  from  storageDef maxid record(max = current+1)
     *
     * @param storageDef
     * @return long free ID
     * @throws net.jalvinex.mifss.core.exceptions.ContentMetaDataDaoException
     */
    public long getNewID(StorageDef storageDef) throws ContentMetaDataDaoException;






}
