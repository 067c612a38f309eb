/*
 * Records audit events for a storage through AuditEntryDao, but only when StorageManager reports
 * that event type as auditable for that storage. Each public method gets a base entry from
 * getAuditEntry, stamped with the current date, event type and storage name. It then sets its own
 * extra fields and inserts the entry. When the event is not auditable or the settings check
 * throws, no entry is written and no exception reaches the caller from that check.
 */
package net.jalvinex.mifss.core.managers;

import java.util.Date;

import net.jalvinex.mifss.core.configurations.pojo.AuditEntry;
import net.jalvinex.mifss.core.configurations.pojo.AuditEventType;
import net.jalvinex.mifss.core.configurations.pojo.UserToken;
import net.jalvinex.mifss.core.workers.interfaces.AuditEntryDao;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuditManager {

    private static Logger logger = Logger.getLogger(AuditManager.class);

    @Autowired
    private AuditEntryDao auditEntryDao;
    @Autowired
    private StorageManager storageManager;

    /**
     * Sets only the event details; content uuid, connection info and token fields stay unset.
     */
    public void auditBasicEvent(String storageName, AuditEventType eventType, String eventDetails) {
        AuditEntry auditEntry = getAuditEntry(storageName, eventType);
        if (auditEntry != null) {
            auditEntry.setEventDetails(eventDetails);
            auditEntryDao.insertAuditEntry(auditEntry);
        }
    }// end

    public void auditBasicEventWithUuid(String storageName, AuditEventType eventType, String contentUuid, String eventDetails) {
        AuditEntry auditEntry = getAuditEntry(storageName, eventType);
        if (auditEntry != null) {
            auditEntry.setContentUuid(contentUuid);
            auditEntry.setEventDetails(eventDetails);
            auditEntryDao.insertAuditEntry(auditEntry);
        }
    } // end

    /**
     * The token is optional: with a null token the entry is still written, just without a token
     * value and owner.
     */
    public void auditUserTokenEvent(String storageName, AuditEventType eventType, UserToken userToken, String contentUuid, String connectionInfo, String eventDetails) {
        AuditEntry auditEntry = getAuditEntry(storageName, eventType);
        if (auditEntry != null) {
            auditEntry.setConnectionInfo(connectionInfo);
            auditEntry.setContentUuid(contentUuid);
            auditEntry.setEventDetails(eventDetails);
            if (userToken != null) {
                auditEntry.setTokenValue(userToken.getTokenValue());
                auditEntry.setTokenOwner(userToken.getTokenOwner());
            }
            auditEntryDao.insertAuditEntry(auditEntry);
        }
    } // end

    /**
     * Returns null both when the event is not audited and when the check fails, and each caller
     * treats a null result the same way by skipping the insert.
     */
    private AuditEntry getAuditEntry(String storageName, AuditEventType eventType) {
        try {
            if (!storageManager.isEventAuditable(storageName, eventType)) {
                return null;
            }
            AuditEntry auditEntry = new AuditEntry();
            auditEntry.setEventDate(new Date());
            auditEntry.setEventType(eventType);
            auditEntry.setStorageName(storageName);
            return auditEntry;
        } catch (Exception x) {
            // Failures are logged, not rethrown, so a broken audit settings lookup does not
            // interrupt the operation being audited.
            logger.error("Error occurred while checking audit settings. Reason for failure: " + x.getMessage());
            logger.error(x);
            return null;
        }
    }// end

}// end class
