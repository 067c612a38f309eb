/*
 * Keeps a Quartz scheduler in step with the job records in the database. postConstruct creates and
 * starts the scheduler, and preDestroy shuts it down. reloadJobs runs on a Spring fixed delay and
 * depends on the scheduler already existing. Each reload first deletes scheduled jobs whose names
 * are no longer in the database. It then adds a cron trigger running MifssQuartzJob for each
 * unscheduled job in READY_TO_EXEC, and replaces the trigger of a scheduled job whose cron pattern
 * has changed. Each outcome is written back as the job's message.
 */
package net.jalvinex.mifss.core.job;

import java.util.List;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.jalvinex.mifss.core.job.pojo.MifssJob;
import net.jalvinex.mifss.core.workers.interfaces.MifssJobDao;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class MifssScheduler
{
    private SchedulerFactory schedulerFactory;
    private Scheduler scheduler;
    @Autowired
    private MifssJobDao mifssJobDao;
    private static Logger logger = Logger.getLogger(MifssScheduler.class);

    /**
     * Each context gets a scheduler of its own name, so closing one context leaves the scheduler of
     * another running.
     */
    @PostConstruct
    public void postConstruct() throws Exception
    {
        Properties properties = new Properties();
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "MifssScheduler-" + System.identityHashCode(this));
        // Ten worker threads cap how many job runs execute at the same time. No job store is set,
        // so Quartz keeps jobs only in memory and reloadJobs rebuilds them from the database.
        properties.setProperty("org.quartz.threadPool.threadCount", "10");
        schedulerFactory = new StdSchedulerFactory(properties);
        scheduler = schedulerFactory.getScheduler();
        scheduler.start();
    }

    @PreDestroy
    public void preDestroy() throws Exception
    {
        // Quartz's no-argument shutdown does not wait for running jobs to finish.
        scheduler.shutdown();
    }

    /**
     * With a fixed delay, the next reload starts only after the previous one returns, so reloads
     * never overlap. The delay in milliseconds comes from the job.reload.delay property.
     */
    @Scheduled(fixedDelayString = "${job.reload.delay}")
    public void reloadJobs()
    {
        // This call sits outside the try blocks, so a database error here ends the whole reload
        // cycle before any scheduler change.
        List<MifssJob> mifssJobList = mifssJobDao.listMifssJobs();
        try
        {
            // Jobs are matched to records by name only, ignoring the group. A failure partway
            // through stops the remaining deletions, but the add and update pass still runs.
            for (JobKey jobKey : scheduler.getJobKeys(null))
            {
                boolean listed = false;
                for (MifssJob mifssJob : mifssJobList)
                {
                    if (mifssJob.getJobName().equals(jobKey.getName()))
                    {
                        listed = true;
                        break;
                    }
                }
                if (!listed)
                {
                    scheduler.deleteJob(jobKey);
                }
            }
        }
        catch (Exception x)
        {
            logger.error("Error occurred while trying to remove orphan job: " + x.getMessage());
            logger.error(x);
        }
        try
        {
            for (MifssJob mifssJob : mifssJobList)
            {
                boolean jobIsAddedToScheduler = isJobAddedToScheduler(mifssJob);
                // A job already scheduled but in FAULTED or PAUSE keeps its trigger. Its firings
                // are then skipped by MifssQuartzJob's state check.
                if (!jobIsAddedToScheduler && mifssJob.getJobState() == MifssJobState.READY_TO_EXEC)
                {
                    // job is not added to scheduler and is ready to execute
                    try
                    {
                        // The identity is the job name, which MifssQuartzJob uses to load the
                        // record. An unparsable cron pattern throws here and the job is marked
                        // FAULTED, so later reloads will not retry it until its state is reset.
                        JobDetail job = JobBuilder.newJob(MifssQuartzJob.class).withIdentity(mifssJob.getJobName())
                                                  .build();
                        Trigger trigger = TriggerBuilder.newTrigger().withSchedule(
                                CronScheduleBuilder.cronSchedule(mifssJob.getCronPattern())).build();
                        scheduler.scheduleJob(job, trigger);
                        mifssJob.setJobMessage("Job added to scheduler.");
                        try
                        {
                            mifssJobDao.updateMifssJob(mifssJob);
                        }
                        catch (Exception y)
                        {
                            logger.error(y);
                        }
                    }
                    catch (Exception x)
                    {
                        String errMessage = "Error occurred while trying to add new job to scheduler: " +
                                x.getMessage();
                        mifssJob.setJobState(MifssJobState.FAULTED);
                        mifssJob.setJobMessage(errMessage);
                        logger.error(errMessage);
                        logger.error(x);
                        try
                        {
                            mifssJobDao.updateMifssJob(mifssJob);
                        }
                        catch (Exception y)
                        {
                            logger.error(y);
                        }
                    }
                }
                else if (jobIsAddedToScheduler && mifssJob.getJobState() != MifssJobState.IN_PROGRESS)
                {
                    // An exception here is caught only by the outer handler, which ends this
                    // reload for all remaining jobs.
                    CronTriggerImpl oldTrigger = getTriggerOfJob(mifssJob.getJobName());
                    String oldCronExpression = oldTrigger.getCronExpression();
                    String currentCronExpression = mifssJob.getCronPattern();
                    // The comparison is on the raw text, so a pattern that differs only in spacing
                    // still causes a reschedule.
                    if (!oldCronExpression.equals(currentCronExpression))
                    {
                        try
                        {
                            Trigger newTrigger = TriggerBuilder.newTrigger().withSchedule(
                                    CronScheduleBuilder.cronSchedule(currentCronExpression)).build();
                            // The replacement trigger takes the old trigger's place for the same
                            // job.
                            scheduler.rescheduleJob(oldTrigger.getKey(), newTrigger);
                            String msg =
                                    "Replaced trigger for job " + mifssJob.getJobName() + " with " +
                                            currentCronExpression;
                            logger.info(msg);
                            try
                            {
                                mifssJob.setJobMessage(msg);
                                mifssJobDao.updateMifssJob(mifssJob);
                            }
                            catch (Exception y)
                            {
                                logger.error(y);
                            }
                        }
                        catch (Exception x)
                        {
                            // Unlike a failed add, a failed update keeps the job's state and old
                            // trigger; only the message records the error.
                            String errMsg =
                                    "Error occurred while trying to update trigger for job " + mifssJob.getJobName() +
                                            " with new cron pattern: " + currentCronExpression;
                            logger.warn(errMsg);
                            try
                            {
                                mifssJob.setJobMessage(errMsg);
                                mifssJobDao.updateMifssJob(mifssJob);
                            }
                            catch (Exception y)
                            {
                                logger.error(y);
                            }
                        }

                    }
                }
            }
        }
        catch (Exception z)
        {
            logger.error("Error occurred while trying to reload jobs." + z.getMessage());
            logger.error(z);
        }
    }

    /**
     * Every job here is scheduled with exactly one cron trigger, so the first trigger is taken and
     * cast to the cron implementation.
     */
    private CronTriggerImpl getTriggerOfJob(String jobName) throws Exception
    {
        List triggerList = scheduler.getTriggersOfJob(getJobKeyFromScheduler(jobName));
        return (CronTriggerImpl) triggerList.get(0);
    }

    private boolean isJobAddedToScheduler(MifssJob mifssJob) throws Exception
    {
        if (getJobKeyFromScheduler(mifssJob.getJobName()) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Scans every scheduled key on each call and returns the first whose name matches, or null. A
     * reload therefore scans once per database job.
     */
    private JobKey getJobKeyFromScheduler(String jobName) throws Exception
    {
        for (JobKey jobKey : scheduler.getJobKeys(null))
        {
            if (jobKey.getName().equals(jobName))
            {
                return jobKey;
            }
        }
        return null;
    }
}
