/*
 * Manages scheduled jobs and their run logs on top of the job and job-log DAOs. A job is created
 * in READY_TO_EXEC state only for an operation name that OperationManager lists, and is then
 * updated, removed, restarted or paused by its name. Update, remove and restart each read the
 * stored job first and refuse to act while it is IN_PROGRESS. Most methods log a DAO failure and
 * rethrow it as JobManagerException. Log content is read from the file path stored on the log
 * record.
 */
package net.jalvinex.mifss.core.managers;

import java.io.File;
import java.util.List;

import net.jalvinex.mifss.core.exceptions.JobManagerException;
import net.jalvinex.mifss.core.job.MifssJobState;
import net.jalvinex.mifss.core.job.pojo.MifssJob;
import net.jalvinex.mifss.core.job.pojo.MifssJobLog;
import net.jalvinex.mifss.core.workers.interfaces.MifssJobDao;
import net.jalvinex.mifss.core.workers.interfaces.MifssJobLogDao;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class JobManager {

	private static Logger logger = Logger.getLogger(JobManager.class);

	@Autowired
	private MifssJobDao mifssJobDao;

	@Autowired
	private MifssJobLogDao mifssJobLogDao;

	@Autowired
	private OperationManager operationManager;

	@Transactional
	public void createJob(String jobName, String operationName, String storageName, String cronPattern) throws JobManagerException {
		// Operation names are the bean names from OperationManager.listOperations, matched by
		// exact equality; an unknown name never reaches the DAO.
		boolean operationExists = false;
		for(String operation : operationManager.listOperations()) {
			if (operation.equals(operationName)) {
				operationExists = true;
				break;
			}		
		}
		if(operationExists) {
			try {
				MifssJob mifssJob = new MifssJob();
				mifssJob.setJobName(jobName);
				mifssJob.setOperationName(operationName);
				mifssJob.setStorageName(storageName);
				mifssJob.setCronPattern(cronPattern);
				// The caller cannot choose the initial state; every new job starts as
				// READY_TO_EXEC.
				mifssJob.setJobState(MifssJobState.READY_TO_EXEC);
				mifssJobDao.persistMifssJob(mifssJob);
			} catch(Exception x) {
				String errMsg =  "Error occurred while trying to create new job with name " + jobName + ". " + x.getMessage();
				logger.error(errMsg);
				logger.error(x);
				throw new JobManagerException(errMsg, x);
			}
		} else {
			// This path throws without logging, unlike the persistence failure above.
			String errMsg =  "Operation " + operationName + " is not defined.";
			throw new JobManagerException(errMsg);
			
		}
		
	}

	@Transactional
	public void updateJob(MifssJob mifssJob) throws JobManagerException {
		try {
			// The check uses the stored state, not the state carried by the argument. If the
			// lookup yields null, the dereference throws NullPointerException, which the catch
			// below wraps.
			MifssJob storedMifssJob = mifssJobDao.retrieveMifssJob(mifssJob.getJobName());
			if(storedMifssJob.getJobState().equals(MifssJobState.IN_PROGRESS)) {
				throw new JobManagerException("Job is currently in state IN_PROGRESS. Wait for job to complete.");
			}
			// A caller cannot set IN_PROGRESS through this method, even on a job that is idle.
			if(mifssJob.getJobState().equals(MifssJobState.IN_PROGRESS)) {
				throw new JobManagerException("Update to job state IN_PROGRESS is forbidden.");
			}

			mifssJobDao.updateMifssJob(mifssJob);
		} catch(Exception x) {
			String errMsg =  "Error occurred while trying to update job with name " + mifssJob.getJobName() + ". " + x.getMessage();
			logger.error(errMsg);
			logger.error(x);
			throw new JobManagerException(errMsg, x);
		}

	}

	@Transactional
	public void removeJob(String jobName) throws JobManagerException {
		try {
			MifssJob mifssJob = mifssJobDao.retrieveMifssJob(jobName);
			if(mifssJob.getJobState().equals(MifssJobState.IN_PROGRESS)) {
				throw new JobManagerException("Job is currently in state IN_PROGRESS. Wait for job to complete.");
			}
			mifssJobDao.removeMifssJob(jobName);
		} catch(Exception x) {
			String errMsg =  "Error occurred while trying to remove job with name " + jobName + ". " + x.getMessage();
			logger.error(errMsg);
			logger.error(x);
			throw new JobManagerException(errMsg, x);
		}
	}

	@Transactional
	public void restartJob(String jobName) throws JobManagerException {
		try {
			MifssJob mifssJob = mifssJobDao.retrieveMifssJob(jobName);
			if(mifssJob.getJobState().equals(MifssJobState.IN_PROGRESS) ) {
				throw new JobManagerException("Could not restart job. Job is still in progress. Wait for job to complete.");
			}
			
			// A restart is allowed from any state other than IN_PROGRESS, including PAUSE and
			// READY_TO_EXEC itself.
			mifssJob.setJobState(MifssJobState.READY_TO_EXEC);
			mifssJobDao.updateMifssJob(mifssJob);
		} catch(Exception x) {
			String errMsg =  "Error occurred while trying to restart job " + jobName + ". " + x.getMessage();
			logger.error(errMsg);
			logger.error(x);
			throw new JobManagerException(errMsg, x);
		}
	}

	@Transactional
	public void pauseJob(String jobName) throws JobManagerException {
		try {
			MifssJob mifssJob = mifssJobDao.retrieveMifssJob(jobName);
			// Only an already paused job is rejected; a job in any other state, IN_PROGRESS
			// included, is set to PAUSE.
			if(mifssJob.getJobState().equals(MifssJobState.PAUSE)) {
				throw new JobManagerException("Job is already paused.");
			}
			
			mifssJob.setJobState(MifssJobState.PAUSE);
			mifssJobDao.updateMifssJob(mifssJob);
		} catch(Exception x) {
			String errMsg =  "Error occurred while trying to pause job " + jobName + ". " + x.getMessage();
			logger.error(errMsg);
			logger.error(x);
			throw new JobManagerException(errMsg, x);
		}
	}

	public MifssJob getJob(String jobName) throws JobManagerException {
		try {
			return mifssJobDao.retrieveMifssJob(jobName);
		} catch(Exception x) {
			String errMsg =  "Error occurred while trying to get job with name " + jobName + ". " + x.getMessage();
			logger.error(errMsg);
			logger.error(x);
			throw new JobManagerException(errMsg, x);
		}
	}
	
	public List<MifssJob> listJobs() throws JobManagerException {
		try {
			return mifssJobDao.listMifssJobs();
		} catch(Exception x) {
			String errMsg =  "Error occurred while trying to list jobs.";
			logger.error(errMsg);
			logger.error(x);
			throw new JobManagerException(errMsg, x);
		}
	}	
	
	/**
	 * Not wrapped: any exception from the DAO reaches the caller unchanged.
	 */
	public List<MifssJobLog> listJobLogs(String storageName, String jobName, String operationName) {
		return mifssJobLogDao.listMifssJobLogs(storageName, jobName, operationName);
	}
	
	public String getJobLogContent(Long jobLogId) throws JobManagerException {
		MifssJobLog mifssJobLog = mifssJobLogDao.getMifssJobLog(jobLogId);
		
		// A null record skips the read and falls through to the not-found exception below.
		if(mifssJobLog != null) {
			try {
				// The whole log file is read into one String.
				return FileUtils.readFileToString(new File(mifssJobLog.getPathToLogFile()));
			} catch(Exception x) {
				String errMsg =  "Error occurred while trying read job log content for jobId=" + jobLogId;
				logger.error(errMsg);
				logger.error(x);
				throw new JobManagerException(errMsg, x);
			}
		}
		
		throw new JobManagerException("Job log object not found for id=" + jobLogId);
	}

}
