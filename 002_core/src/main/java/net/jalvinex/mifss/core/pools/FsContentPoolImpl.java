/*
 * Stores content files in a local folder tree and addresses each item by its numeric content id
 * and its extension. initializePool reads the storage_folder property into storageFolder, and
 * every operation except wipeCompleteData depends on that folder. checkPool verifies that the
 * folder exists as a directory, and createPool creates it. putFile, getFile, getFileURL and
 * deleteFile all get their location from calculatePathToContent, so a file written by putFile is
 * found again as long as its id, extension and folder stay the same. Each I/O failure is logged
 * and rethrown as a ContentPoolHandlerException that keeps the cause.
 */
package net.jalvinex.mifss.core.pools;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.exceptions.ContentPoolHandlerException;
import net.jalvinex.mifss.core.lib.FileHelper;
import net.jalvinex.mifss.core.util.ContentPoolPropKeys;
import net.jalvinex.mifss.core.workers.interfaces.ContentPoolHandler;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class FsContentPoolImpl implements ContentPoolHandler {

    private static Logger logger = org.apache.log4j.Logger.getLogger(FsContentPoolImpl.class);

    /**
     * Number of hex digits every id is padded to. It must stay even, because getHexStorePath
     * slices the padded string into two-character segments.
     */
    private static final int hexPaddingLength = 10;

    /**
     * Set only through setContentPoolDef. initializePool reads its own argument but does not store
     * it here.
     */
    private ContentPoolDef contentPoolDef;

    /**
     * Root folder of the pool. It stays null until initializePool runs, and every path built by
     * calculatePathToContent starts with it.
     */
    private String storageFolder;

    @Override
    public void checkPool() throws ContentPoolHandlerException
    {
        // A null value means initializePool has not run, or the definition had no storage_folder
        // value.
        if (storageFolder == null)
        {
            String errMessage = "Poll is not initialized. Check >storage_folder< property ...";
            logger.error(errMessage);
            throw new ContentPoolHandlerException(errMessage);
        }

        File targetFolder = new File(storageFolder);

        if (!targetFolder.exists())
        {
            String errMessage = "Storage folder does not exist ...";
            logger.error(errMessage);
            throw new ContentPoolHandlerException(errMessage);
        }

        // Existence and directory type are checked separately, so the message can tell a missing
        // folder apart from a path that names a regular file.
        if (!targetFolder.isDirectory())
        {
            String errMessage = "Storage folder setting in pool defintion points to file ...";
            logger.error(errMessage);
            throw new ContentPoolHandlerException(errMessage);
        }

    }

    @Override
    public void createPool() throws ContentPoolHandlerException
    {
        File targetFolder = new File(storageFolder);

        try
        {
            // forceMkdir also creates any missing parent folders, and it succeeds when the folder
            // already exists.
            FileUtils.forceMkdir(targetFolder);
        }
        catch (IOException e)
        {
            String errMessage = "Storage folder create failed..." + e.getMessage();
            logger.error(errMessage);
            throw new ContentPoolHandlerException(errMessage, e);
        }

    }

    @Override
    public ContentPoolDef getContentPoolDef()
    {
        return contentPoolDef;
    }

    /**
     * Builds storageFolder/<hex path>.<extension>. For id 255 and extension "pdf", on a system
     * whose separator is "/", the result is storageFolder/00/00/00/00/ff.pdf.
     */
    private String calculatePathToContent(ContentMetaDataDef contentMetaDataDef)
    {
        String hexPath = getHexStorePath(contentMetaDataDef.getIdContent());

        String extension = contentMetaDataDef.getExtension();

        return (storageFolder + File.separator + hexPath + "." + extension);
    }

    @Override
    public void getFile(File outfile, ContentMetaDataDef contentMetaDataDef) throws ContentPoolHandlerException
    {
        File srcFile = new File(calculatePathToContent(contentMetaDataDef));

        try
        {
            // The source path is computed, not looked up, so a missing file shows up here as the
            // IOException from the copy.
            FileUtils.copyFile(srcFile, outfile);
        }
        catch (IOException e)
        {
            String errMessage = "Error occured when tried to copy " + srcFile.getPath() + " to " + outfile.getPath()
                    + " . " + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentPoolHandlerException(errMessage, e);
        }
    }

    @Override
    public URL getFileURL(ContentMetaDataDef contentMetaDataDef) throws ContentPoolHandlerException
    {
        String filePath = calculatePathToContent(contentMetaDataDef);
        try
        {
            File localFile = new File(filePath);
            // The URL is built from the computed path without checking that the file exists.
            return localFile.toURI().toURL();
        }
        catch (Exception e)
        {
            String errMessage = "Error getting file URL for path: " + filePath + e.getMessage();
            logger.error(errMessage, e);
            throw new ContentPoolHandlerException(errMessage, e);
        }
    }

    // Splits the zero-padded hex id into two-character folder segments
    public String getHexStorePath(long id)
    {


        // Worked example: id 255 becomes "ff", is padded to "00000000ff", and each pair gets a
        // trailing separator, giving "00/00/00/00/ff/". The final substring then drops the last
        // separator.
        String s = Long.toHexString(id);
        s = s.toLowerCase();
        s = StringUtils.leftPad(s, hexPaddingLength, "0");

        String a = "";
        for (int i = 0; i < hexPaddingLength; i = i + 2)
        {
            a = a + s.substring(i, i + 2) + File.separator;
        }

        return a.substring(0, a.length() - 1);

    }

    @Override
    public void initializePool(ContentPoolDef contentPoolDef) throws ContentPoolHandlerException
    {
        // Only the folder is taken from the definition, and the cast expects the property value to
        // be a String.
        storageFolder = (String) contentPoolDef.getPropertyValue(ContentPoolPropKeys.storage_folder);
    }

    @Override
    public void putFile(File file, ContentMetaDataDef contentMetaDataDef) throws ContentPoolHandlerException
    {

        File trg = new File(calculatePathToContent(contentMetaDataDef));
        try
        {
            // Creates the intermediate hex folders for this id. createDirectories does nothing for
            // folders that already exist.
            Files.createDirectories(Paths.get(trg.getParent()));
            FileHelper.copyFile(file, trg);
        }
        catch (IOException e)
        {
            String errMessage = "Error occured when tried to copy " + file.getPath() + " to " + trg.getPath() + " . "
                    + e.getMessage();

            logger.error(errMessage, e);

            throw new ContentPoolHandlerException(errMessage, e);
        }

    }

    @Override
    public void setContentPoolDef(ContentPoolDef contentPoolDef)
    {
        this.contentPoolDef = contentPoolDef;
    }

    @Override
    public void wipeCompleteData(ContentPoolDef contentPoolDef) throws ContentPoolHandlerException
    {
        String folderToRemove = null;
        try
        {
            logger.info(" Wiping complete pool folder from " + contentPoolDef);
            // Reads the folder from the definition passed in, not from storageFolder, so this
            // works on a pool that was never initialized.
            folderToRemove = (String) contentPoolDef.getPropertyValue(ContentPoolPropKeys.storage_folder);
            // deleteDirectory removes the folder together with everything beneath it.
            FileUtils.deleteDirectory(new File(folderToRemove));
        }
        catch (IOException e)
        {
            String errMessage = "Error occured while deleting folder " + folderToRemove + " . " + e.getMessage();

            logger.error(errMessage, e);

            throw new ContentPoolHandlerException(errMessage, e);

        }

    }

    @Override
    public Set<Property> getDefaultProperties() {
        // Callers receive null here, not an empty set.
        return null;
    }

    @Override
    public void deleteFile(ContentMetaDataDef contentMetaDataDef) throws ContentPoolHandlerException
    {
        File targetFile = new File(calculatePathToContent(contentMetaDataDef));

        // deleteQuietly swallows exceptions and reports failure as false. That includes a file
        // that is already absent, so deleting a missing item leads to the exception below.
        boolean deleted = FileUtils.deleteQuietly(targetFile);

        if (!deleted)
        {
            String errMessage = "File " + targetFile.getPath() + " not deleted!";
            logger.error(errMessage);
            throw new ContentPoolHandlerException(errMessage);

        }

    }

}
