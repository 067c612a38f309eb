/*
 * Reads and writes content metadata rows and a per-storage id counter through JPA, always scoped
 * by the storage's name. Every query filters on contentMetaDataKey.storageName, so the same uuid
 * may appear in different storages, but more than one match inside one storage is reported as an
 * inconsistency. The counter row is created by createMaxId with value 0, advanced by getNewID
 * under a pessimistic write lock, and deleted by removeMaxId; both of the latter look it up with
 * the storage name as key. Failures are logged and rethrown as ContentMetaDataDaoException, except
 * in getNewID, which lets exceptions propagate unwrapped.
 */
package net.jalvinex.mifss.core.workers;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataSequence;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.exceptions.ContentMetaDataDaoException;
import net.jalvinex.mifss.core.lib.db.DataResult;
import net.jalvinex.mifss.core.workers.interfaces.ContentMetaDataDao;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class ContentMetaDataDaoImpl implements ContentMetaDataDao {

    @PersistenceContext
    EntityManager em;

    private final static Logger logger = Logger.getLogger(ContentMetaDataDaoImpl.class);


    @Override
    @Transactional
    public void removeContentMetaData(String contentUuid, StorageDef storageDef) throws ContentMetaDataDaoException {
        try {
            String query = "select c from ContentMetaDataDef c where c.contentMetaDataKey.uuid = :uuid and c.contentMetaDataKey.storageName = :storageName";

            Query q = this.em.createQuery(query);
            q.setParameter("uuid", contentUuid);
            q.setParameter("storageName", storageDef.getName());

            // getResultList is used instead of getSingleResult so the code can tell no match from
            // several matches itself.
            List<ContentMetaDataDef> contentMetaDataDefList = q.getResultList();

            if (contentMetaDataDefList.size() > 1) {
                throw new ContentMetaDataDaoException("Inconsistency on content detected. More than one ContentMetaDataDef objects found in one storage.");
            }

            // An empty list makes get(0) throw IndexOutOfBoundsException, which the catch below
            // wraps like any other failure, so a missing uuid also ends as
            // ContentMetaDataDaoException.
            em.remove(contentMetaDataDefList.get(0));
        } catch (Exception e) {
            // The catch takes every Exception, including the inconsistency exception thrown above,
            // so that message reaches the caller nested inside this delete error text.
            String errMessage = "Error occurred while trying to delete ContentMetaDefinition with id " + contentUuid + " for reason: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentMetaDataDaoException(errMessage, e);
        }
    }

    @Override
    @Transactional
    public void removeAllContentMetaData(StorageDef storageDef) throws ContentMetaDataDaoException {
        try {
            // A bulk JPQL delete: executeUpdate removes all rows of the storage in one statement
            // instead of loading and removing each entity, and the separate
            // ContentMetaDataSequence row for the storage is left in place.
            Query q = this.em.createQuery("DELETE FROM ContentMetaDataDef c WHERE c.contentMetaDataKey.storageName = :storageName");
            q.setParameter("storageName", storageDef.getName());
            q.executeUpdate();
        } catch (Exception e) {
            String errMessage = "Error occurred while trying to remove content meta data for storage " + storageDef + " . Reason for failure: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentMetaDataDaoException(errMessage, e);
        }
    }

    /**
     * Returns one page plus the total row count for the storage. limit is the page size, not an
     * end index: offset=20, limit=10 returns the 21st to 30th rows.
     */
    @Override
    public DataResult findAll(StorageDef storageDef, int offset, int limit) throws ContentMetaDataDaoException {

        try {

            DataResult dataResult = new DataResult();

            // The count covers the whole storage, not just the page: with 35 rows, offset 30 and
            // limit 10, count is 35 while the list holds 5 rows.
            String queryCount = "SELECT COUNT(c.contentMetaDataKey.uuid) from ContentMetaDataDef c WHERE c.contentMetaDataKey.storageName = :storageName";

            Query qCount = this.em.createQuery(queryCount);
            qCount.setParameter("storageName", storageDef.getName());

            // JPQL COUNT yields a Long, hence the cast.
            Long count = (Long) qCount.getSingleResult();
            dataResult.setCount(count);

            // There is no ORDER BY, so which rows land on a given page follows the order the
            // database returns them in.
            String query = "SELECT c from ContentMetaDataDef c WHERE c.contentMetaDataKey.storageName = :storageName";
            Query q = this.em.createQuery(query);
            q.setParameter("storageName", storageDef.getName());
            q.setFirstResult(offset);
            q.setMaxResults(limit);

            List<ContentMetaDataDef> contentMetaDataDefList = q.getResultList();
            dataResult.setList(contentMetaDataDefList);
            dataResult.setFrom(offset);
            dataResult.setLimit(limit);

            return dataResult;
        } catch (DataAccessException e) {
            String errMessage = "Error occurred while trying to get content meta data for storage: " + storageDef + ". Cause for error: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentMetaDataDaoException(errMessage, e);
        }
    }

    @Override
    public ContentMetaDataDef getContentMetaDefFromUUID(String contentUuid, StorageDef storageDef) throws ContentMetaDataDaoException {
        try {

            String query = "select c from ContentMetaDataDef c where c.contentMetaDataKey.uuid = :uuid and c.contentMetaDataKey.storageName = :storageName";

            Query q = this.em.createQuery(query);
            q.setParameter("uuid", contentUuid);
            q.setParameter("storageName", storageDef.getName());

            List<ContentMetaDataDef> contentMetaDataDefList = q.getResultList();

            // Exactly one match is returned; zero or several matches each raise
            // ContentMetaDataDaoException, so a missing entry is signalled by exception and not by
            // null.
            if (contentMetaDataDefList.size() > 1) {
                throw new ContentMetaDataDaoException("Inconsistency on content detected. More than one ContentMetaDataDef objects found in one storage.");
            } else if (contentMetaDataDefList.size() != 1) {
                throw new ContentMetaDataDaoException("Meta data for content id " + contentUuid + " in storage " + storageDef.getName() + " not found.");

            } else {
                return contentMetaDataDefList.get(0);
            }

        } catch (DataAccessException e) {
            String errMessage = "Error occurred while trying to get content with UUID " + contentUuid + " for storage " + storageDef + ". " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentMetaDataDaoException(errMessage, e);
        }
    }

    @Override
    @Transactional
    public void createMaxId(StorageDef storageDef) throws ContentMetaDataDaoException {

        try {

            // Seeds the counter for this storage at 0, so the first getNewID for it returns 1.
            ContentMetaDataSequence dataSequence = new ContentMetaDataSequence();
            dataSequence.setStorageName(storageDef.getName());
            dataSequence.setSequenceValue(0L);

            this.em.persist(dataSequence);

            logger.info("max id 0 for storage " + storageDef + " is created.");

        } catch (Exception x) {
            String errMessage = "Error occurred while trying to set max id for storage " + storageDef + ". " + x.getMessage();
            logger.error(errMessage, x);
            throw new ContentMetaDataDaoException(errMessage, x);
        }
    }

    @Override
    @Transactional
    public void removeMaxId(StorageDef storageDef) throws ContentMetaDataDaoException {

        try {
            // The storage name is the primary key of the sequence row; if no row exists, find
            // returns null, remove then fails, and the catch wraps that failure.
            ContentMetaDataSequence dataSequence = this.em.find(ContentMetaDataSequence.class, storageDef.getName());
            this.em.remove(dataSequence);
        } catch (Exception x) {
            String errMessage = "Error occurred while trying to remove max id for storage " + storageDef + ". " + x.getMessage();
            logger.error(errMessage, x);
            throw new ContentMetaDataDaoException(errMessage, x);
        }
    }

    @Override
    @Transactional
    public ContentMetaDataDef insertContentMetaDataDef(ContentMetaDataDef cm, StorageDef storageDef, Long id) throws ContentMetaDataDaoException {

        try {
            // The id and storage name are written onto the caller's object before persist, so the
            // returned instance is that same object, now managed and carrying those values.
            cm.setIdContent(id);
            cm.setStorageName(storageDef.getName());
            em.persist(cm);

            return cm;

        } catch (Exception e) {
            String errMessage = "Error occurred while trying to insert content meta data  for storage : " + storageDef + ". " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentMetaDataDaoException(errMessage, e);
        }
    }

    @Override
    public long getContentCount(StorageDef storageDef) throws ContentMetaDataDaoException {
        try {


            // Same count query as findAll, without fetching any rows.
            String queryCount = "SELECT COUNT(c.contentMetaDataKey.uuid) from ContentMetaDataDef c WHERE c.contentMetaDataKey.storageName = :storageName";

            Query qCount = this.em.createQuery(queryCount);
            qCount.setParameter("storageName", storageDef.getName());

            Long count = (Long) qCount.getSingleResult();
            return count;
        } catch (DataAccessException e) {
            String errMessage = "Error occurred while trying to get content meta data for storage: " + storageDef + ". Cause for error: " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentMetaDataDaoException(errMessage, e);
        }
    }

    /**
     * Unlike the other methods here, failures are not wrapped in ContentMetaDataDaoException; the
     * row lock taken by find lasts until the transaction Spring opened for this call ends.
     */
    @Override
    @Transactional
    public long getNewID(StorageDef storageDef) throws ContentMetaDataDaoException  {
        // read and lock the sequence row in one select, so concurrent callers get distinct ids
        ContentMetaDataSequence dataSequence = this.em.find(ContentMetaDataSequence.class, storageDef.getName(), LockModeType.PESSIMISTIC_WRITE);

        // The new id is the stored value plus one and is written back in the same transaction: a
        // stored 41 returns 42 and leaves 42 in the row. The row must already exist from
        // createMaxId, since find returns null for an unknown storage name.
        Long nextId = dataSequence.getSequenceValue() + 1L;
        dataSequence.setSequenceValue(nextId);
        this.em.merge(dataSequence);

        return nextId;
    }
}
