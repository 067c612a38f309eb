/*
 * Is the common request base carrying a storage name and connection info string. Fields with the
 * same names appear on AuditEntry.
 */
package net.jalvinex.mifss.core.configurations.pojo;

public class MifssRequest {
    private String connectionInfo;


    private String storageName;

    public String getConnectionInfo() {
        return connectionInfo;
    }

    public void setConnectionInfo(String connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }
}
