/*
 * Resolves, creates and wipes content pools described by ContentPoolDef entries. A pool's handler
 * is looked up as the Spring bean named by the definition's implementation, then given its
 * definition and initialized before any other call. createPools does this for each pool of a
 * storage, creates the pool and records a CREATE_POOL audit event. Bean and handler errors are
 * logged and rethrown as PoolManagerException.
 */
package net.jalvinex.mifss.core.managers;

import net.jalvinex.mifss.core.configurations.pojo.AuditEventType;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.exceptions.ContentPoolHandlerException;
import net.jalvinex.mifss.core.exceptions.PoolManagerException;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.workers.interfaces.ContentPoolHandler;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PoolManager {
	
	private static final Logger logger = Logger.getLogger(PoolManager.class);
	
	@Autowired
	private AuditManager auditManager;
	

	/**
	 * A no-argument constructor; auditManager is injected into the field after construction.
	 */
	public PoolManager() {
		
	}
	
	public void createPools(StorageDef storageDef) throws PoolManagerException{
		// Pools are processed in list order and the first failure ends the loop, so pools created
		// before it stay created and audited.
		for (ContentPoolDef contentPoolDef : storageDef.getContentPoolDefs()) {
			ContentPoolHandler poolImpl = null;
			try {
				poolImpl = getContentPoolImplementation(contentPoolDef);	
				poolImpl.createPool();
				// The audit is written only after createPool returns, with the definition's
				// toString as detail.
				auditManager.auditBasicEvent(storageDef.getName(), AuditEventType.CREATE_POOL, contentPoolDef.toString());
				
			} catch (BeansException be) {
				logger.error("Can not find bean definiton for pool implementation "
						+ contentPoolDef.getImplementation());
				throw new PoolManagerException(be.getMessage(), be);
			}catch (ContentPoolHandlerException e) {
				logger.error("Error occured while trying to create new new pool:" + contentPoolDef.getTitle() + " " +  e.getMessage() );
				throw new PoolManagerException("Creating pool error", e);
			}
		}
		
	}

	public ContentPoolHandler getContentPoolImplementation(ContentPoolDef contentPoolDef)
			throws PoolManagerException {
		ContentPoolHandler poolImpl = null;
		try {
			// A bean that is not a ContentPoolHandler fails this cast with ClassCastException,
			// which neither catch handles.
			poolImpl = (ContentPoolHandler)AppContext.getApplicationContext().getBean(
					contentPoolDef.getImplementation());
			
			// The definition is set on the handler before initializePool, which receives the same
			// definition as an argument.
			poolImpl.setContentPoolDef(contentPoolDef);
			poolImpl.initializePool(contentPoolDef);
			return poolImpl;
		} catch (BeansException be) {
			logger.error("Can not find bean definiton for pool implementation "
					+ contentPoolDef.getImplementation());
			throw new PoolManagerException(be.getMessage(), be);
		} catch (ContentPoolHandlerException e) {
			logger.error("initializing pool error " + contentPoolDef.getImplementation());
			throw new PoolManagerException(e.getMessage(), e);
		}
	}

	public void wipePoolData(ContentPoolDef contentPoolDef)
			throws PoolManagerException {
		// Resolution sits outside the try, so a lookup or initialization failure propagates as the
		// PoolManagerException built there. Only wipe errors are logged here.
		ContentPoolHandler cph = getContentPoolImplementation(contentPoolDef);
		try {
			cph.wipeCompleteData(contentPoolDef);
		} catch (ContentPoolHandlerException e) {
			logger.error("Error occured while trying to remove pool:" + contentPoolDef.getTitle() + " : " +  e.getMessage());
			throw new PoolManagerException(e);
		}
	}
	

}
