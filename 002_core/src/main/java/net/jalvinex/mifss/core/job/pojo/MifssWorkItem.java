/*
 * JPA entity for one row of mifss_work_item: a unit of work that applies a named operation to one
 * content item, identified by its UUID, in a named storage. It also holds a state, a free-text
 * message, and creation and update timestamps. The id is drawn from the shared mifss_id_sequence
 * table and has no setter, so callers leave it to the persistence provider.
 */
package net.jalvinex.mifss.core.job.pojo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import net.jalvinex.mifss.core.job.MifssWorkItemState;

@Entity
@Table(name = "mifss_work_item")
public class MifssWorkItem {

	@Id
	@GeneratedValue(generator = "idGen")
	@TableGenerator(name = "idGen", table = "mifss_id_sequence", pkColumnName = "id_name", valueColumnName = "id_value", pkColumnValue = "work_item")
	private Long id;
	
	private String storageName;
	
	private String contentUuid;
	private String operationName;
	/**
	 * Saved by constant name, so renaming a MifssWorkItemState constant breaks stored rows.
	 */
	@Enumerated(EnumType.STRING)
	private MifssWorkItemState workItemState;
	
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdDate;
	
	@Temporal(TemporalType.TIMESTAMP)
	private Date updatedDate;
	@Lob
	private String operationMessage;
	
	
	

	public Long getId() {
		return id;
	}

	public String getStorageName() {
		return storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public String getContentUuid() {
		return contentUuid;
	}

	public void setContentUuid(String contentUuid) {
		this.contentUuid = contentUuid;
	}

	public MifssWorkItemState getWorkItemState() {
		return workItemState;
	}

	public void setWorkItemState(MifssWorkItemState workItemState) {
		this.workItemState = workItemState;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationMessage() {
		return operationMessage;
	}

	public void setOperationMessage(String operationMessage) {
		this.operationMessage = operationMessage;
	}

	
	

}
