/*
 * JPA entity for one row of mifss_job_log, recording a single job run. It holds the job, operation
 * and storage the run belonged to, when it started and completed, and the path of its log file.
 * Rows carry a generated id and no unique constraint, so many rows may name the same job, while
 * MifssJob keeps only the last start and completion.
 */
package net.jalvinex.mifss.core.job.pojo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "mifss_job_log")
public class MifssJobLog {

	/**
	 * The id comes from the mifss_id_sequence table, from the row whose id_name is job_log.
	 * MifssWorkItem uses the same table under its own row, work_item, so the two counters advance
	 * separately.
	 */
	@Id
	@GeneratedValue(generator = "idGenJobLog")
	@TableGenerator(name = "idGenJobLog", table = "mifss_id_sequence", pkColumnName = "id_name", valueColumnName = "id_value", pkColumnValue = "job_log")
	private Long id;
	
	@Column(name = "path_to_log_file")
	private String pathToLogFile;
	
	@Column(name = "completed_date")
	@Temporal(TemporalType.TIMESTAMP)
	private Date completedDate;
	
	@Column(name = "started_date")
	@Temporal(TemporalType.TIMESTAMP)
	private Date startedDate;
	
	
	@Column(name="storage_name")
	private String storageName;
	
	@Column(name = "operation_name")
	private String operationName;
	
	/**
	 * A plain string column; the entity maps no relation from it to MifssJob.
	 */
	@Column(name = "job_name")
	private String jobName;
	
	
	
	

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPathToLogFile() {
		return pathToLogFile;
	}

	public void setPathToLogFile(String pathToLogFile) {
		this.pathToLogFile = pathToLogFile;
	}

	public Date getCompletedDate() {
		return completedDate;
	}

	public void setCompletedDate(Date completedDate) {
		this.completedDate = completedDate;
	}

	public String getStorageName() {
		return storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public Date getStartedDate() {
		return startedDate;
	}

	public void setStartedDate(Date startedDate) {
		this.startedDate = startedDate;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	
	
	

}
