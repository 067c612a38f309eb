/*
 * Runs ten round trips against one storage. Each trip generates a random file, writes it through
 * ContentService, reads it back by the returned uuid into a temp file, and compares the SHA-256
 * hashes of the two files. Any failure in an iteration is logged and the loop moves on to the next
 * file.
 */
package net.jalvinex.mifss.core.examples.workers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.examples.FileGenerator;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.services.ContentService;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UploadWorker implements Runnable {

	private int id;
	private String storageName;
	
	static Logger logger = Logger.getLogger(UploadWorker.class);
	public UploadWorker(int id, String storageName) {
		this.id = id;
		this.storageName = storageName;
	}

	@Override
	public void run() {

		logger.info("Thread " + id + " started.");
		
		// The context must already be set in AppContext, as MassiveUpload does before it starts
		// the threads.
		ContentService contentService = AppContext.getApplicationContext().getBean(ContentService.class);

		for (int i = 0; i < 10; i++) {

			try {

				FileGenerator fg = new FileGenerator();
				File fileIN = fg.generateRandomFile();

				ContentMetaDataDef cmd = contentService.writeContent(fileIN.getName(), fileIN, storageName);

				String shaIN = DigestUtils.sha256Hex(Files.readAllBytes(Paths.get(fileIN.toURI())));

				File fileOUT = File.createTempFile(UUID.randomUUID().toString(), ".txt");
				// The read uses the uuid from the write's metadata, so it can only run after
				// writeContent has returned.
				contentService.retriveContent(fileOUT, cmd.getUuid(), storageName, true);

				String shaOUT = DigestUtils.sha256Hex(Files.readAllBytes(Paths.get(fileOUT.toURI())));

				
				
				// Left-padding the worker/iteration label to eight characters, for example "
				// 3/7", keeps the log columns aligned.
				logger.info(StringUtils.leftPad(id + "/"+i, 8,' ')+ " CHECKING HASHES:  " + shaIN.equals(shaOUT) + " - " + shaIN + " | " + shaOUT + " uuid: " + cmd.getUuid());

				FileUtils.forceDelete(fileIN);
				FileUtils.forceDelete(fileOUT);

				// The mismatch is thrown only after both files are deleted, so the catch below
				// logs it like any other failure and the loop continues.
				if(!shaIN.equals(shaOUT)) {
					throw new Exception("Hash mismatch " + shaIN + " "+ shaOUT);
				}
			} catch (Exception e) {
				logger.error(e,e);
			}

		}
		
		logger.info("Thread " + id + " stopped.");

	}

}
