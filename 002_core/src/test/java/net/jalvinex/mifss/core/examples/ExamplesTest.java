/*
 * Runs the two example programs unchanged and checks what they leave in storage. MassiveUpload
 * starts its own context, which the test fetches from AppContext. The test waits for its workers,
 * reads every file back, removes the storage and set it made, and then closes that context.
 * Example2 writes into storage d of the shared context. The test closes the example's context
 * before counting, then points AppContext back at the shared one.
 */
package net.jalvinex.mifss.core.examples;

import static org.junit.Assert.assertEquals;

import java.io.File;

import net.jalvinex.mifss.core.MifssTestContext;
import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.services.ContentService;
import net.jalvinex.mifss.core.services.StorageService;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The two examples, run as they are, each in the context that it starts itself.
 */
public class ExamplesTest {

    @Test
    public void massiveUploadWritesAndReadsBackAHundredFiles() throws Exception {
        // Called only for its side effects: the system properties and the shared set, in place
        // before the example starts its own context.
        MifssTestContext.context();
        // The example's working folder must exist before main runs; the wait below also watches it
        // empty.
        File tmp = new File("/opt/mifss/tmp");
        FileUtils.forceMkdir(tmp);
        MassiveUpload.main();
        ApplicationContext example = AppContext.getApplicationContext();
        try {
            StorageService storageService = example.getBean(StorageService.class);
            ContentService contentService = example.getBean(ContentService.class);
            // The example names its own set, test_set; its first storage is the one checked.
            String storage = storageService.listStorageDefinitionsForStorageSetDefinition("test_set").get(0).getName();
            // the workers delete each generated file once it has been read back
            for (int i = 0; i < 600 && (contentService.getContentCount(storage) < 100 || tmp.list().length > 0); i++) {
                // At most 600 waits of 100 ms, that is 60 seconds, ending early once 100 items are
                // stored and the folder is empty.
                Thread.sleep(100);
            }
            assertEquals(100, contentService.getContentCount(storage));
            for (ContentMetaDataDef content : contentService.getContentList(storage, 0, 100).getList()) {
                // Verification on means each stored hash is checked, so any damaged file fails the
                // test.
                contentService.retriveContent(File.createTempFile("massive", ".txt"), content.getUuid(), storage, true);
            }
            storageService.removeStorage(storage);
            storageService.removeStorageSetDefinition("test_set");
        } finally {
            ((ConfigurableApplicationContext) example).close();
        }
    }

    @Test
    public void example2UploadsTheFilesOfItsFolder() throws Exception {
        ContentService contentService = MifssTestContext.context().getBean(ContentService.class);
        // Created in the shared context before the example runs, so the example finds storage d
        // there.
        MifssTestContext.createStorage("d", null, null);
        File folder = new File("C:/temp/exampleFiles");
        try {
            FileUtils.writeStringToFile(new File(folder, "one.txt"), "one", "utf-8");
            FileUtils.writeStringToFile(new File(folder, "two.txt"), "two", "utf-8");
            Example2.main();
            ((ConfigurableApplicationContext) AppContext.getApplicationContext()).close();
            // Counted through the shared context's service, after the example's own context is
            // closed.
            assertEquals(2, contentService.getContentCount("d"));
        } finally {
            FileUtils.deleteDirectory(new File("C:"));
            // Example2 registered its own context in AppContext; this call puts the shared one
            // back.
            MifssTestContext.context();
        }
    }
}
