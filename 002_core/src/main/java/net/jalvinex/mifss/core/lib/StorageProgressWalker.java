/*
 * Callback that receives a total size and per-file progress counts.
 */
package net.jalvinex.mifss.core.lib;

public interface StorageProgressWalker {
	void setSize(long size);
	void onProgress(long numberOfFiles, long currentFileNumber);
}
