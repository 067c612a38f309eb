/*
 * Exercises job and operation administration in the shared context. The database lives for the
 * whole JVM, so each test uses its own storage and job names. Operations are queued as work items
 * in WAITING. A job bound to a storage and an operation fires on its cron schedule and moves that
 * storage's waiting items to FINISHED or FAULTED, which awaitDone polls for. Paused jobs and jobs
 * in progress are expected to refuse changes.
 */
package net.jalvinex.mifss.core.job;

import static net.jalvinex.mifss.core.MifssTestContext.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.List;

import net.jalvinex.mifss.core.MifssTestContext;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.exceptions.JobDaoException;
import net.jalvinex.mifss.core.job.pojo.MifssJob;
import net.jalvinex.mifss.core.job.pojo.MifssJobLog;
import net.jalvinex.mifss.core.services.ContentService;
import net.jalvinex.mifss.core.services.StorageService;
import net.jalvinex.mifss.core.workers.interfaces.MifssJobDao;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs, operations and the Quartz scheduler on the real context.
 */
public class JobsTest {

    /**
     * Filled once by start and shared by all tests of the class.
     */
    private static StorageService storageService;
    private static ContentService contentService;
    private static File text;

    @BeforeClass
    public static void start() throws Exception {
        storageService = MifssTestContext.context().getBean(StorageService.class);
        contentService = MifssTestContext.context().getBean(ContentService.class);
        // A small text file in the shared in folder, for tests that need real content.
        text = new File(MifssTestContext.folder("in"), "job.txt");
        FileUtils.writeStringToFile(text, "job content", "utf-8");
    }

    /**
     * Waits up to 20 seconds for the work item to leave WAITING.
     */
    private static MifssWorkItemState awaitDone(Long workItemId) throws Exception {
        // 100 polls of 200 ms give the 20 seconds. The last state is returned even if still
        // WAITING, so a timeout shows up as a failed state assertion.
        for (int i = 0; i < 100 && storageService.getOperationState(workItemId) == MifssWorkItemState.WAITING; i++) {
            Thread.sleep(200);
        }
        return storageService.getOperationState(workItemId);
    }

    @Test
    public void jobsAreCreatedChangedPausedRestartedAndRemoved() throws Exception {
        MifssTestContext.createStorage("jobAdmin", null, null);
        // In Quartz syntax this fires once a day at one in the morning, so the job is not expected
        // to run while the test changes it.
        storageService.createJob("adminJob", "testOperation", "jobAdmin", "0 0 1 * * ?");
        MifssJob job = storageService.getJob("adminJob");
        assertEquals(MifssJobState.READY_TO_EXEC, job.getJobState());
        assertTrue(storageService.listJobs().stream().anyMatch(j -> j.getJobName().equals("adminJob")));

        job.setCronPattern("0 0 2 * * ?");
        storageService.updateJob(job);
        assertEquals("0 0 2 * * ?", storageService.getJob("adminJob").getCronPattern());

        storageService.pauseJob("adminJob");
        assertEquals(MifssJobState.PAUSE, storageService.getJob("adminJob").getJobState());
        // The job is already PAUSE, so a second pause is refused.
        assertRefused(() -> storageService.pauseJob("adminJob"));
        storageService.restartJob("adminJob");
        assertEquals(MifssJobState.READY_TO_EXEC, storageService.getJob("adminJob").getJobState());

        job = storageService.getJob("adminJob");
        // Only the fetched copy is changed; updateJob must refuse to save a job marked
        // IN_PROGRESS.
        job.setJobState(MifssJobState.IN_PROGRESS);
        // job is reassigned above, so an effectively final copy is needed for the lambda.
        MifssJob inProgress = job;
        assertRefused(() -> storageService.updateJob(inProgress));

        storageService.removeJob("adminJob");
        // Once removed, the name can no longer be looked up.
        assertRefused(() -> storageService.getJob("adminJob"));
        try {
            // The DAO reports a missing job with JobDaoException, not a service exception, so
            // assertRefused would not catch it and a plain try is used.
            MifssTestContext.context().getBean(MifssJobDao.class).removeMifssJob("adminJob");
            fail("a removed job was removed again");
        } catch (JobDaoException expected) {
        }
        assertRefused(() -> storageService.createJob("badJob", "noSuchOperation", "jobAdmin", "0 0 1 * * ?"));
    }

    @Test
    public void aJobInProgressCannotBeChanged() throws Exception {
        MifssTestContext.createStorage("jobBusy", null, null);
        storageService.createJob("busyJob", "testOperation", "jobBusy", "0 0 1 * * ?");
        MifssJob job = storageService.getJob("busyJob");
        job.setJobState(MifssJobState.IN_PROGRESS);
        // Writes IN_PROGRESS through the DAO directly, since updateJob refuses that state. This
        // stands for a job that is running.
        MifssTestContext.context().getBean(net.jalvinex.mifss.core.workers.interfaces.MifssJobDao.class).updateMifssJob(job);

        MifssJob change = storageService.getJob("busyJob");
        change.setJobState(MifssJobState.READY_TO_EXEC);
        assertRefused(() -> storageService.updateJob(change));
        assertRefused(() -> storageService.restartJob("busyJob"));
        assertRefused(() -> storageService.removeJob("busyJob"));
    }

    @Test
    public void operationsAreQueuedReadAndCancelledWhileWaiting() throws Exception {
        MifssTestContext.createStorage("opStore", null, null);
        // containsAll lets other registered operations exist beside these two.
        assertTrue(storageService.listOperations().containsAll(List.of("deleteContent", "testOperation")));

        // No job exists for opStore, so nothing picks the item up and it stays WAITING.
        Long id = storageService.executeOperation("testOperation", "opStore", "some-uuid");
        assertEquals(MifssWorkItemState.WAITING, storageService.getOperationState(id));
        assertNull(storageService.getOperationMessage(id));
        assertEquals("some-uuid", storageService.getOperationWorkItem(id).getContentUuid());

        // Cancelling removes the item: afterwards both its state lookup and a second cancel are
        // refused.
        storageService.cancelOperationNames(id);
        assertRefused(() -> storageService.getOperationState(id));
        assertRefused(() -> storageService.cancelOperationNames(id));
        assertRefused(() -> storageService.executeOperation("noSuchOperation", "opStore", "some-uuid"));
        assertRefused(() -> storageService.executeOperation("testOperation", "noSuchStorage", "some-uuid"));
    }

    @Test
    public void aReadyJobRunsItsOperationOnTheWaitingItemsOfItsStorage() throws Exception {
        MifssTestContext.createStorage("runStore", null, null);
        String uuid = contentService.writeContent("job.txt", text, "runStore").getUuid();
        // Pool 1, which holds the content, is made write-inactive and pool 2 is added. The
        // deletion must still reach the file in the older pool.
        ContentPoolDef written = storageService.getStorageDefinition("runStore").getContentPoolDefFromId(1);
        written.setWriteActive(false);
        storageService.modifyContentPool("runStore", written);
        // storageDef is used only to build a pool whose folder is pools/runStoreNext. It is never
        // saved as a storage. Its id becomes 2 so it does not clash with pool 1.
        ContentPoolDef next = MifssTestContext.storageDef("runStoreNext", null, null).getContentPoolDefs().get(0);
        next.setId(2);
        storageService.createContentPool("runStore", next);
        Long delete = storageService.executeOperation("deleteContent", "runStore", uuid);
        // No content has this uuid, so the item is expected to end FAULTED, with the uuid in its
        // message.
        Long missing = storageService.executeOperation("deleteContent", "runStore", "no-such-uuid");

        // 0/1 in the seconds field fires every second, so both items are handled well within
        // awaitDone's 20 seconds.
        storageService.createJob("runJob", "deleteContent", "runStore", "0/1 * * * * ?");
        assertEquals(MifssWorkItemState.FINISHED, awaitDone(delete));
        assertEquals(MifssWorkItemState.FAULTED, awaitDone(missing));
        assertTrue(storageService.getOperationMessage(missing).contains("no-such-uuid"));
        assertEquals(0, contentService.getContentCount("runStore"));
        // The file itself must be gone from pool 1's folder, not just its metadata row.
        assertTrue(FileUtils.listFiles(new File(MifssTestContext.BASE, "pools/runStore"), null, true).isEmpty());
        // A finished item can no longer be cancelled.
        assertRefused(() -> storageService.cancelOperationNames(delete));

        List<MifssJobLog> logs = storageService.listJobLogs("runStore", "runJob", "deleteContent");
        assertFalse(logs.isEmpty());
        // Log files must land under the job.log.folder property set by configure.
        assertTrue(new File(logs.get(0).getPathToLogFile()).getPath().startsWith(System.getProperty("job.log.folder")));
        assertTrue(storageService.getJobLogContent(logs.get(0).getId()).contains("Working on item: " + delete));
        // -1 names no log, so the read is refused.
        assertRefused(() -> storageService.getJobLogContent(-1L));
    }

    @Test
    public void aPausedJobDoesNotRunUntilItIsRestarted() throws Exception {
        MifssTestContext.createStorage("pauseStore", null, null);
        storageService.createJob("pauseJob", "testOperation", "pauseStore", "0/1 * * * * ?");
        storageService.pauseJob("pauseJob");
        Long id = storageService.executeOperation("testOperation", "pauseStore", "some-uuid");

        // Three seconds cover about three firings of the one-second schedule; the item must still
        // wait while the job is paused.
        Thread.sleep(3000);
        assertEquals(MifssWorkItemState.WAITING, storageService.getOperationState(id));
        storageService.restartJob("pauseJob");
        assertEquals(MifssWorkItemState.FINISHED, awaitDone(id));
    }
}
