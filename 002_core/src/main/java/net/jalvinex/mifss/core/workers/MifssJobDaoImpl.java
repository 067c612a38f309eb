/*
 * Stores, looks up, updates and deletes MifssJob entities by job name through JPA. Lookups by name
 * run a query and check the result size, so exactly one match is required: none or several are
 * reported as JobDaoException. Writes run in a transaction Spring opens per call; the read methods
 * declare none.
 */
package net.jalvinex.mifss.core.workers;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import net.jalvinex.mifss.core.exceptions.JobDaoException;
import net.jalvinex.mifss.core.job.pojo.MifssJob;
import net.jalvinex.mifss.core.workers.interfaces.MifssJobDao;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class MifssJobDaoImpl implements MifssJobDao {

    @PersistenceContext
    EntityManager em;


    @Override
    @Transactional
    public void persistMifssJob(MifssJob mifssJob) {
        // persist is for new jobs; changes to an existing job go through updateMifssJob.
        this.em.persist(mifssJob);
    }

    @Override
    public MifssJob retrieveMifssJob(String jobName) throws  JobDaoException {

        String query = "select j from MifssJob j where j.jobName = :jobName";

        Query q = this.em.createQuery(query);
        q.setParameter("jobName", jobName);

        // A list instead of getSingleResult lets the code give separate messages for a missing
        // name and for duplicates.
        List<MifssJob> mifssJobList = q.getResultList();

        if (mifssJobList.size() == 1) {
            return mifssJobList.get(0);
        } else if (mifssJobList.size() == 0) {
            throw new JobDaoException("Job with name " + jobName + " not found.");
        } else {
            throw new JobDaoException("Inconsistency on jobs detected. More than one job with same name found.");
        }
    }

    @Override
    @Transactional
    public void removeMifssJob(String jobName) throws JobDaoException {
        String query = "select j from MifssJob j where j.jobName = :jobName";

        Query q = this.em.createQuery(query);
        q.setParameter("jobName", jobName);

        List<MifssJob> mifssJobList = q.getResultList();
        if (mifssJobList.size() > 1) {
            throw new JobDaoException("Inconsistency on jobs detected. More than one job with same name found.");
        } else if (mifssJobList.size() == 0) {
            throw new JobDaoException("Job with name " + jobName + " not found.");
        } else {
            // The entity removed is the one loaded by the query above within this same
            // transaction.
            em.remove(mifssJobList.get(0));
        }
    }

    @Override
    @Transactional
    public void updateMifssJob(MifssJob mifssJob) {
        // The managed instance merge returns is discarded; the changes are written when the
        // transaction ends.
        this.em.merge(mifssJob);
    }

    @Override
    public List<MifssJob> listMifssJobs() {
        // Returns every job, with no filter and no ordering.
        String query = "select j from MifssJob j";
        Query q = this.em.createQuery(query);
        return q.getResultList();
    }
}
