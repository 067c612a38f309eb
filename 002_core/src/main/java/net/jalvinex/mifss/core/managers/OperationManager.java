/*
 * Queues operation requests as work items and answers queries about them by work item id.
 * executeOperation checks the storage name against StorageManager and the operation name against
 * the MifssOperation beans in the Spring context. It then persists a WAITING work item and returns
 * the id the DAO assigns. The other methods fetch that item again to report its state or message,
 * or to delete it while it is still WAITING. Failures are rethrown as OperationManagerException.
 */
package net.jalvinex.mifss.core.managers;

import java.util.Arrays;
import java.util.List;

import net.jalvinex.mifss.core.exceptions.OperationManagerException;
import net.jalvinex.mifss.core.job.MifssWorkItemState;
import net.jalvinex.mifss.core.job.pojo.MifssWorkItem;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.workers.interfaces.MifssOperation;
import net.jalvinex.mifss.core.workers.interfaces.MifssWorkItemDao;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationManager {
	private static Logger logger = Logger.getLogger(OperationManager.class);

	@Autowired
	private MifssWorkItemDao mifssWorkItemDao;

	@Autowired
	private StorageManager storageManager;

	public Long executeOperation(String operationName, String storageName, String contentUuid)
			throws OperationManagerException {
		try {
			boolean operationNameListed = false;
			boolean storageNameListed = false;

			// Both scans run before either check, and storage is checked first, so when both names
			// are unknown only the storage error is reported.
			for (String sn : storageManager.listStorageNames()) {
				if (sn.equals(storageName)) {
					storageNameListed = true;
					break;
				}
			}

			for (String on : listOperations()) {
				if (on.equals(operationName)) {
					operationNameListed = true;
					break;
				}
			}

			if (!storageNameListed) {
				throw new OperationManagerException("Storage " + storageName + " is not defined.");
			}

			if (!operationNameListed) {
				throw new OperationManagerException("Operation " + operationName + " is not defined.");
			}

			MifssWorkItem workItem = new MifssWorkItem();
			workItem.setOperationName(operationName);
			workItem.setStorageName(storageName);
			
			// contentUuid is stored as given, with no lookup against the storage.
			workItem.setContentUuid(contentUuid);

			workItem.setWorkItemState(MifssWorkItemState.WAITING);
			
			// The returned id is the handle that getWorkItem, getOperationState,
			// getOperationMessage and cancelOperation expect.
			return mifssWorkItemDao.persistWorkItem(workItem);
	
		} catch (Exception x) {
			String errMsg = "Error occurred while trying to add new work item for operation " + operationName + ". "
					+ x.getMessage();
			logger.error(errMsg);
			logger.error(x);
			throw new OperationManagerException(errMsg, x);
		}

	}

	public MifssWorkItem getWorkItem(Long workItemId) throws OperationManagerException {
		try{
			return mifssWorkItemDao.getWorkItem(workItemId);
		}catch(Exception x) {
			// Rethrown with the original message and without logging.
			throw new OperationManagerException(x.getMessage(), x);
		}
	}

	public MifssWorkItemState getOperationState(Long workItemId) throws OperationManagerException {

		try{
			MifssWorkItem workItem = mifssWorkItemDao.getWorkItem(workItemId);
			// A null work item makes this line throw NullPointerException, which is wrapped below.
			return workItem.getWorkItemState();
		}catch(Exception x) {
			throw new OperationManagerException(x.getMessage(), x);
		}
}

	public String getOperationMessage(Long workItemId) throws OperationManagerException {
		try{
			MifssWorkItem workItem = mifssWorkItemDao.getWorkItem(workItemId);
			return workItem.getOperationMessage();
		}catch(Exception x) {
			throw new OperationManagerException(x.getMessage(), x);
		}
		}

	public void cancelOperation(Long workItemId) throws OperationManagerException {
		try {
			MifssWorkItem workItem = mifssWorkItemDao.getWorkItem(workItemId);
			MifssWorkItemState state = workItem.getWorkItemState();
			// Only a WAITING item is deleted; an item in any other state is left as is and the
			// call fails.
			if (state == MifssWorkItemState.WAITING) { // we can remove only these
														// record
				try {
					mifssWorkItemDao.removeWorkItem(workItemId);
				} catch (Exception x) {
					String errMsg = "Error occurred while trying to remove work item" + workItemId + ". "
							+ x.getMessage();
					logger.error(errMsg);
					logger.error(x);
					throw new OperationManagerException(errMsg, x);
				}
			} else {
				String errMsg = "Work item with ID " + workItemId + " has state " + state
						+ ". Operation can not be canceled.";
				logger.error(errMsg);
				throw new OperationManagerException(errMsg);
			}
		} catch(Exception x) {
			throw new OperationManagerException(x.getMessage(), x);
		}
		
	}
	
	public List<String> listOperations() {
		// Bean names, not instances, serve as operation names, so registering a new MifssOperation
		// bean makes it a valid name with no other change.
		String[] list = AppContext.getApplicationContext().getBeanNamesForType(MifssOperation.class);
		return Arrays.asList(list);
	}

}
