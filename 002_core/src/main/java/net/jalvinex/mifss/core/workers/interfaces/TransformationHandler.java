package net.jalvinex.mifss.core.workers.interfaces;

import java.io.File;

import net.jalvinex.mifss.core.exceptions.TransformationHandlerException;

/**
 * Reads tmpResourceFile and writes the result to transformedResourceFile; the caller supplies both
 * files and so chooses where the output goes.
 */
public interface TransformationHandler {

    /**
     * transformation Interface
     * <p/>
     * This handler is used to transform recieved file, using supplied transformation.
     *
     * @param tmpResourceFile         The temporary File that needs to be transformed
     * @param transformedResourceFile The already transformed File
     */
    public void transform(File tmpResourceFile, File transformedResourceFile) throws TransformationHandlerException;

}
