package net.jalvinex.mifss.core.workers.interfaces;

import net.jalvinex.mifss.core.exceptions.MifssOperationException;
import net.jalvinex.mifss.core.job.pojo.MifssWorkItem;

import org.apache.log4j.Logger;

/**
 * Mifss operations are predefined actions, that can be stored as job items into Mifss JobArchive. Mifss can
 * poll at predefined speed this job table and start operations, that are subject of current node.
 * <p/>
 * Here are simple Mifss Operation examples, that can be executed:
 * 1. COPY contents to some other tape.
 * 2. COPY contents to some other system
 * 3. Send e-mail messages to DR or fellow administrator.
 *
 */

public interface MifssOperation {

    

    /**
     * Runs one work item, writing messages to the supplied job logger. Failures are reported as
     * MifssOperationException.
     */
    public void executeOperation(MifssWorkItem mifssWorkItem, Logger jobLogger) throws MifssOperationException;

}
