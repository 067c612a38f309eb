package net.jalvinex.mifss.core.lib.db;

import java.util.List;

/**
 * One page of rows with its paging values: the total count, the offset it starts from and the
 * page size asked for. The result size follows the list.
 */
public class DataResult<T> {
	private List<T> list;
	private long count;
	private long from;
	private long limit;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public long getLimit() {
		return limit;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	/**
	 * The number of rows in this page; 0 while no list is set.
	 */
	public long getResultSize() {
		return list == null ? 0 : list.size();
	}
}
