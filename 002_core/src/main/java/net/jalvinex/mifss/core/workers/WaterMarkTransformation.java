/*
 * Runs a watermark conversion on a file. It rejects an unsupported input MIME type, takes the
 * converter for that type, points it at the input and output files and runs it, and wraps any
 * converter failure in a TransformationHandlerException.
 */
package net.jalvinex.mifss.core.workers;

import java.io.File;

import net.jalvinex.mifss.core.exceptions.MediaConverterException;
import net.jalvinex.mifss.core.exceptions.TransformationHandlerException;
import net.jalvinex.mifss.core.workers.converters.BaseMediaConverter;

import org.apache.log4j.Logger;

public class WaterMarkTransformation extends BaseTransformationHandler {

	private static Logger logger = Logger
			.getLogger(WaterMarkTransformation.class);

	@Override
	public void transform(String inputMimeType, File inputFile, File outputFile)
			throws TransformationHandlerException {
		if (!isMimeTypeSupported(inputMimeType)) {
			throw new TransformationHandlerException("Mime type "
					+ inputMimeType + " is not supported.");
		}

		BaseMediaConverter mediaConverter = getConverterForMimeType(inputMimeType);

		// convert reads the input and output files from the converter's fields, so they must be
		// set before it runs.
		mediaConverter.setInputFile(inputFile);
		mediaConverter.setOutputFile(outputFile);

		// Run conversion
		try {
			// Conversion errors are logged and rethrown, so no missing output passes as a result.
			mediaConverter.convert();
		} catch (MediaConverterException e) {
			logger.error("Conversion error", e);
			throw new TransformationHandlerException("Conversion error", e);
		}

	}
}
