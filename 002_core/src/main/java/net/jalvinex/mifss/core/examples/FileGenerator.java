/*
 * Creates a text file under /opt/mifss/tmp that holds a header line followed by 1000 random UUID
 * lines, and returns it so callers can upload it and later delete it.
 */
package net.jalvinex.mifss.core.examples;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class FileGenerator {

	/**
	 * generates a random file on a disk ....
	 */
	public File generateRandomFile() throws Exception {

		// createTempFile inserts its own unique part between the prefix and the suffix, and it
		// throws if the target folder does not exist.
		File randomFile = File.createTempFile(
				"random_file_" + UUID.randomUUID().toString() + "_", ".txt", new File("/opt/mifss/tmp"));

		String content = "random content: \n";

		for (int i = 0; i < 1000; i++) {
			content = content + UUID.randomUUID().toString() + "\n";
		}

		FileUtils.writeStringToFile(randomFile, content);

		return randomFile;

	}
}
