/*
 * Keeps MifssJobLog entries through JPA: insert, update, fetch or delete by id, and list by job,
 * storage and operation together. A missing log is not an error here: getMifssJobLog returns null
 * and removeMifssJobLog does nothing. Writes run in a transaction Spring opens per call.
 */
package net.jalvinex.mifss.core.workers;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import net.jalvinex.mifss.core.job.pojo.MifssJobLog;
import net.jalvinex.mifss.core.workers.interfaces.MifssJobLogDao;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class MifssJobLogDaoImpl implements MifssJobLogDao {

    @PersistenceContext
    EntityManager em;


    @Override
    public List<MifssJobLog> listMifssJobLogs(String storageName, String jobName, String operationName) {
        // All three values must match; none of them is optional, unlike the storage filter in the
        // work item query.
        String query = "select j from MifssJobLog j where j.jobName = :jobName and j.storageName = :storageName and j.operationName = :operationName";

        Query q = this.em.createQuery(query);
        q.setParameter("jobName", jobName);
        q.setParameter("storageName", storageName);
        q.setParameter("operationName", operationName);

        return q.getResultList();
    }

    @Override
    @Transactional
    public Long persistMifssJobLog(MifssJobLog mifssJobLog) {
        em.persist(mifssJobLog);
        // Returns the id read from the entity right after persist.
        return mifssJobLog.getId();
    }

    @Override
    @Transactional
    public void updateMifssJobLog(MifssJobLog mifssJobLog) {
        em.merge(mifssJobLog);
    }

    @Override
    public MifssJobLog getMifssJobLog(Long mifssJobLogId) {

        String query = "select j from MifssJobLog j where j.id = :mifssJobLogId";

        Query q = this.em.createQuery(query);
        q.setParameter("mifssJobLogId", mifssJobLogId);

        List<MifssJobLog> mifssJobLogList = q.getResultList();


        // Only the first match is used; an empty result gives null instead of an exception.
        if( mifssJobLogList.size()>0){
            return mifssJobLogList.get(0);
        }else{
            return null;
        }
    }

    @Override
    @Transactional
    public void removeMifssJobLog(Long mifssJobLogId) {
        String query = "select j from MifssJobLog j where j.id = :mifssJobLogId";

        Query q = this.em.createQuery(query);
        q.setParameter("mifssJobLogId", mifssJobLogId);

        List<MifssJobLog> mifssJobLogList = q.getResultList();


        // An unknown id is ignored, so deleting the same id a second time does nothing.
        if (mifssJobLogList.size() > 0) {
            em.remove(mifssJobLogList.get(0));
        }
    }
}
