/*
 * Writes every file found directly in one fixed folder into storage through the contentService
 * bean. All the work runs in the constructor, and it relies on BaseExample's static block having
 * loaded the context before the bean lookup.
 */
package net.jalvinex.mifss.core.examples;

import java.io.File;
import java.util.Collection;

import net.jalvinex.mifss.core.exceptions.ContentServiceException;
import net.jalvinex.mifss.core.services.ContentService;

import org.apache.commons.io.FileUtils;

public class Example2 extends BaseExample {

	/**
	 * put files in to the mifss storage ...
	 */
	public static void main(String... args) {

		new Example2();

	}

	public Example2() {

		ContentService cs = (ContentService) this.getBean("contentService");

		// write files in to storage ...
		try {
			// A null extension array accepts every file, and false keeps the listing to the top
			// folder without descending into subdirectories.
			Collection<File> list = FileUtils.listFiles(new File("C:/temp/exampleFiles"), null, false);

			for (File f : list) {

				cs.writeContent("fdsfvgsdf", f, "d");

			}
		} catch (ContentServiceException e) {
			e.printStackTrace();
		}

	}

}
