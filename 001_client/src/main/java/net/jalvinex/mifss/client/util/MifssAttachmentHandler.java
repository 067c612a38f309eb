/*
 * Converts between local files and HTTP bodies for the storage client. buildAttachment wraps a
 * file as a multipart upload body. extractAttachment writes a response body to disk under the name
 * taken from its Content-Disposition header. The overload without a folder creates a new uniquely
 * named folder under java.io.tmpdir on each call, so downloads with the same file name never land
 * in the same place. A missing header, a missing filename parameter and write errors are all
 * raised as MifssClientException.
 */
package net.jalvinex.mifss.client.util;

import java.io.File;
import java.util.UUID;

import net.jalvinex.mifss.client.exception.MifssClientException;
import net.jalvinex.mifss.client.lib.MifssWsConstants;

import org.apache.commons.io.FileUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public class MifssAttachmentHandler {

    public MifssAttachmentHandler () {

    }

    public HttpEntity buildAttachment(final File attachment) {

        final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        final FileBody fb = new FileBody(attachment);

        builder.addPart(MifssWsConstants.FILE_UPLOAD, fb);

        return builder.build();

    }

    public File extractAttachment(final HttpResponse response) throws MifssClientException {
        final String tempFolderPath = System.getProperty("java.io.tmpdir") + File.separator + "mifss_client_"
                + UUID.randomUUID().toString();

        final File tempFolder = new File(tempFolderPath);
        tempFolder.mkdirs();

        return extractAttachment(response, tempFolderPath);
    }

    public File extractAttachment(final HttpResponse response, final String targetFolder) throws MifssClientException {

        final Header header = response.getFirstHeader("Content-Disposition");
        if (header != null) {
            // Splits on the literal text filename=, so "attachment; filename=report.pdf" gives
            // ["attachment; ", "report.pdf"] and index 1 holds the name.
            final String[] valueItems = header.getValue().split("filename=");
            if (valueItems.length > 1) {
                // keep only the name part so the header cannot point outside the target folder
                final String fileName = new File(valueItems[1]).getName();

                String newTargetFolder = targetFolder;
                try {
                    // Adds a separator only when it is missing, so "/tmp/out" and "/tmp/out/" both
                    // give "/tmp/out/report.pdf".
                    if (!targetFolder.endsWith(File.separator)) {
                        newTargetFolder = targetFolder + File.separator;
                    }

                    final File targetFile = new File(newTargetFolder + fileName);

                    // FileUtils.copyInputStreamToFile reads the entity stream to the end and
                    // closes it.
                    FileUtils.copyInputStreamToFile(response.getEntity().getContent(), targetFile);

                    return targetFile;
                } catch (final Exception x) {
                    throw new MifssClientException(
                            "Error occurred while trying to extract content from response to: " + newTargetFolder, x);
                }

            } else {
                throw new MifssClientException("Parameter filename= not found in Content-Disposition header.");
            }
        } else {
            throw new MifssClientException("Content-Disposition header not found in response.");
        }
    }
}
