/*
 * An operation that does no real work. It only writes to the job logger that the work item, named
 * by its id, has started.
 */
package net.jalvinex.mifss.core.workers.operations;

import net.jalvinex.mifss.core.exceptions.MifssOperationException;
import net.jalvinex.mifss.core.job.pojo.MifssWorkItem;
import net.jalvinex.mifss.core.workers.interfaces.MifssOperation;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class TestOperation implements MifssOperation {



    @Override
    public void executeOperation(MifssWorkItem mifssWorkItem,  Logger jobLogger) throws MifssOperationException {
        jobLogger.info("operation on work item "+mifssWorkItem.getId()+" started");
    }



}
