/*
 * JPA entity for one row of mifss_job, keyed by jobName. It holds the job's operation and storage,
 * its cron pattern, a message, its state, and the timestamps of its last start and completion. The
 * table's unique constraint allows one job for each pair of operation_name and storage_name, so
 * the database rejects a second job with the same pair. All fields are plain properties read and
 * written through the getters and setters.
 */
package net.jalvinex.mifss.core.job.pojo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

import net.jalvinex.mifss.core.job.MifssJobState;

@Entity
@Table(name = "mifss_job", uniqueConstraints = @UniqueConstraint(columnNames = { "operation_name", "storage_name" }))
public class MifssJob {

	// Assigned, not generated: jobName must be set before the entity is persisted.
	@Id
	private String jobName;
	@Column(name = "operation_name")
	private String operationName;
	@Column(name="storage_name")
	private String storageName;
	@Column(name="job_message")
	private String jobMessage;
	@Column(name="cron_pattern")
	private String cronPattern;
	// Stored as the enum constant's name, so renaming a MifssJobState constant breaks rows already
	// saved.
	@Enumerated(EnumType.STRING)
	@Column(name = "job_state")
	private MifssJobState jobState;
	// TIMESTAMP keeps both the date and the time of day.
	@Column(name = "last_started_date")
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastStartedDate;
	@Column(name = "last_completed_date")
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastCompletedDate;
	
	
	public String getJobMessage() {
		return jobMessage;
	}
	public void setJobMessage(String jobMessage) {
		this.jobMessage = jobMessage;
	}
	public Date getLastStartedDate() {
		return lastStartedDate;
	}
	public void setLastStartedDate(Date lastStartedDate) {
		this.lastStartedDate = lastStartedDate;
	}
	public Date getLastCompletedDate() {
		return lastCompletedDate;
	}
	public void setLastCompletedDate(Date lastCompletedDate) {
		this.lastCompletedDate = lastCompletedDate;
	}
	public String getCronPattern() {
		return cronPattern;
	}
	public void setCronPattern(String cronPattern) {
		this.cronPattern = cronPattern;
	}
	public String getStorageName() {
		return storageName;
	}
	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	
	
	public MifssJobState getJobState() {
		return jobState;
	}
	public void setJobState(MifssJobState jobState) {
		this.jobState = jobState;
	}

}
