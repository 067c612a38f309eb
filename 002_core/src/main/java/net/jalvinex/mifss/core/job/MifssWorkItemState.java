/*
 * Work item states; jobs process WAITING items, marking each FINISHED or FAULTED.
 */
package net.jalvinex.mifss.core.job;

public enum MifssWorkItemState
{
    HALTED, PAUSED, FINISHED, WAITING, FAULTED, IN_PROGRESS
}
