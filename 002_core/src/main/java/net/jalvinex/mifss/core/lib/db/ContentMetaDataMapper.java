/*
 * Maps content metadata columns between ContentMetaDataDef and JDBC. It lists the column names,
 * turns an object into named parameters for writing, and turns a result-set row back into an
 * object. The column list, the parameter keys and the columns read in mapRow name the same sixteen
 * columns. ContentMetaDataSQLs builds its INSERT from the list, so adding a column means editing
 * all three places.
 */
package net.jalvinex.mifss.core.lib.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

public class ContentMetaDataMapper implements RowMapper<ContentMetaDataDef> {
	public static final String ID_FIELD = "ID_CONTENT";

	/**
	 * The order here sets the column order of the generated INSERT.
	 */
	private List<String> fieldList = new ArrayList<String>();

	public ContentMetaDataMapper() {
		fieldList.add("ID_CONTENT");
		fieldList.add("UUID");
		fieldList.add("FILE_HASH");
		fieldList.add("FILE_HASH_METHOD");
		fieldList.add("MIME_TYPE");
		fieldList.add("INSERTED");
		fieldList.add("FILE_NAME");
		fieldList.add("TITLE");
		fieldList.add("ORIGINAL_FILE_PATH");
		fieldList.add("STORAGE_NAME");
		fieldList.add("ID_CONTENT_POOL");
		fieldList.add("ID_USER");
		fieldList.add("DATA_SIZE");
		fieldList.add("META_DATA");
		fieldList.add("EXTENSION");
		fieldList.add("TRANSFORMATION");
	}

	/**
	 * Returns the mapper's own list, not a copy, so a caller's changes alter later queries built
	 * from this instance.
	 */
	public List<String> getFieldList() {
		return fieldList;
	}

	/**
	 * Keys must equal the :NAME markers that getInsertQuery derives from fieldList; a key missing
	 * here leaves that marker unbound when the INSERT runs.
	 */
	public MapSqlParameterSource getNamedParameters(ContentMetaDataDef cm) {
		MapSqlParameterSource namedParameters = new MapSqlParameterSource();
		namedParameters.addValue("ID_CONTENT", cm.getIdContent());
		namedParameters.addValue("UUID", cm.getUuid());
		namedParameters.addValue("FILE_HASH", cm.getFileHash());
		namedParameters.addValue("FILE_HASH_METHOD", cm.getFileHashMethod());
		namedParameters.addValue("MIME_TYPE", cm.getMimeType());
		namedParameters.addValue("INSERTED", cm.getInserted());
		namedParameters.addValue("FILE_NAME", cm.getFileName());
		namedParameters.addValue("TITLE", cm.getTitle());
		namedParameters.addValue("ORIGINAL_FILE_PATH", cm.getOriginalFilePath());
		namedParameters.addValue("STORAGE_NAME", cm.getStorageName());
		namedParameters.addValue("ID_CONTENT_POOL", cm.getIdContentPool());
		namedParameters.addValue("ID_USER", cm.getIdUser());
		namedParameters.addValue("DATA_SIZE", cm.getDataSize());
		namedParameters.addValue("META_DATA", cm.getMetaData());
		namedParameters.addValue("EXTENSION", cm.getExtension());
		namedParameters.addValue("TRANSFORMATION", cm.getTransformation());

		return namedParameters;
	}

	@Override
	public ContentMetaDataDef mapRow(ResultSet rs, int rowNum) throws SQLException {
		ContentMetaDataDef cm = new ContentMetaDataDef();

		// getLong and getInt return 0 for SQL NULL, so a missing ID_CONTENT, ID_CONTENT_POOL,
		// ID_USER, DATA_SIZE or TRANSFORMATION reads as 0, while string columns come back as null.
		cm.setIdContent(rs.getLong("ID_CONTENT"));
		cm.setUuid(rs.getString("UUID"));
		cm.setFileHash(rs.getString("FILE_HASH"));
		cm.setFileHashMethod(rs.getString("FILE_HASH_METHOD"));
		cm.setMimeType(rs.getString("MIME_TYPE"));
		// getTimestamp keeps the time of day stored in INSERTED.
		cm.setInserted(rs.getTimestamp("INSERTED"));
		cm.setFileName(rs.getString("FILE_NAME"));
		cm.setTitle(rs.getString("TITLE"));
		cm.setOriginalFilePath(rs.getString("ORIGINAL_FILE_PATH"));
		cm.setStorageName(rs.getString("STORAGE_NAME"));
		cm.setIdContentPool(rs.getInt("ID_CONTENT_POOL"));
		cm.setIdUser(rs.getLong("ID_USER"));
		cm.setDataSize(rs.getLong("DATA_SIZE"));
		cm.setMetaData(rs.getString("META_DATA"));
		cm.setExtension(rs.getString("EXTENSION"));
		cm.setTransformation(rs.getInt("TRANSFORMATION"));

		return cm;
	}

}
