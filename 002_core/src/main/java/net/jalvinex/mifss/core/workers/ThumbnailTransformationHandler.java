/*
 * Produces a thumbnail by running the converter the base class returns for the input's MIME type.
 * Failures are only logged: a conversion error or an unsupported type still returns normally, and
 * for an unsupported type nothing is written to outputFile, so callers must check for the output
 * themselves.
 */
package net.jalvinex.mifss.core.workers;

import java.io.File;

import net.jalvinex.mifss.core.exceptions.MediaConverterException;
import net.jalvinex.mifss.core.exceptions.TransformationHandlerException;
import net.jalvinex.mifss.core.workers.converters.BaseMediaConverter;

public class ThumbnailTransformationHandler extends BaseTransformationHandler {


    @Override
    public void transform(String inputMimeType, File inputFile, File outputFile) throws TransformationHandlerException {

        if (isMimeTypeSupported(inputMimeType)) {
            BaseMediaConverter mediaConverter = getConverterForMimeType(inputMimeType);
            mediaConverter.setInputFile(inputFile);
            mediaConverter.setOutputFile(outputFile);


            try {
                mediaConverter.convert();
            } catch (MediaConverterException e) {
                // The exception is logged and not rethrown, so transform returns normally after a
                // failed conversion.
                logger.error("Conversion error", e);
            }
        } else {
            // Unsupported types are logged at info level and skipped without any output.
            logger.info(inputMimeType + " is not supported!, file: " + inputFile.getAbsolutePath());
        }
    }

}
