/*
 * Closes streams and writers without throwing: a null argument is skipped, and an IOException from
 * close is logged and swallowed. The methods are instance methods, and since neither throws, one
 * finally block can close several resources in turn.
 */
package net.jalvinex.mifss.core.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * Stream helpers for the configuration handler. A failure to close is only logged.
 */
public class UtilHelper {

	private static Logger logger = Logger.getLogger(UtilHelper.class);

	public void closeInputStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				logger.error("Error occurred while closing input stream.", e);
			}
		}
	}

	public void closeOutputStreamWriter(Writer w) {
		if (w != null) {
			try {
				w.close();
			} catch (IOException e) {
				logger.error("Error occurred while closing output stream writer.", e);
			}
		}
	}
}
