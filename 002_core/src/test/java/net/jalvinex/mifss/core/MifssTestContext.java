/*
 * Builds one Spring context for all tests of a JVM, and offers helpers to create storages and to
 * assert refusals. configure clears the folder tree, sets the system properties and drops the test
 * database. It runs once and must finish before the context XML is loaded. context() calls
 * configure itself, loads the XML and creates the storage set named by SET. On every call it
 * registers the context with AppContext again. storageDef builds a definition without saving it;
 * createStorage saves one into SET.
 */
package net.jalvinex.mifss.core;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageMode;
import net.jalvinex.mifss.core.configurations.pojo.StorageSetDef;
import net.jalvinex.mifss.core.exceptions.ContentServiceException;
import net.jalvinex.mifss.core.exceptions.StorageServiceException;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.services.StorageService;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The real MifssContext.xml over temporary folders under target/ and an emptied MariaDB database
 * mifss_test, shared by the tests of one JVM.
 */
public class MifssTestContext {

    /**
     * The path is made absolute so that the paths written into system properties and pool
     * properties stay valid whatever the working directory is.
     */
    public static final File BASE = new File("target/mifss-test").getAbsoluteFile();
    public static final String SET = "tests";

    /**
     * Set before any work is done, so a configure that fails partway is not retried by a later
     * call.
     */
    private static boolean configured;
    private static ApplicationContext context;

    /**
     * Sets the folders, the database and a short job reload delay as system properties, once.
     */
    public static synchronized void configure() throws Exception {
        if (configured) {
            return;
        }
        configured = true;
        // Removes what an earlier run left behind; folder() then recreates each folder as it is
        // asked for.
        FileUtils.deleteDirectory(BASE);
        System.setProperty("storage.configurations.directory", folder("conf").getPath());
        System.setProperty("job.log.folder", folder("joblogs").getPath());
        System.setProperty("job.reload.delay", "500");
        System.setProperty("db.url", "jdbc:mysql://localhost:3306/mifss_test?createDatabaseIfNotExist=true");
        // Connects to the server without naming a database so that mifss_test can be dropped. The
        // createDatabaseIfNotExist flag in db.url makes the database again on first use.
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "")) {
            connection.createStatement().execute("DROP DATABASE IF EXISTS mifss_test");
        }
    }

    /**
     * The shared context; AppContext is pointed back at it, since an example or a second context
     * may have taken it over.
     */
    public static synchronized ApplicationContext context() throws Exception {
        // Only on the first call: properties, the XML context, and the storage set that
        // createStorage puts every storage into.
        if (context == null) {
            configure();
            context = new ClassPathXmlApplicationContext("MifssContext.xml");
            StorageSetDef set = new StorageSetDef();
            set.setName(SET);
            context.getBean(StorageService.class).createStorageSetDefintion(set);
        }
        // Runs on every call, so a test that registered another context can restore the shared one
        // just by calling this.
        AppContext.setApplicationContext(context);
        return context;
    }

    /**
     * Creates the folder and any missing parents, and returns it even if it already existed.
     */
    public static File folder(String name) {
        File folder = new File(BASE, name);
        folder.mkdirs();
        return folder;
    }

    /**
     * A WRITE storage with one file system pool in its own folder.
     */
    public static StorageDef storageDef(String name, String transformation, String chainedTo) {
        // The pool folder is pools/<name> under BASE, so storages with distinct names never share
        // a folder and tests can inspect the stored files directly.
        ContentPoolDef pool = new ContentPoolDef();
        pool.setId(1);
        pool.setTitle("pool of " + name);
        pool.setWriteActive(true);
        pool.setImplementation("fsContentPoll");
        pool.addProperty(new Property("storage_folder", new File(BASE, "pools/" + name).getPath()));
        // A mutable list copy of the singleton, so pools can still be added to or removed from the
        // definition later.
        List<ContentPoolDef> pools = new ArrayList<>(Collections.singletonList(pool));

        StorageDef storageDef = new StorageDef();
        storageDef.setName(name);
        storageDef.setTitle("title of " + name);
        storageDef.setMode(StorageMode.WRITE);
        storageDef.setTransformationHandlerName(transformation);
        storageDef.setChainedToStorageName(chainedTo);
        storageDef.setContentPoolDefs(pools);
        return storageDef;
    }

    /**
     * Goes through context(), so configuration and the shared set exist before the save; it
     * returns the same definition object it saved.
     */
    public static StorageDef createStorage(String name, String transformation, String chainedTo) throws Exception {
        StorageDef storageDef = storageDef(name, transformation, chainedTo);
        context().getBean(StorageService.class).createStorage(SET, storageDef);
        return storageDef;
    }

    /**
     * Like Runnable, but it may throw checked exceptions, so lambdas calling service methods fit
     * it.
     */
    public interface Call {
        void run() throws Exception;
    }

    /**
     * The call must be refused by a service.
     */
    public static void assertRefused(Call call) throws Exception {
        // Only the two service exceptions count as a refusal. Any other exception propagates and
        // fails the test. The AssertionError from fail is not caught either.
        try {
            call.run();
            Assert.fail("call was not refused");
        } catch (StorageServiceException | ContentServiceException expected) {
        }
    }
}
