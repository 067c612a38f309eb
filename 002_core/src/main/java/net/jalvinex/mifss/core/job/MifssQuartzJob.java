/*
 * Runs one scheduled job each time its Quartz trigger fires. The Quartz job name is the key for
 * loading the job record, and collaborators come from the Spring context. If the record is
 * READY_TO_EXEC, the job is marked IN_PROGRESS and saved. The operation bean named in the record
 * then runs on every WAITING work item for the job's operation and storage, and each item ends up
 * FINISHED or FAULTED. Output for the run goes to a fresh timestamped file and is summarised in a
 * job log record. The job returns to READY_TO_EXEC, or to FAULTED if the run itself failed.
 */
package net.jalvinex.mifss.core.job;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.jalvinex.mifss.core.job.pojo.MifssJob;
import net.jalvinex.mifss.core.job.pojo.MifssJobLog;
import net.jalvinex.mifss.core.job.pojo.MifssWorkItem;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.lib.MifssProperties;
import net.jalvinex.mifss.core.workers.interfaces.MifssJobDao;
import net.jalvinex.mifss.core.workers.interfaces.MifssJobLogDao;
import net.jalvinex.mifss.core.workers.interfaces.MifssOperation;
import net.jalvinex.mifss.core.workers.interfaces.MifssWorkItemDao;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MifssQuartzJob implements Job
{
    private static Logger logger = Logger.getLogger(MifssQuartzJob.class);
    /**
     * Holds the appender built by the latest getJobLogger call; each call replaces it.
     */
    private FileAppender fa;

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException
    {
        // This name is the one the scheduler gave the JobDetail, and it is the job name stored in
        // the job record.
        String jobName = jobExecutionContext.getJobDetail().getKey().getName();
        // Quartz creates this object from the class alone, so Spring cannot inject the DAOs; they
        // are fetched from the context instead.
        MifssWorkItemDao mifssWorkItemDao = AppContext.getApplicationContext().getBean(MifssWorkItemDao.class);
        MifssJobDao mifssJobDao = AppContext.getApplicationContext().getBean(MifssJobDao.class);
        MifssJobLogDao mifssJobLogDao = AppContext.getApplicationContext().getBean(MifssJobLogDao.class);

        MifssJob mifssJob = null;
        try
        {
            // A lookup failure leaves mifssJob null, so it ends in the same "not registered"
            // branch as a missing record.
            mifssJob = mifssJobDao.retrieveMifssJob(jobName);
        }
        catch (Exception x)
        {
            logger.error("Error occurred while trying to retrieve job from DB. " + x.getMessage());
            logger.error(x);
        }
        if (mifssJob != null)
        {
            // Any other state skips the run with a warning, for example IN_PROGRESS saved by a run
            // still under way, or FAULTED from an earlier failure.
            if (mifssJob.getJobState() == MifssJobState.READY_TO_EXEC)
            {
                // job is ready to execute, execute job & update the state and last start date
                Logger jobLogger = null;
                MifssJobLog mifssJobLog = null;
                try
                {
                    String operationName = mifssJob.getOperationName();
                    String storageName = mifssJob.getStorageName();
                    // IN_PROGRESS is saved before any work so that other firings skip this job and
                    // reloadJobs leaves its trigger alone.
                    mifssJob.setJobState(MifssJobState.IN_PROGRESS);
                    mifssJob.setLastStartedDate(new Date());
                    mifssJobDao.updateMifssJob(mifssJob);

                    // The operation name is a Spring bean name. A missing bean or the wrong type
                    // throws into the outer catch, which overwrites IN_PROGRESS with FAULTED.
                    MifssOperation operation = (MifssOperation) AppContext.getApplicationContext().getBean(
                            operationName);

                    for (MifssWorkItem workItem : mifssWorkItemDao.getWorkItems(operationName, storageName,
                                                                                MifssWorkItemState.WAITING))
                    {
                        // The log file and log record are created only when the first item
                        // arrives, so a run with no waiting items makes no file and persists no
                        // job log.
                        if (jobLogger == null)
                        {
                            String pathToLogFile = getPathToLogFile(jobName, storageName, operationName);
                            jobLogger = getJobLogger(jobName, pathToLogFile);
                            mifssJobLog = new MifssJobLog();
                            mifssJobLog.setStartedDate(new Date());
                            mifssJobLog.setOperationName(operationName);
                            mifssJobLog.setStorageName(storageName);
                            mifssJobLog.setJobName(jobName);
                            mifssJobLog.setPathToLogFile(pathToLogFile);
                            jobLogger.info("Executing operation: " + workItem.getId());
                        }
                        // Each item has its own try, so one failing item is marked FAULTED with
                        // its message and the loop goes on. If saving that fault throws, the whole
                        // job becomes FAULTED.
                        try
                        {
                            jobLogger.info("Working on item: " + workItem.getId());
                            operation.executeOperation(workItem, jobLogger);
                            workItem.setWorkItemState(MifssWorkItemState.FINISHED);
                            mifssWorkItemDao.updateWorkItem(workItem);
                        }
                        catch (Exception x)
                        {
                            jobLogger.error("Error occurred on work item: " + workItem.getId());
                            jobLogger.error("Error detail:", x);
                            workItem.setWorkItemState(MifssWorkItemState.FAULTED);
                            workItem.setOperationMessage("failure reason: " + x.getMessage());
                            mifssWorkItemDao.updateWorkItem(workItem);
                        }
                    }
                    if (jobLogger != null) // at least 1 work item is executed
                    {
                        // The logger named after the job lives across runs. Without this, each run
                        // would add one more appender and write its lines into every earlier run's
                        // file too.
                        jobLogger.removeAllAppenders();
                    }
                    // Returning to READY_TO_EXEC lets the next firing run; a FAULTED job is
                    // skipped until its state is set back.
                    mifssJob.setJobState(MifssJobState.READY_TO_EXEC);
                    mifssJob.setLastCompletedDate(new Date());
                    mifssJobDao.updateMifssJob(mifssJob);
                }
                catch (Exception x)
                {
                    logger.error("Error occurred while running job " + jobName + ". " + x.getMessage());
                    logger.error(x);
                    mifssJob.setJobMessage(x.getMessage());
                    mifssJob.setLastCompletedDate(new Date());
                    mifssJob.setJobState(MifssJobState.FAULTED);
                    // The save is wrapped separately so that a database error while recording the
                    // fault still lets the finally block persist the job log.
                    try
                    {
                        mifssJobDao.updateMifssJob(mifssJob);
                    }
                    catch (Exception y)
                    {
                        logger.error("Error occurred while trying to update job. " + y.getMessage());
                        logger.error(y);
                    }
                }
                finally
                {
                    // The job log is persisted whether the item loop succeeded or not, but only
                    // when at least one item was seen. Its completed date is the time of
                    // persisting.
                    try
                    {
                        if (mifssJobLog != null)
                        {
                            mifssJobLog.setCompletedDate(new Date());
                            mifssJobLogDao.persistMifssJobLog(mifssJobLog);
                            logger.info("Job log " + mifssJobLog.getId() + " is persisted. ");
                        }
                    }
                    catch (Exception x)
                    {
                        logger.error("Error occurred while trying to persist job log.");
                        logger.error(x);
                    }
                }
            }
            else
            {
                logger.warn("Job " + jobName + " is in state " + mifssJob.getJobState() + ". Job operation not started.");
            }
        }
        else
        {
            logger.error("Job " + jobName + " is not registered. Job operation not started.");
        }
    }

    /**
     * Builds an append-mode file appender at DEBUG threshold and attaches it to the logger named
     * after the job. activateOptions opens the file once the options are set. Under log4j's
     * default additivity, the lines also reach the parent loggers' appenders.
     */
    private Logger getJobLogger(String jobName, String pathToLogFile)
    {
        fa = new FileAppender();
        fa.setFile(pathToLogFile);
        fa.setLayout(new PatternLayout("%d %-5p [%c{1}] %m%n"));
        fa.setThreshold(Level.DEBUG);
        fa.setAppend(true);
        fa.activateOptions();
        Logger.getLogger(jobName).addAppender(fa);
        return Logger.getLogger(jobName);
    }

    /**
     * Builds root/storage/job/operation/yyyyMMdd_HHmmss.log under the configured folder and
     * creates any missing directories. For example, folder "logs", storage "st", job "jb" and
     * operation "copy" give logs/st/jb/copy/ followed by the timestamp file. Two runs started in
     * the same second share one file and append to it.
     */
    private String getPathToLogFile(String jobName, String storageName, String operationName) throws Exception
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String logFileName = simpleDateFormat.format(new Date()) + ".log";
        MifssProperties mifssProperties = AppContext.getApplicationContext().getBean(MifssProperties.class);
        String logFolder = mifssProperties.getJobLogFolder();
        // A separator is added only when it is missing, so "logs" and "logs/" both yield a single
        // separator before the storage name.
        if (!logFolder.endsWith(File.separator))
        {
            logFolder += File.separator;
        }
        logFolder = logFolder + storageName + File.separator + jobName + File.separator + operationName;
        // forceMkdir throws if the folders cannot be created; that lands in execute's outer catch
        // and marks the job FAULTED.
        FileUtils.forceMkdir(new File(logFolder));
        return logFolder + File.separator + logFileName;
    }
}
