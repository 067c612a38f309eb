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

	/**
	 * Port of the /api/v2 server.
	 */
	@Value("${server.port}")
	private int serverPort;

	/**
	 * Lifetime of a user token that is asked for without one.
	 */
	@Value("${token.default.expiry}")
	private int tokenDefaultExpiry;

	public String getJobLogFolder() {
		return jobLogFolder;
	}

	public int getServerPort() {
		return serverPort;
	}

	public int getTokenDefaultExpiry() {
		return tokenDefaultExpiry;
	}

}
