/*
 * Declares storage of MifssJob records keyed by job name, with save, lookup, update, removal and
 * listing; only lookup, removal and update declare JobDaoException.
 */
package net.jalvinex.mifss.core.workers.interfaces;

import java.util.List;

import net.jalvinex.mifss.core.exceptions.JobDaoException;
import net.jalvinex.mifss.core.job.pojo.MifssJob;

public interface MifssJobDao {

    public void persistMifssJob(MifssJob mifssJob);


    public MifssJob retrieveMifssJob(String jobName) throws JobDaoException;

    public void removeMifssJob(String jobName) throws JobDaoException;

    public void updateMifssJob(MifssJob job) throws JobDaoException;

    public List<MifssJob> listMifssJobs();
}
