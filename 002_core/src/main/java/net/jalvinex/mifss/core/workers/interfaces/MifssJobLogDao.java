package net.jalvinex.mifss.core.workers.interfaces;

import java.util.List;

import net.jalvinex.mifss.core.job.pojo.MifssJobLog;

public interface MifssJobLogDao {



    /**
     * Log entries are filtered by storage name, job name and operation name.
     */
    public List<MifssJobLog> listMifssJobLogs(String storageName, String jobName, String operationName);

    /**
     * Returns a Long id, the same kind of key that getMifssJobLog and removeMifssJobLog take.
     */
    public Long persistMifssJobLog(MifssJobLog mifssJobLog);

    public void updateMifssJobLog(MifssJobLog mifssJobLog);

    public void removeMifssJobLog(Long id);

    public MifssJobLog getMifssJobLog(Long id);



}
