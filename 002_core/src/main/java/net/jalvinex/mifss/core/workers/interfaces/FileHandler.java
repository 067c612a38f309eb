package net.jalvinex.mifss.core.workers.interfaces;

import java.io.File;
import java.util.Date;

import net.jalvinex.mifss.core.exceptions.FileHandlerException;

/**
 * File utilities used around content storage: current time, unique ids, mime type, hashing and
 * file name handling. Only getHashForFile declares FileHandlerException.
 */
public interface FileHandler {
    /**
     * return current system time
     */
    public Date getCurrentDate();

    /**
     * get unique ID  this number is cluster synchronized - it can be used in
     * load balanced environment.
     */
    public String getUniqueId();

    /**
     * calculates and return String recognized MimeType
     *
     * @param inputFile
     * @return mime type of supplied file
     */
    public String getMimeType(File inputFile);


    /**
     * gets list of metaData from inputFile
     */
    public String getContentMetaData(File inputFile);


    /**
     * get HashFor InputFile using Global Defined Scheme
     *
     * @param inputFile
     * @return
     */
    public String getHashForFile(File inputFile) throws FileHandlerException;


    /**
     * get the Global Hashing method used for files
     *
     * @return
     */
    public String getHashMethod();




    /**
     * return file extension for String fileName
     *
     * @param fileName
     * @return
     */
    public String getFileExtension(String fileName);

    /**
     * Replaces file extension with newExtension
     *
     * @param fileName
     * @param newExtension
     * @return new File name with new extension
     */
    public String replaceFileExtension(String fileName, String newExtension);


    /**
     * Size is returned as a long, so files over 2 GB fit.
     */
    public long getFilesize(File inputFile);


}
