/*
 * Stores audit entries through a container-injected JPA EntityManager, one insert per call.
 */
package net.jalvinex.mifss.core.workers;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import net.jalvinex.mifss.core.configurations.pojo.AuditEntry;
import net.jalvinex.mifss.core.workers.interfaces.AuditEntryDao;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * Implementation of AuditEntry dao
 *
 */
@Repository
public class AuditEntryDaoImpl implements AuditEntryDao {

    @PersistenceContext
    EntityManager em;

    @Override
    @Transactional
    public void insertAuditEntry(AuditEntry auditEntry) {
        // @Transactional opens or joins a transaction so persist is allowed; the row is written
        // when that transaction commits.
        em.persist(auditEntry);
    }

}
