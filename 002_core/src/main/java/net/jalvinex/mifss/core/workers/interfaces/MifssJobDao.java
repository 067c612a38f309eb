package net.jalvinex.mifss.core.workers.interfaces;

import java.util.List;

import net.jalvinex.mifss.core.exceptions.JobDaoException;
import net.jalvinex.mifss.core.job.pojo.MifssJob;

public interface MifssJobDao {

    /**
     * Persisting declares no exception, unlike retrieve, remove and update, which throw
     * JobDaoException.
     */
    public void persistMifssJob(MifssJob MifssJob);


    public MifssJob retrieveMifssJob(String jobID) throws JobDaoException;

    public void removeMifssJob(String jobID) throws JobDaoException;

    public void updateMifssJob(MifssJob job) throws JobDaoException;

    public List<MifssJob> listMifssJobs();
}
