/*
 * Runs one queued work item as a content deletion. It reads the content uuid and storage name from
 * the item, rejects either when null or empty, and asks ContentManager to delete that content.
 */
package net.jalvinex.mifss.core.workers.operations;

import net.jalvinex.mifss.core.exceptions.MifssOperationException;
import net.jalvinex.mifss.core.job.pojo.MifssWorkItem;
import net.jalvinex.mifss.core.managers.ContentManager;
import net.jalvinex.mifss.core.workers.interfaces.MifssOperation;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DeleteContent implements MifssOperation {

    @Autowired
    private ContentManager contentManager;



    @Override
    public void executeOperation(MifssWorkItem mifssWorkItem, Logger jobLogger) throws MifssOperationException {


        String contentUuid = mifssWorkItem.getContentUuid();

        String storageName = mifssWorkItem.getStorageName();

        // Both checks run before deleteContent, so a bad item fails without any deletion being
        // attempted.
        if (contentUuid == null || contentUuid.isEmpty()) throw new MifssOperationException("Content uuid is empty.");

        if (storageName == null || storageName.isEmpty()) throw new MifssOperationException("Storage name is empty.");

        try {

            contentManager.deleteContent(storageName, contentUuid);

        } catch (Exception x) {

            // The failure is logged to the job's logger first, because the rethrown exception
            // carries only the uuid and storage name, not the cause.
            jobLogger.error(x);

            throw new MifssOperationException("Error occurred while trying to delete content " + contentUuid + " on storage " + storageName);
        }
    }
}
