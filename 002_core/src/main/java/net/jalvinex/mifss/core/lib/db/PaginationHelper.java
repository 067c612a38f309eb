/*
 * Fetches one page of rows for any SELECT. It counts all rows by wrapping the query in
 * COUNT_QUERY, then wraps the query in a paging template chosen from the JDBC database product
 * name. It runs the result with the same named parameters and row mapper, and packs the rows,
 * total, offset and limit into a DataResult. The :query, :from, :limit and :to markers are
 * replaced as plain text, not bound as parameters.
 */
package net.jalvinex.mifss.core.lib.db;

import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;

public class PaginationHelper {

    public static final String COUNT_QUERY = " SELECT COUNT(0) FROM ( :query )  " ;
    
    public static final String MYSQL_PAGING = "  ( :query ) LIMIT :from , :limit; ";
    
    public static final String ORACLE_PAGING = " SELECT * FROM " +
            "( " +
            "SELECT row_.*, rownum rownum_" +
            "\t\tFROM ( :query )  row_ " +
            "\tWHERE\trownum <= :to " +
            "\t\t) where rownum_ > :from ";

    protected Logger logger = Logger.getLogger(PaginationHelper.class);

    public DataResult fetchPage(DataSource dataSource, NamedParameterJdbcTemplate jt, String sqlFetchRows,
                                MapSqlParameterSource namedParameters, RowMapper rowMapper, long offset, long limit) {

        // determine how many rows are available
        String countSql = StringUtils.replace(COUNT_QUERY, ":query", sqlFetchRows);
        // The count runs with the caller's named parameters, so every parameter of the fetch query
        // must be present there.
        int rowCount = jt.queryForObject(countSql, namedParameters, Integer.class);
        // fetch a list of rows starting at offset for maxResults

        String dbProductName = getDatabaseProductName(dataSource);
        dbProductName = dbProductName.toLowerCase();
        String pagingSql = "NOT IMPELEMNTED FOR THIS DATABASE! - " + dbProductName;
    	
        // Matching is by substring of the lowercased product name. For offset 20 and limit 10,
        // MySQL gets LIMIT 20 , 10 and Oracle gets rownum <= 30 and rownum_ > 20, both giving rows
        // 21 to 30.
        if (dbProductName.contains("mysql")) {
			pagingSql = StringUtils.replace(MYSQL_PAGING, ":query", sqlFetchRows);
			// Replacement runs over the whole string after the query is inserted, so a caller
			// parameter whose name starts with :from, :limit or :to is rewritten as well.
			pagingSql = StringUtils.replace(pagingSql, ":from", offset + "");
			pagingSql = StringUtils.replace(pagingSql, ":limit", limit + "");
        } else if (dbProductName.contains("oracle")) {
			pagingSql = StringUtils.replace(ORACLE_PAGING, ":query", sqlFetchRows);
			pagingSql = StringUtils.replace(pagingSql, ":from", offset + "");
			pagingSql = StringUtils.replace(pagingSql, ":to", (offset + limit) + "");
		} else {
			logger.error("Paging for selected database is not yet implemented!! + Check paginationHelper for this");
		}
		
		
		List list = jt.query(pagingSql, namedParameters, rowMapper);

		DataResult dataResult = new DataResult();
		dataResult.setCount(rowCount);
		dataResult.setFrom(offset);
		dataResult.setLimit(limit);
		dataResult.setList(list);

		return dataResult;

	}

	/**
	 * Reads DatabaseMetaData.getDatabaseProductName through JdbcUtils; on MetaDataAccessException
	 * it logs the error and returns null.
	 */
	public String getDatabaseProductName(DataSource dataSource) {

		String dbName = null;
		try {
			dbName = JdbcUtils.extractDatabaseMetaData(dataSource, "getDatabaseProductName");
		} catch (MetaDataAccessException e) {
			logger.error("getDatabaseProductName" + e, e);
		}

		return dbName;

	}
    
}
