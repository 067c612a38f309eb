/*
 * Builds SQL text for a content metadata table whose name each method receives: DDL and drop
 * scripts loaded per vendor from the classpath, plus SELECT, INSERT and DELETE statements. Values
 * are either written into the text or left as named parameters, such as the INSERT's, which
 * ContentMetaDataMapper.getNamedParameters fills.
 */
package net.jalvinex.mifss.core.lib.db;

import java.io.IOException;
import java.nio.charset.Charset;

import net.jalvinex.mifss.core.lib.AppContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.Resource;

public class ContentMetaDataSQLs {

	public enum DB_VENDOR {
		MYSQL, ORACLE
	};

	/**
	 * Placeholder in the loaded scripts that is replaced by the table name.
	 */
	public static String TABLE_NAME_MARK = "{TABLE_NAME}";

	/**
	 * Loads classpath:database/<vendor>-ddl.sql, for example database/mysql-ddl.sql for MYSQL, and
	 * replaces every {TABLE_NAME} with mainTable. The resource is read through its URL, so it may
	 * also lie inside a jar.
	 */
	public String getCreateStorageTableDDL(DB_VENDOR vendor, String mainTable) throws IOException {

		Resource res = AppContext.getApplicationContext().getResource("classpath:database/" + vendor.toString().toLowerCase() + "-ddl.sql");
		String ddl = IOUtils.toString(res.getURL(), Charset.defaultCharset());
		ddl = ddl.replace(TABLE_NAME_MARK, mainTable);
		return ddl;
	}

	/**
	 * MAX over an empty table yields SQL NULL, not 0.
	 */
	public String getCurrentMaxIdQuery(String mainTable) {

		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT MAX(ID_CONTENT) ");
		sb.append(" FROM ");
		sb.append(mainTable);
		return sb.toString();
	}

	/**
	 * The id is written into the text; a null idContent becomes ID_CONTENT = null, which matches
	 * no row.
	 */
	public String getDeleteQuery(Long idContent, String mainTable) {
		StringBuffer sb = new StringBuffer();
		sb.append(" DELETE FROM " + mainTable);
		sb.append(" WHERE ");
		sb.append(" ID_CONTENT = " + idContent);
		return sb.toString();
	}

	/**
	 * Same loading and replacement as the create DDL, but from database/<vendor>-drop.sql.
	 */
	public String getDropStorageTableDDL(DB_VENDOR vendor, String mainTable) throws IOException {
		Resource res = AppContext.getApplicationContext().getResource("classpath:database/" + vendor.toString().toLowerCase() + "-drop.sql");

		String ddl = IOUtils.toString(res.getURL(), Charset.defaultCharset());

		ddl = ddl.replace(TABLE_NAME_MARK, mainTable);

		return ddl;
	}

	/**
	 * With the first two columns this gives INSERT INTO t( ID_CONTENT,UUID,... ) VALUES (
	 * :ID_CONTENT, :UUID, ... ). The leading colon covers the first name and the separator
	 * supplies the colon for each later one.
	 */
	public String getInsertQuery(String mainTable) {
		StringBuffer sb = new StringBuffer();
		ContentMetaDataMapper dm = new ContentMetaDataMapper();
		sb.append(" INSERT INTO " + mainTable);
		sb.append("(  " + StringUtils.join(dm.getFieldList(), ",") + " ) ");
		sb.append(" VALUES  ");
		sb.append("( :" + StringUtils.join(dm.getFieldList(), ", :") + " )");
		return sb.toString();
	}

	/**
	 * Leaves :ID_USER as a named parameter for the caller to bind.
	 */
	public String getSelectAllForUserQuery(String mainTable) {
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT * ");
		sb.append(" FROM " + mainTable);
		sb.append(" WHERE ");
		sb.append(" ID_USER = :ID_USER  ORDER BY ID DESC     ");
		return sb.toString();
	}
	
	
	/**
	 * Filters on the UUID column, with the value escaped and wrapped in single quotes; a null
	 * value gives the text 'null'.
	 */
	public String getSelectFromHashQuery(String uuidString, String mainTable) {
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT  *  ");
		sb.append(" FROM " + mainTable);
		sb.append(" WHERE ");
		sb.append(" UUID = '" + escapeLiteral(uuidString) + "'");
		return sb.toString();
	}

	/**
	 * Doubles every backslash and every single quote, so it's becomes it''s; null is returned
	 * unchanged.
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		String escaped = StringUtils.replace(value, "\\", "\\\\");
		return StringUtils.replace(escaped, "'", "''");
	}

	public String getFindAllQuery(String mainTable) {
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT * ");
		sb.append(" FROM " + mainTable);
		return sb.toString();
	}

	public String getSelectFromIdQuery(Long id, String mainTable) {
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT * ");
		sb.append(" FROM " + mainTable);
		sb.append(" WHERE ");
		sb.append(" ID_CONTENT = " + id);
		return sb.toString();
	}
}
