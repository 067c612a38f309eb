package net.jalvinex.mifss.core.workers.converters;

import java.util.ArrayList;
import java.util.List;

import net.jalvinex.mifss.core.exceptions.MediaConverterException;

/**
 * Converting image to pdf
 *
 */
public class ImageToPdfConverter extends BaseMediaConverter {

	/**
	 * Runs the converter with just input and output paths. ImageMagick picks the output format
	 * from the output file's extension.
	 */
	@Override
	public String convert() throws MediaConverterException {

		List<String> cmds = new ArrayList<String>();

		String imConverterFolder = getConverterBinFolder();

		// Get converter executable:
		String converterExecutable = getConverterExecutable();

		cmds.add(imConverterFolder + converterExecutable);

		 cmds.add(getOsAwarePath(getInputFile().getAbsolutePath()));
		 cmds.add(getOsAwarePath(getOutputFile().getAbsolutePath()));
		
		// Sample command convert image to pdf
		
		//convert foo.jpg foo.pdf
		
		// Run conversion
		boolean success = false;
		try {
			// The exec result is logged, and a failure is thrown to the caller.
			success = this.exec(cmds.toArray(new String[1]));
			logger.info(" success: " + success);
		} catch (Exception e) {
			logger.error(e,e);
		}
		if (!success) {
			throw new MediaConverterException("Conversion of " + getInputFile().getAbsolutePath() + " failed.");
		}

		return null;
	}
}
