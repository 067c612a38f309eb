package net.jalvinex.mifss.core.lib;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MifssProperties {

	/**
	 * Injected by Spring from the job.log.folder property; the expression gives no default.
	 */
	@Value("${job.log.folder}")
	private String jobLogFolder;

	public String getJobLogFolder() {
		return jobLogFolder;
	}

}
