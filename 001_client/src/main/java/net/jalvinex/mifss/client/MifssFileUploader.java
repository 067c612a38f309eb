/*
 * Uploads content and returns the metadata mapped from the server reply. Every path ends in the
 * File-based overload, where the request builder forms an upload request and the REST client
 * executes it, mapping the response to ContentMetaDataDef. Stream input is first copied to a
 * temporary file. Setters let callers swap the builder or client after construction.
 */
package net.jalvinex.mifss.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.jalvinex.mifss.client.config.StorageConfiguration;
import net.jalvinex.mifss.client.exception.MifssClientException;
import net.jalvinex.mifss.client.pojos.ContentMetaDataDef;
import net.jalvinex.mifss.client.util.MifssRequestBuilder;
import net.jalvinex.mifss.client.util.MifssRestClient;

import org.apache.commons.io.FileUtils;

public class MifssFileUploader {

	ObjectMapper jsonMapper = new ObjectMapper();
	MifssRequestBuilder requestBuilder;
	MifssRestClient restClient;

	public MifssFileUploader(StorageConfiguration storageConfiguration) {
		this.requestBuilder = new MifssRequestBuilder(storageConfiguration);
		this.restClient = new MifssRestClient();
	}

	/**
	 * The stored name defaults to the file's own name on disk.
	 */
	public ContentMetaDataDef uploadFile(File file) throws MifssClientException {		
		return uploadFile(file, file.getName());
	}

	public ContentMetaDataDef uploadFile(InputStream is, String fileName) throws MifssClientException {
		File tempFile = null;
		try {
			// The stream must be copied to disk because the upload request is built from a File.
			// REPLACE_EXISTING is needed because createTempFile has already created the empty
			// file.
			tempFile = File.createTempFile("mifss.", ".data");
			Files.copy(is, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

			return uploadFile(tempFile, fileName);
		} catch (MifssClientException x) {
			throw x;
		} catch (Exception y) {
			throw new MifssClientException("Error occurred while trying to upload file: "+ y.getMessage(), y);
		} finally {
			// Runs only after the upload returns or fails, so the temp file lasts for the whole
			// request; deleteQuietly also accepts null when createTempFile itself failed.
			FileUtils.deleteQuietly(tempFile);
		}
	}

	public ContentMetaDataDef uploadFile(File file, String fileName) throws MifssClientException {
		return restClient.execute(requestBuilder.buildFileUploadRequest(file, fileName), ContentMetaDataDef.class);

	}

	public void setJsonMapper(ObjectMapper jsonMapper) {
		this.jsonMapper = jsonMapper;
	}

	public void setRequestBuilder(MifssRequestBuilder requestBuilder) {
		this.requestBuilder = requestBuilder;
	}

	public void setRestClient(MifssRestClient restClient) {
		this.restClient = restClient;
	}

}
