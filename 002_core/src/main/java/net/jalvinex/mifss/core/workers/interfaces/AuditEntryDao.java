package net.jalvinex.mifss.core.workers.interfaces;

import net.jalvinex.mifss.core.configurations.pojo.AuditEntry;

/**
 * Interface for persisting audit entries.
 */
public interface AuditEntryDao {

    /**
     * No checked exception is declared, so insert failures can only surface as unchecked
     * exceptions.
     */
    public void insertAuditEntry(AuditEntry auditEntry);
}
