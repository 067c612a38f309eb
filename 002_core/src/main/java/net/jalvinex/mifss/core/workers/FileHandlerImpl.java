/*
 * Gathers facts about files on disk: Tika-extracted metadata, a SHA-256 hex digest, a MIME type,
 * extension handling, size, a random UUID and the current date. The methods do not depend on one
 * another and share no state apart from the Tika detector used for MIME fallback.
 * getContentMetaData and getMimeType report failure by logging and returning null, while
 * getHashForFile throws FileHandlerException.
 */
package net.jalvinex.mifss.core.workers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.UUID;

import net.jalvinex.mifss.core.exceptions.FileHandlerException;
import net.jalvinex.mifss.core.workers.interfaces.FileHandler;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.tika.Tika;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.springframework.stereotype.Component;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

@Component
public class FileHandlerImpl implements FileHandler {


    private static Logger logger = Logger.getLogger(FileHandlerImpl.class);
    Tika tika = new Tika();


    @Override
    public String getContentMetaData(File file) {
        StringBuffer sbMetaData = new StringBuffer();
        Metadata metadata = new Metadata();
        // The body handler buffers at most 10 * 1024 * 1024 = 10,485,760 characters of extracted
        // text; when a document exceeds that, Tika stops with a SAXException, which is logged and
        // yields null.
        ContentHandler handler = new BodyContentHandler(10 * 1024 * 1024);
        Parser parser = new AutoDetectParser();
        ParseContext context = new ParseContext();
        try (FileInputStream in = new FileInputStream(file)) {

            // The extracted text itself is discarded; only the metadata entries the parser fills
            // in are returned.
            parser.parse(in, handler, metadata, context);

            // Each entry becomes one "name - value" line; for a multi-valued name, metadata.get
            // returns only its first value.
            for (String name : metadata.names()) {
                sbMetaData.append("" + name + " - " + metadata.get(name));
                sbMetaData.append("\n");
            }
            return sbMetaData.toString();
        } catch (FileNotFoundException e) {
            logger.error(e);

        } catch (IOException e) {
            logger.error(e);

        } catch (SAXException e) {
            logger.error(e);

        } catch (TikaException e) {
            logger.error(e);

        }
        // Every caught parse or I/O failure ends here after logging, so callers must handle a null
        // result.
        return null;
    }

    @Override
    public Date getCurrentDate() {
        return new Date();
    }

    @Override
    public String getFileExtension(String name) {
        return FilenameUtils.getExtension(name);
    }


    @Override
    public String getHashForFile(File file) throws FileHandlerException {

        try (FileInputStream in = new FileInputStream(file)) {
            logger.debug("starting hash for file");
            // Streams the whole file through SHA-256 and returns 64 lowercase hex characters;
            // getHashMethod reports the name of this algorithm.
            String hash = DigestUtils.sha256Hex(in);
            logger.debug("stoped hash for file");
            return hash;
        } catch (IOException e) {
            String errMessage = "Error occured while trying to calculate hash foor " + file.getPath() + " . " + e.getMessage();
            logger.error(errMessage, e);
            throw new FileHandlerException(errMessage, e);
        }

    }

    @Override
    public String getHashMethod() {
        return "sha256";
    }

    @Override
    public String getMimeType(File file) {



        Path path = Paths.get(file.getPath());
        try {
            // The platform's file type detector is tried first; a null or empty answer or an
            // IOException falls through to Tika, which inspects the file, so null comes back only
            // if both attempts fail.
            String mt = Files.probeContentType(path);
            logger.debug("probe content " + mt);
            if (!StringUtils.isEmpty(mt)) {
                return mt;
            }

        } catch (IOException e1) {
            logger.error(e1);

        }
        String mime=null;
        try {
            mime = tika.detect(file);
        } catch (IOException e) {
            logger.error(e);
        }

        return mime;
    }



    @Override
    public String getUniqueId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public String replaceFileExtension(String fileName,String newExtension){
        if(newExtension.startsWith("."))
        {
            // replaceFirst takes a regex, and "." matches the first character, which here is the
            // leading dot, so ".pdf" and "pdf" give the same result.
            newExtension= newExtension.replaceFirst(".","");
        }

        String tmp = getFileExtension(fileName);
        // A name without an extension is returned unchanged: "report" with "pdf" stays "report",
        // while "scan.tiff" becomes "scan.pdf".
        if (StringUtils.isEmpty(tmp)) {
            return fileName;
        }
        tmp = FilenameUtils.removeExtension(fileName) + "." + newExtension;
        return tmp;

    }

    @Override
    public long getFilesize(File file){

        // A null file gives -1 instead of throwing; File.length itself returns 0 for a file that
        // does not exist.
        if(file!=null){
            return file.length();
        }else{
            return -1L;
        }
    }
}
