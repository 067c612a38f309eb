package net.jalvinex.mifss.core.lib;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * File copying for the content pools.
 */
public class FileHelper {

	/**
	 * Copies source to target, replacing a file that is already there.
	 */
	public static void copyFile(File source, File target) throws IOException {
		FileUtils.copyFile(source, target);
	}
}
