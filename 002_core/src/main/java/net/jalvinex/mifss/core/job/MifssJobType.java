/*
 * Names the scheduling kinds a job can have: cron, periodic, single run.
 */
package net.jalvinex.mifss.core.job;

public enum MifssJobType
{
    CRON, PERIODIC, SINGLE_RUN
}
