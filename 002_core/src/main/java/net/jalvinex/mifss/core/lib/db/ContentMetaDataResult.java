/*
 * Holds one page of ContentMetaDataDef rows together with the total count and the offset and limit
 * used to fetch it.
 */
package net.jalvinex.mifss.core.lib.db;

import java.util.List;

import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;

public class ContentMetaDataResult {
	private List<ContentMetaDataDef> list;
	private long count;
	private long from;
	private long limit;
	private long resultSize;

	/**
	 * Argument order is list, from, limit, count. resultSize is taken from the list here, so a
	 * null list throws, and a later setList does not update it. For example, a page of 7 rows out
	 * of 120 gives resultSize 7 and count 120.
	 */
	public ContentMetaDataResult(List<ContentMetaDataDef> list, long from, long limit, long count) {
		this.list = list;
		this.resultSize = this.list.size();
		this.from = from;
		this.limit = limit;
		this.count = count;
	}

	public long getCount() {
		return count;
	}

	public long getFrom() {
		return from;
	}

	public long getLimit() {
		return limit;
	}

	public List<ContentMetaDataDef> getList() {
		return list;
	}

	public long getResultSize() {
		return resultSize;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void setList(List<ContentMetaDataDef> list) {
		this.list = list;
	}

	public void setResultSize(long resultSize) {
		this.resultSize = resultSize;
	}

}
