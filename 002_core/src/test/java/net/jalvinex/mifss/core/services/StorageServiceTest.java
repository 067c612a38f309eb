/*
 * Exercises StorageService end to end on the shared Spring context from MifssTestContext, checking
 * results in memory, on disk (set XML files in the configuration folder, pool folders) and in the
 * database (content sequence and audit tables). Persistence is checked by building a second
 * ClassPathXmlApplicationContext over the same configuration folder, reading a definition back and
 * closing it again. Each test uses its own storage names and creates them inside the shared set
 * MifssTestContext.SET, so tests do not clean up after one another. Refusals are asserted through
 * assertRefused from the test context.
 */
package net.jalvinex.mifss.core.services;

import static net.jalvinex.mifss.core.MifssTestContext.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import net.jalvinex.mifss.core.MifssTestContext;
import net.jalvinex.mifss.core.configurations.pojo.ApiKey;
import net.jalvinex.mifss.core.configurations.pojo.ApiMode;
import net.jalvinex.mifss.core.configurations.pojo.AuditEventType;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageMode;
import net.jalvinex.mifss.core.configurations.pojo.StorageSetDef;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Storage administration through StorageService on the real context.
 */
public class StorageServiceTest {

    /**
     * Fetched once before any test and shared by all of them, so sets, storages and keys created
     * by one test stay visible to the others; that is why each test picks distinct names such as
     * "setJob" or "keyJob".
     */
    private static StorageService service;
    /**
     * Folder named by the storage.configurations.directory property at class start; the tests read
     * the saved set XML files from it.
     */
    private static File conf;

    @BeforeClass
    public static void start() throws Exception {
        service = MifssTestContext.context().getBean(StorageService.class);
        conf = new File(System.getProperty("storage.configurations.directory"));
    }

    /**
     * A second context over the same configuration folder, as after a restart.
     */
    private static StorageService restarted(ClassPathXmlApplicationContext[] holder) {
        // Built from the same MifssContext.xml, so it reads whatever folder the system property
        // names at this moment; the holder array hands the context back so the caller can close it
        // in a finally block.
        holder[0] = new ClassPathXmlApplicationContext("MifssContext.xml");
        return holder[0].getBean(StorageService.class);
    }

    private static void close(ClassPathXmlApplicationContext[] holder) throws Exception {
        holder[0].close();
        // After the second context is closed, MifssTestContext.context() is called again and its
        // result discarded.
        MifssTestContext.context();
    }

    @Test
    public void contextStartsOnAnEmptyConfigurationFolder() throws Exception {
        // The property is saved first and restored in finally, because restarted reads it while
        // building the context and the other restarts in this class rely on the original folder.
        String folder = System.getProperty("storage.configurations.directory");
        System.setProperty("storage.configurations.directory", MifssTestContext.folder("emptyConf").getPath());
        ClassPathXmlApplicationContext[] holder = new ClassPathXmlApplicationContext[1];
        try {
            assertTrue(restarted(holder).listStorageSetNames().isEmpty());
        } finally {
            System.setProperty("storage.configurations.directory", folder);
            close(holder);
        }
    }

    @Test
    public void storageSetsAreCreatedListedLockedAndRemoved() throws Exception {
        StorageSetDef set = new StorageSetDef();
        set.setName("setJob");
        set.setDescription("a set");
        service.createStorageSetDefintion(set);
        // The new set must show up both in the name list and in the list of full definitions.
        assertTrue(service.listStorageSetNames().contains("setJob"));
        assertTrue(service.listStorageSets().stream().anyMatch(s -> s.getName().equals("setJob")));

        // Locking with owner "admin" is written through to setJob.xml, as the file check confirms;
        // unlocking passes null as the owner.
        service.lockStorageSet("setJob", "admin", true);
        assertTrue(service.getStorageSetDefinition("setJob").isLocked());
        assertTrue(FileUtils.readFileToString(new File(conf, "setJob.xml"), "utf-8").contains("admin"));
        service.lockStorageSet("setJob", null, false);
        assertFalse(service.getStorageSetDefinition("setJob").isLocked());

        // Removal takes the set out of the listing and also deletes its XML file.
        service.removeStorageSetDefinition("setJob");
        assertFalse(service.listStorageSetNames().contains("setJob"));
        assertFalse(new File(conf, "setJob.xml").exists());
    }

    @Test
    public void storageSetRefusals() throws Exception {
        StorageSetDef set = new StorageSetDef();
        set.setName(MifssTestContext.SET);
        // MifssTestContext.SET already exists, so creating a set with that name again is refused,
        // as is removing a set that was never created.
        assertRefused(() -> service.createStorageSetDefintion(set));
        assertRefused(() -> service.removeStorageSetDefinition("noSuchSet"));
    }

    @Test
    public void storagesAreCreatedListedReloadedAndRemoved() throws Exception {
        StorageDef storageDef = MifssTestContext.createStorage("storageJob", null, null);
        // The pool folder path is read from the first content pool's storage_folder property;
        // creating the storage must have made that directory.
        File pool = new File((String) storageDef.getContentPoolDefs().get(0).getPropertyValue(
                net.jalvinex.mifss.core.util.ContentPoolPropKeys.storage_folder));
        assertTrue(pool.isDirectory());
        // A new storage starts with a row at 0 in mifss_content_sequence.
        assertEquals(0L, (long) new JdbcTemplate(MifssTestContext.context().getBean(DataSource.class)).queryForObject(
                "select sequenceValue from mifss_content_sequence where storageName = ?", Long.class, "storageJob"));
        // The storage definition is saved inside the XML file of the set it belongs to.
        assertTrue(FileUtils.readFileToString(new File(conf, MifssTestContext.SET + ".xml"), "utf-8").contains("storageJob"));
        assertEquals("title of storageJob", service.getStorageDefinition("storageJob").getTitle());
        assertTrue(service.listStorageNames().contains("storageJob"));
        assertTrue(service.listStorages().contains(storageDef));
        assertTrue(service.listStorageDefinitionsForStorageSetDefinition(MifssTestContext.SET).contains(storageDef));

        ClassPathXmlApplicationContext[] holder = new ClassPathXmlApplicationContext[1];
        try {
            // The restarted context reads the storage back with WRITE mode, its set and the same
            // pool folder, so all three were persisted.
            StorageDef reloaded = restarted(holder).getStorageDefinition("storageJob");
            assertEquals(StorageMode.WRITE, reloaded.getMode());
            assertEquals(MifssTestContext.SET, reloaded.getStorageSetDef().getName());
            assertEquals(pool.getPath(), reloaded.getContentPoolDefs().get(0).getPropertyValue(
                    net.jalvinex.mifss.core.util.ContentPoolPropKeys.storage_folder));
        } finally {
            close(holder);
        }

        // removeStorageDefinition drops only the definition and leaves the pool directory in
        // place; removeStorage, used on storageJob2 below, also deletes its folder under
        // BASE/pools.
        service.removeStorageDefinition("storageJob");
        assertFalse(service.listStorageNames().contains("storageJob"));
        assertTrue(pool.isDirectory());

        MifssTestContext.createStorage("storageJob2", null, null);
        service.removeStorage("storageJob2");
        assertFalse(service.listStorageNames().contains("storageJob2"));
        assertFalse(new File(MifssTestContext.BASE, "pools/storageJob2").exists());
    }

    @Test
    public void storageValidationRefusals() throws Exception {
        // Four invalid definitions: a name with a space, an empty title, no content pool and two
        // content pools; each must be refused and must not appear in the storage list afterwards.
        StorageDef badName = MifssTestContext.storageDef("bad name", null, null);
        StorageDef noTitle = MifssTestContext.storageDef("noTitle", null, null);
        noTitle.setTitle("");
        StorageDef noPool = MifssTestContext.storageDef("noPool", null, null);
        noPool.getContentPoolDefs().clear();
        StorageDef twoPools = MifssTestContext.storageDef("twoPools", null, null);
        // The second pool is borrowed from a throwaway definition named "other", which is never
        // created.
        twoPools.addContentPoolDef(MifssTestContext.storageDef("other", null, null).getContentPoolDefs().get(0));
        for (StorageDef storageDef : new StorageDef[] {badName, noTitle, noPool, twoPools}) {
            assertRefused(() -> service.createStorage(MifssTestContext.SET, storageDef));
            assertFalse(service.listStorageNames().contains(storageDef.getName()));
        }
        // Creating a storage in a set that does not exist is refused as well.
        assertRefused(() -> service.createStorage("noSuchSet", MifssTestContext.storageDef("orphan", null, null)));
    }

    @Test
    public void storageChangesAreSavedAndSurviveARestart() throws Exception {
        MifssTestContext.createStorage("changeJob", null, null);
        MifssTestContext.createStorage("changeParent", null, null);
        service.modifyStorageDescription("changeJob", "new description");
        service.modifyStorageTitle("changeJob", "new title");
        service.modifyStorageMode("changeJob", StorageMode.READ);
        // The chain target must exist, which is why changeParent is created above.
        service.modifyStorageChainedTo("changeJob", "changeParent");
        service.modifyStorageTransformation("changeJob", "thumbnail");
        // width=40, height=30 and type=crop are added, height is then changed to 20 and type
        // removed, so the reload expects exactly {width=40, height=20}.
        service.addStorageProperty("changeJob", new Property("width", "40"));
        service.addStorageProperty("changeJob", new Property("height", "30"));
        service.addStorageProperty("changeJob", new Property("type", "crop"));
        service.modifyStorageProperty("changeJob", new Property("height", "20"));
        service.removeStorageProperty("changeJob", "type");

        ClassPathXmlApplicationContext[] holder = new ClassPathXmlApplicationContext[1];
        try {
            StorageDef reloaded = restarted(holder).getStorageDefinition("changeJob");
            assertEquals("new description", reloaded.getDescription());
            assertEquals("new title", reloaded.getTitle());
            assertEquals(StorageMode.READ, reloaded.getMode());
            assertEquals("changeParent", reloaded.getChainedToStorageName());
            assertEquals("thumbnail", reloaded.getTransformationHandlerName());
            assertEquals(new HashSet<>(List.of("width=40", "height=20")),
                    reloaded.getProperties().stream().map(p -> p.getName() + "=" + p.getValue()).collect(Collectors.toSet()));
        } finally {
            close(holder);
        }

        // Passing null unchains the storage; chaining a storage to itself or to an unknown name is
        // refused.
        service.modifyStorageChainedTo("changeJob", null);
        assertNull(service.getStorageDefinition("changeJob").getChainedToStorageName());
        assertRefused(() -> service.modifyStorageChainedTo("changeJob", "changeJob"));
        assertRefused(() -> service.modifyStorageChainedTo("changeJob", "noSuchStorage"));
    }

    @Test
    public void contentPoolDefinitionsAreCreatedModifiedAndRemoved() throws Exception {
        MifssTestContext.createStorage("poolJob", null, null);
        ContentPoolDef pool = MifssTestContext.storageDef("poolJob2", null, null).getContentPoolDefs().get(0);
        // The second pool gets id 2, apart from the storage's first pool, and is not write-active;
        // its other fields come from a definition of "poolJob2", which is never created.
        pool.setId(2);
        pool.setWriteActive(false);
        service.createContentPool("poolJob", pool);
        assertEquals(2, service.getStorageDefinition("poolJob").getContentPoolDefs().size());

        ContentPoolDef modified = MifssTestContext.storageDef("poolJob2", null, null).getContentPoolDefs().get(0);
        // The replacement is a fresh object matched to the existing pool by id 2, so only its
        // title differs from the pool added above.
        modified.setId(2);
        modified.setTitle("renamed");
        service.modifyContentPool("poolJob", modified);
        assertEquals("renamed", service.getStorageDefinition("poolJob").getContentPoolDefFromId(2).getTitle());

        service.removeContentPool("poolJob", modified);
        assertNull(service.getStorageDefinition("poolJob").getContentPoolDefFromId(2));
        // After removing pool 2 the first pool, titled "pool of poolJob", is still in the set
        // file; the only implementation listed is "fsContentPoll".
        assertTrue(FileUtils.readFileToString(new File(conf, MifssTestContext.SET + ".xml"), "utf-8").contains("pool of poolJob"));
        assertEquals(Collections.singletonList("fsContentPoll"), service.listAvailablePoolImplmentations());
    }

    @Test
    public void apiKeysAreCreatedVerifiedModifiedAndRemoved() throws Exception {
        MifssTestContext.createStorage("keyJob", null, null);
        // One key per mode; verifyApiKey returns the key when hash and mode match, while a READ
        // key checked for WRITE, an unknown hash or an unknown storage are refused.
        ApiKey read = service.createApiKey("keyJob", "reader", "reads", ApiMode.READ);
        ApiKey write = service.createApiKey("keyJob", "writer", "writes", ApiMode.WRITE);
        ApiKey exec = service.createApiKey("keyJob", "runner", "runs", ApiMode.EXECUTE);
        assertEquals(read, service.verifyApiKey("keyJob", read.getHash(), ApiMode.READ));
        assertEquals(write, service.verifyApiKey("keyJob", write.getHash(), ApiMode.WRITE));
        assertEquals(exec, service.verifyApiKey("keyJob", exec.getHash(), ApiMode.EXECUTE));
        assertRefused(() -> service.verifyApiKey("keyJob", read.getHash(), ApiMode.WRITE));
        assertRefused(() -> service.verifyApiKey("keyJob", "unknown", ApiMode.READ));
        assertRefused(() -> service.verifyApiKey("noSuchStorage", read.getHash(), ApiMode.READ));
        assertEquals("writes", service.getApiKey("keyJob", write.getHash()).getDescription());
        assertRefused(() -> service.getApiKey("keyJob", "unknown"));

        // The change carries only hash, description and mode; the hash selects the key to modify,
        // and afterwards the former read key passes a WRITE check.
        ApiKey change = new ApiKey();
        change.setHash(read.getHash());
        change.setDescription("now writes");
        change.setApiMode(ApiMode.WRITE);
        service.modifyApiKey("keyJob", change);
        assertEquals("now writes", service.verifyApiKey("keyJob", read.getHash(), ApiMode.WRITE).getDescription());

        // Once removed, the key no longer verifies, while the other keys, such as exec, stay in
        // the set file.
        service.removeApiKey("keyJob", change);
        assertRefused(() -> service.verifyApiKey("keyJob", read.getHash(), ApiMode.WRITE));
        assertTrue(FileUtils.readFileToString(new File(conf, MifssTestContext.SET + ".xml"), "utf-8").contains(exec.getHash()));
    }

    @Test
    public void auditedEventsLandInTheAuditTable() throws Exception {
        MifssTestContext.createStorage("auditJob", null, null);
        // A new storage audits nothing until modifyEventsToAudit sets its list.
        assertTrue(service.listEventsToAudit("auditJob").isEmpty());
        service.modifyEventsToAudit("auditJob", new HashSet<>(List.of(AuditEventType.CREATE_API_KEY)));
        assertEquals(Set.of(AuditEventType.CREATE_API_KEY), service.listEventsToAudit("auditJob"));

        // Only CREATE_API_KEY is audited, so creating the key adds one row to mifss_audit while
        // the title change adds none under MODIFY_STORAGE.
        service.createApiKey("auditJob", "audited", null, ApiMode.READ);
        service.modifyStorageTitle("auditJob", "not audited");
        JdbcTemplate jdbc = new JdbcTemplate(MifssTestContext.context().getBean(DataSource.class));
        String count = "select count(*) from mifss_audit where storageName = ? and eventType = ?";
        assertEquals(1, (int) jdbc.queryForObject(count, Integer.class, "auditJob", "CREATE_API_KEY"));
        assertEquals(0, (int) jdbc.queryForObject(count, Integer.class, "auditJob", "MODIFY_STORAGE"));
        assertRefused(() -> service.listEventsToAudit("noSuchStorage"));
    }
}
