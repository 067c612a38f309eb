/*
 * Holds the content server's host name and port. They are set once in the constructor, have no
 * setters and are read through StorageConfiguration.
 */
package net.jalvinex.mifss.client.config;

public class ServerConfiguration {
    
    private String serverHostName;
    private int serverPort;

    public ServerConfiguration(String serverHostName, int serverPort) {
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public int getServerPort() {
        return serverPort;
    }

}
