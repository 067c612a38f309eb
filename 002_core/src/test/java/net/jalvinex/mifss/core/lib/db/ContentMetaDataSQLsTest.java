/*
 * Runs the SQL text built by ContentMetaDataSQLs against the MariaDB data source of the shared
 * context, mapping rows with ContentMetaDataMapper. The first test takes a table through its whole
 * life: create, insert, every select, delete and drop. The second registers a context whose class
 * loader sees only a jar, checks that the DDL script is still found, and then restores the shared
 * context.
 */
package net.jalvinex.mifss.core.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.sql.DataSource;

import net.jalvinex.mifss.core.MifssTestContext;
import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.lib.db.ContentMetaDataSQLs.DB_VENDOR;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * The JDBC helpers on MariaDB: the DDL scripts, the queries and the row mapper.
 */
public class ContentMetaDataSQLsTest {

    @Test
    public void scriptsAndQueriesRunOnMariaDbWithTheMapper() throws Exception {
        DataSource dataSource = MifssTestContext.context().getBean(DataSource.class);
        NamedParameterJdbcTemplate jdbc = new NamedParameterJdbcTemplate(dataSource);
        ContentMetaDataSQLs sqls = new ContentMetaDataSQLs();
        ContentMetaDataMapper mapper = new ContentMetaDataMapper();
        // A table name of its own, so it cannot clash with the storage tables of other tests.
        String table = "jdbc_content";
        jdbc.getJdbcTemplate().execute(sqls.getCreateStorageTableDDL(DB_VENDOR.MYSQL, table));

        ContentMetaDataDef cm = new ContentMetaDataDef();
        cm.setIdContent(7L);
        cm.setUuid("uuid-7");
        cm.setStorageName("jdbcStore");
        cm.setFileName("a.txt");
        cm.setExtension("txt");
        cm.setFileHash("hash");
        cm.setIdUser(3L);
        cm.setDataSize(12L);
        cm.setIdContentPool(1);
        // The constructor leaves milliseconds at zero, so the exact comparison below holds even if
        // the column keeps only whole seconds.
        Date inserted = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 13, 45, 30).getTime();
        cm.setInserted(inserted);
        cm.setTransformation(1);
        // The same mapper supplies the named parameters for the insert and maps rows back, so one
        // class covers both directions.
        jdbc.update(sqls.getInsertQuery(table), mapper.getNamedParameters(cm));

        // The value is built into the query text, so an empty parameter source is enough. Here the
        // uuid is passed as the value searched for.
        ContentMetaDataDef read = jdbc.queryForObject(sqls.getSelectFromHashQuery("uuid-7", table), new MapSqlParameterSource(), mapper);
        assertEquals("jdbcStore", read.getStorageName());
        assertEquals("a.txt", read.getFileName());
        assertEquals(12L, (long) read.getDataSize());
        assertEquals(1, read.getTransformation());
        assertEquals(inserted.getTime(), read.getInserted().getTime());
        assertEquals("uuid-7", jdbc.queryForObject(sqls.getSelectFromIdQuery(7L, table), new MapSqlParameterSource(), mapper).getUuid());
        // The single row has id 7, so that is the maximum.
        assertEquals(7L, (long) jdbc.queryForObject(sqls.getCurrentMaxIdQuery(table), new MapSqlParameterSource(), Long.class));
        // Unlike the queries above, this one takes its value as the named parameter ID_USER.
        assertEquals(1, jdbc.query(sqls.getSelectAllForUserQuery(table), new MapSqlParameterSource("ID_USER", 3L), mapper).size());
        // A value holding quotes and an OR clause must match no row, so quotes in the value cannot
        // widen the condition.
        assertTrue(jdbc.query(sqls.getSelectFromHashQuery("x' OR '1'='1", table), new MapSqlParameterSource(), mapper).isEmpty());

        jdbc.update(sqls.getDeleteQuery(7L, table), new MapSqlParameterSource());
        List<ContentMetaDataDef> rest = jdbc.query(sqls.getFindAllQuery(table), new MapSqlParameterSource(), mapper);
        assertTrue(rest.isEmpty());
        jdbc.getJdbcTemplate().execute(sqls.getDropStorageTableDDL(DB_VENDOR.MYSQL, table));
        // information_schema is asked directly to confirm that the drop removed the table.
        assertEquals(0, (int) jdbc.getJdbcTemplate().queryForObject(
                "select count(*) from information_schema.tables where table_name = ?", Integer.class, table));
    }

    @Test
    public void theScriptsAreReadFromAPackagedJar() throws Exception {
        // The jar holds only the MySQL DDL, at the same resource path the test class path uses.
        File jar = new File(MifssTestContext.folder("jar"), "scripts.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("database/mysql-ddl.sql"));
            IOUtils.copy(getClass().getResourceAsStream("/database/mysql-ddl.sql"), out);
        }
        GenericApplicationContext packaged = new GenericApplicationContext();
        // A null parent means the loader sees only the jar and not the class path, so a script
        // found through it came from the jar.
        packaged.setClassLoader(new URLClassLoader(new URL[] {jar.toURI().toURL()}, null));
        AppContext.setApplicationContext(packaged);
        try {
            assertTrue(new ContentMetaDataSQLs().getCreateStorageTableDDL(DB_VENDOR.MYSQL, "jar_content").startsWith("CREATE TABLE jar_content ("));
        } finally {
            // Registers the shared context in AppContext again for later tests, even when the
            // assertion fails.
            MifssTestContext.context();
        }
    }
}
