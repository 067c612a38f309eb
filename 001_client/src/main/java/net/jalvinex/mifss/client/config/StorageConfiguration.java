/*
 * Bundles per-storage settings: the server location, the read, write and exec API keys, and the
 * storage name. Host and port are not stored here but are delegated to the wrapped
 * ServerConfiguration, which can be swapped later. The keys and the name stay null until their
 * setters run.
 */
package net.jalvinex.mifss.client.config;

public class StorageConfiguration {

	/**
	 * This field is package-private; a null value makes getServerHostName and getServerPort throw
	 * NullPointerException.
	 */
	ServerConfiguration serverConfiguration;
	
	private String readApiKey;
	private String writeApiKey;
	private String execApiKey;
	private String storageName;

	public StorageConfiguration(ServerConfiguration serverConfiguration) {        
            this.serverConfiguration = serverConfiguration;
	}

	public String getServerHostName() {
		return serverConfiguration.getServerHostName();
	}

	public int getServerPort() {
		return serverConfiguration.getServerPort();
	}
        
        /**
         * Replacing this changes the host and port returned by later getter calls, since nothing
         * is cached.
         */
        public void setServerConfiguration(ServerConfiguration serverConfiguration) {
            this.serverConfiguration = serverConfiguration;
        }

	public void setReadApiKey(String readApiKey) {
		this.readApiKey = readApiKey;
	}

	public void setWriteApiKey(String writeApiKey) {
		this.writeApiKey = writeApiKey;
	}
	
    public void setExecApiKey(String execApiKey) {
        this.execApiKey = execApiKey;
    }	

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public ServerConfiguration getServerConfiguration() {
            return serverConfiguration;
        }

        public String getReadApiKey() {
            return readApiKey;
        }

        public String getWriteApiKey() {
            return writeApiKey;
        }

        public String getExecApiKey() {
            return execApiKey;
        }

        public String getStorageName() {
            return storageName;
        }
        
}
