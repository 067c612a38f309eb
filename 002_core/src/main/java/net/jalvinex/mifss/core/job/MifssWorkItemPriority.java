/*
 * Priority levels a work item can carry: LOW, MEDIUM, HIGH.
 */
package net.jalvinex.mifss.core.job;

public enum MifssWorkItemPriority
{
    LOW, MEDIUM, HIGH
}
