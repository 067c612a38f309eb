/*
 * Writes a result file for the input, either by running the converter the base class returns for a
 * supported MIME type or, for any other type, by copying the input unchanged. Both paths end in
 * TransformationHandlerException on failure, so the caller learns of a failed conversion as well
 * as a failed copy.
 */
package net.jalvinex.mifss.core.workers;

import java.io.File;
import java.io.IOException;

import net.jalvinex.mifss.core.exceptions.MediaConverterException;
import net.jalvinex.mifss.core.exceptions.TransformationHandlerException;
import net.jalvinex.mifss.core.workers.converters.BaseMediaConverter;

import org.apache.commons.io.FileUtils;

public class PassthroughImageToPdfTransformationHandler extends BaseTransformationHandler {


    @Override
    public void transform(String inputMimeType, File inputFile, File outputFile) throws TransformationHandlerException {

        if (isMimeTypeSupported(inputMimeType)) {
            BaseMediaConverter mediaConverter = getConverterForMimeType(inputMimeType);
            // Both files must be set on the converter before convert is called.
            mediaConverter.setInputFile(inputFile);
            mediaConverter.setOutputFile(outputFile);


            try {
                mediaConverter.convert();
            } catch (MediaConverterException e) {
                logger.error("Conversion error", e);
                throw new TransformationHandlerException("Conversion error", e);
            }
        }
        else {
            try {
                // FileUtils.copyFile overwrites outputFile if it already exists.
                FileUtils.copyFile(inputFile, outputFile);
            } catch (IOException e) {
                String msg = "Error copying input to output file";
                // A failed copy is rethrown, like a failed conversion.
                logger.error(msg, e);
                throw new TransformationHandlerException(msg, e);
            }

        }
    }
}
