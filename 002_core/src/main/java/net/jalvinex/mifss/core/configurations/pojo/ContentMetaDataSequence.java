/*
 * Is the JPA entity for mifss_content_sequence. It holds one counter value per storage, keyed by
 * the storage name.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "mifss_content_sequence")
public class ContentMetaDataSequence {
    /**
     * The storage name itself is the primary key, so each storage can have at most one sequence
     * row.
     */
    @Id
    private String storageName;

    private Long sequenceValue;

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public Long getSequenceValue() {
        return sequenceValue;
    }

    public void setSequenceValue(Long sequenceValue) {
        this.sequenceValue = sequenceValue;
    }
}
