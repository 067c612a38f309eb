/*
 * Holds application settings; at present it contains only the maximum uploaded file size, as a
 * long.
 */
package net.jalvinex.mifss.core.configurations.pojo;

public class SettingsBean {
    private long maxUploadedFilesize;

    public long getMaxUploadedFilesize() {
        return maxUploadedFilesize;
    }

    public void setMaxUploadedFilesize(long maxUploadedFilesize) {
        this.maxUploadedFilesize = maxUploadedFilesize;
    }
}
