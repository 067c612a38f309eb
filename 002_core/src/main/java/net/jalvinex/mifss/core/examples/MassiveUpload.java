/*
 * Builds the Spring context and defines a storage set named test_set. It then defines one
 * write-mode storage backed by a single pool in a fresh random folder and registers both through
 * StorageService. Finally it starts ten UploadWorker threads against that storage. main returns
 * right after starting the threads, and the workers keep running on the shared context that
 * AppContext holds.
 */
package net.jalvinex.mifss.core.examples;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageMode;
import net.jalvinex.mifss.core.configurations.pojo.StorageSetDef;
import net.jalvinex.mifss.core.examples.workers.UploadWorker;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.services.StorageService;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MassiveUpload {

	/**
	 * simple example where we create a new storage set with one storage and start
	 * adding files in to the storage
	 */
	public static void main(String... args) throws Exception {

		// This must happen before any getBean call and before the workers start, because
		// UploadWorker reads the same AppContext.
		AppContext.setApplicationContext(new ClassPathXmlApplicationContext("MifssContext.xml"));

		StorageService storageService = AppContext.getApplicationContext().getBean(StorageService.class);

		StorageSetDef storageSetDef = new StorageSetDef();
		storageSetDef.setLocked(false);
		storageSetDef.setName("test_set");
		storageSetDef.setDescription("desc");

		StorageDef storageDef = generateTestStorageDefinition(generateTestFsPool());

		storageService.createStorageSetDefintion(storageSetDef);
		// The storage is attached to the set by the set's name, so the set definition has to be
		// created first.
		storageService.createStorage(storageSetDef.getName(), storageDef);

		for (int i = 0; i < 10; i++) {

			// Each worker receives its index for log labels and the generated storage name, for
			// example MIFSS_test_4211.
			Thread t = new Thread(new UploadWorker(i,storageDef.getName()));
			t.start();

		}

	}

	/**
	 * Builds a one-element pool list whose storage_folder property points at a new UUID-named
	 * folder under /opt/mifss/ctests, so each run writes into a folder of its own.
	 */
	public static List<ContentPoolDef> generateTestFsPool() throws IOException {

		Set<Property> propList = new HashSet<>();
		String poolPath = "/opt/mifss/ctests" + File.separator + UUID.randomUUID().toString();

		Property prop = new Property("storage_folder", poolPath);
		propList.add(prop);

		ContentPoolDef cpd = new ContentPoolDef();
		cpd.setProperties(propList);
		cpd.setImplementation("fsContentPoll");
		cpd.setDescription("Pool description");
		cpd.setId(1);
		cpd.setWriteActive(true);
		cpd.setTitle("Pool title");

		List<ContentPoolDef> pools = new LinkedList<>();
		pools.add(cpd);

		return pools;

	}

	public static StorageDef generateTestStorageDefinition(List<ContentPoolDef> pools) throws IOException {

		// stamp is a decimal string between 0 and 100000 inclusive, and both the name and the
		// title use it, so two runs can draw the same stamp.
		String stamp = "" + randInt(0, 100000);

		StorageDef storage = new StorageDef();
		storage.setName("MIFSS_test_" + stamp);
		storage.setMode(StorageMode.WRITE);

		storage.setTitle("Title_" + stamp);
		storage.setTransformationHandlerName(null);
		storage.setChainedToStorageName(null);
		storage.setContentPoolDefs(pools);

		return storage;

	}

	private static int randInt(int min, int max) {

		// With min 0 and max 100000 the bound passed to nextInt is 100001, which yields values
		// from 0 to 100000.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		return rand.nextInt((max - min) + 1) + min;

	}

}
