/*
 * Job states; only jobs in READY_TO_EXEC are scheduled and run.
 */
package net.jalvinex.mifss.core.job;

public enum MifssJobState
{
    IN_PROGRESS, PAUSE, FAULTED, READY_TO_EXEC
}
