/*
 * Resolves a transformation handler bean by name, either given directly or taken from a storage
 * definition, and runs it on an input file to produce a new temporary output file. Both public
 * transform methods funnel into the private one. That method initialises the handler, checks the
 * input's MIME type, and either transforms the file or copies it unchanged.
 */
package net.jalvinex.mifss.core.managers;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.exceptions.MediaConverterException;
import net.jalvinex.mifss.core.exceptions.TransformationHandlerException;
import net.jalvinex.mifss.core.exceptions.TransformationManagerException;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.workers.BaseTransformationHandler;
import net.jalvinex.mifss.core.workers.interfaces.FileHandler;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Looks up transformation handlers as beans in the Spring context by their
 * name and runs them on files. The handler name of a storage comes from its
 * storage definition.
 */
@Component
public class TransformationManager {

    private static final Logger logger = Logger.getLogger(TransformationManager.class);
    @Autowired
    private FileHandler fileHandler;


    /**
     * BeansException, thrown for example when no bean has that name, becomes
     * TransformationManagerException. A bean of another type fails the cast with a
     * ClassCastException, which is not caught here.
     */
    public BaseTransformationHandler getTransformationHandlerImplementation(String transformationHandlerName)
            throws TransformationManagerException {
        try {
            return (BaseTransformationHandler) AppContext.getApplicationContext().getBean(transformationHandlerName);
        } catch (BeansException be) {
            String errMessage = "Can not find transformation definition for transformationHandlerName " + transformationHandlerName;
            logger.error(errMessage, be);
            throw new TransformationManagerException(errMessage);
        }
    }

    public File transform(String transformationName, File inputFile) throws TransformationManagerException {
        BaseTransformationHandler th = getTransformationHandlerImplementation(transformationName);

        return transform(th, inputFile);

    }

    public File transform(StorageDef storageDef, File inputFile)
            throws TransformationManagerException {
        /* retrieve transformation handler name of the storage */
        final String transformationHandlerName = storageDef.getTransformationHandlerName();
        /* retrieve transformation handler */
        BaseTransformationHandler th = getTransformationHandlerImplementation(transformationHandlerName);
        // The storage definition is set before the private transform calls initialize, so the
        // handler has the storage's settings when it initialises.
        th.setStorageDef(storageDef);
        return transform(th, inputFile);


    }

    /**
     * The output is a fresh temp file named with a random UUID; nothing here deletes it on
     * success, so it is left on disk for the caller. On failure, any partly written output is
     * removed before rethrowing.
     */
    private File transform(BaseTransformationHandler th, File inputFile) throws TransformationManagerException {
        if (logger.isDebugEnabled()) {
            logger.info("passed file : " + inputFile.getAbsolutePath() + " to transformation Manager..");
        }
        /* transformation output file */
        File outputFile = null;
        try {
            // Runs on every call, not once per handler, because the storage definition can change
            // between calls.
            th.initialize();//init impl. handler

            String mimeType = fileHandler.getMimeType(inputFile);
            if (th.isMimeTypeSupported(mimeType)) {
                // The handler's result_extension property sets the output suffix; for example, a
                // value of pdf gives a temp file ending in .pdf.
                String ext = th.getPropertyString("result_extension");
                /* create the output file with the result extension */
                outputFile = File.createTempFile(UUID.randomUUID().toString(), "." + ext);
                if (logger.isDebugEnabled()) {
                    logger.debug("transforming " + inputFile.getAbsolutePath() + " to " + outputFile.getAbsolutePath());
                }
                th.transform(mimeType, inputFile, outputFile);
            } else {
                logger.warn("Mime type " + mimeType + " is not supported for this transformation handler !" + " file:   " + inputFile);
                // Unsupported input is copied unchanged and keeps its own extension, so photo.png
                // yields a temp copy ending in .png. A name with no extension gives the suffix
                // ".".
                String ext = FilenameUtils.getExtension(inputFile.getName());
                outputFile = File.createTempFile(UUID.randomUUID().toString(), "." + ext);
                FileUtils.copyFile(inputFile, outputFile);
            }

            return outputFile;

        } catch (TransformationHandlerException | IOException | MediaConverterException e) {
            String errMessage = "Transformation of the content " + inputFile.getAbsolutePath() +
                    " failed. Reason for failure: " + e.getMessage();
            logger.error(errMessage, e);
            // outputFile is still null if the failure came before it was created; deleteQuietly
            // does nothing for null.
            FileUtils.deleteQuietly(outputFile);
            throw new TransformationManagerException(errMessage, e);
        }

    }

}
