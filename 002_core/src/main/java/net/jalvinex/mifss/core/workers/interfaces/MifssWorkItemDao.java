/*
 * Declares storage of MifssWorkItem records keyed by a Long id, with listing filtered by operation
 * name, storage name and state.
 */
package net.jalvinex.mifss.core.workers.interfaces;

import java.util.List;

import net.jalvinex.mifss.core.exceptions.MifssWorkItemDaoException;
import net.jalvinex.mifss.core.job.MifssWorkItemState;
import net.jalvinex.mifss.core.job.pojo.MifssWorkItem;

public interface MifssWorkItemDao {

    /**
     * The id returned here is the key that removeWorkItem and getWorkItem take later.
     */
    public Long persistWorkItem(MifssWorkItem mifssWorkItem);

    public void removeWorkItem(Long id) throws MifssWorkItemDaoException;

    public void updateWorkItem(MifssWorkItem mifssWorkItem);

    /**
     * Filters work items by operation name, storage name and state.
     */
    public List<MifssWorkItem> getWorkItems(String operationName, String storageName, MifssWorkItemState state);

    public MifssWorkItem getWorkItem(Long id) throws MifssWorkItemDaoException;



}
