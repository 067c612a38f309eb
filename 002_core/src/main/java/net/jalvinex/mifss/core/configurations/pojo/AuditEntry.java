/*
 * Is the JPA entity for one row of the mifss_audit table. Each row records a single audited event:
 * which content and storage it touched, the token and its owner, connection details, a free-text
 * detail payload, the event type and when it happened. The class holds no logic; whatever writes
 * audit rows fills these fields through the setters and persists the object.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "mifss_audit")
public class AuditEntry {
    /**
     * Surrogate key. The persistence provider picks the generation strategy, so callers leave it
     * null on new entries.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;
    private String contentUuid;
    private String storageName;
    private String tokenValue;
    private String tokenOwner;
    private String connectionInfo;
    /**
     * Mapped as a large object, so detail text is not limited to the default string column length.
     */
    @Lob
    private String eventDetails;

    /**
     * Stored as the enum constant's name rather than its ordinal. Adding or reordering
     * AuditEventType constants therefore keeps existing rows readable, but renaming a constant
     * does not.
     */
    @Enumerated(EnumType.STRING)
    private AuditEventType eventType;
    /**
     * Mapped as a full timestamp, so the time of day is kept along with the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date eventDate;

    public String getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(String eventDetails) {
        this.eventDetails = eventDetails;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContentUuid() {
        return contentUuid;
    }

    public void setContentUuid(String contentUuid) {
        this.contentUuid = contentUuid;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public String getTokenOwner() {
        return tokenOwner;
    }

    public void setTokenOwner(String tokenOwner) {
        this.tokenOwner = tokenOwner;
    }

    public String getConnectionInfo() {
        return connectionInfo;
    }

    public void setConnectionInfo(String connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public AuditEventType getEventType() {
        return eventType;
    }

    public void setEventType(AuditEventType eventType) {
        this.eventType = eventType;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }
}
