/*
 * Persists and queries MifssWorkItem entities, stamping the creation time on insert and the update
 * time on every update. Single items are fetched or removed by id with a strict one-match check,
 * while lists are selected by operation and state and optionally narrowed to one storage.
 * removeWorkItem and getWorkItem raise MifssWorkItemDaoException for a missing id or duplicates,
 * whereas getWorkItems returns an empty list when nothing matches.
 */
package net.jalvinex.mifss.core.workers;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import net.jalvinex.mifss.core.exceptions.MifssWorkItemDaoException;
import net.jalvinex.mifss.core.job.MifssWorkItemState;
import net.jalvinex.mifss.core.job.pojo.MifssWorkItem;
import net.jalvinex.mifss.core.workers.interfaces.MifssWorkItemDao;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class MifssWorkItemDaoImpl implements MifssWorkItemDao {

    @PersistenceContext
    EntityManager em;

    @Override
    @Transactional
    public Long persistWorkItem(MifssWorkItem mifssWorkItem) {
        // The creation date is set here on every persist, replacing any value the caller put in.
        mifssWorkItem.setCreatedDate(new Date());
        this.em.persist(mifssWorkItem);
        // Returns the id read from the entity right after persist.
        return mifssWorkItem.getId();
    }

    @Override
    @Transactional
    public void removeWorkItem(Long id) throws MifssWorkItemDaoException {

        String query = "select w from MifssWorkItem w where w.id = :id";

        Query q = this.em.createQuery(query);
        q.setParameter("id", id);

        List<MifssWorkItem> mifssWorkItemList = q.getResultList();

        // The size check separates duplicates from a missing id, each with its own exception
        // message.
        if (mifssWorkItemList.size() > 1) {
            throw new MifssWorkItemDaoException("Inconsistency on work items detected. More than one work item for id " + id + " found.");
        } else if (mifssWorkItemList.size() == 0) {
            throw new MifssWorkItemDaoException("Work item with id " + id + " not found.");

        } else {
            em.remove(mifssWorkItemList.get(0));
        }
    }

    @Override
    @Transactional
    public void updateWorkItem(MifssWorkItem mifssWorkItem) {
        // The update time is stamped before merge, so every update call refreshes it even if
        // nothing else changed.
        mifssWorkItem.setUpdatedDate(new Date());
        this.em.merge(mifssWorkItem);
    }

    @Override
    public List<MifssWorkItem> getWorkItems(String operationName, String storageName, MifssWorkItemState workItemState) {
        String query = "select w from MifssWorkItem w where w.operationName = :operationName and w.workItemState = :workItemState";

        Query q;

        // A null storageName means no storage filter, so items from every storage with that
        // operation and state are returned. The condition is appended before createQuery because
        // the JPQL must be complete when the query is built, and the storageName parameter can
        // only be bound on a query that contains it.
        if (storageName != null) {
            query += " and w.storageName =:storageName";
            q = this.em.createQuery(query);
            q.setParameter("storageName", storageName);
        } else {
            q = this.em.createQuery(query);
        }
        // The two parameters present in both forms of the query are bound after the branch, so
        // both paths share them.
        q.setParameter("operationName", operationName);
        q.setParameter("workItemState", workItemState);

        return q.getResultList();
    }

    @Override
    public MifssWorkItem getWorkItem(Long id) throws MifssWorkItemDaoException {

        String query = "select w from MifssWorkItem w where w.id = :id";

        Query q = this.em.createQuery(query);
        q.setParameter("id", id);

        List<MifssWorkItem> mifssWorkItemList = q.getResultList();

        // Same one-match rule as removeWorkItem: the item is returned only when exactly one row
        // has the id.
        if (mifssWorkItemList.size() > 1) {
            throw new MifssWorkItemDaoException("Inconsistency on work items detected. More than one work item for id " + id + " found.");
        } else if (mifssWorkItemList.size() == 0) {
            throw new MifssWorkItemDaoException("Work item with id " + id + " not found.");

        } else {
            return mifssWorkItemList.get(0);
        }
    }
}
