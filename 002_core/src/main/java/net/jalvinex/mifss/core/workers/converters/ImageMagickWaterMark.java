package net.jalvinex.mifss.core.workers.converters;

import java.util.ArrayList;
import java.util.List;

import net.jalvinex.mifss.core.exceptions.MediaConverterException;
import net.jalvinex.mifss.core.util.StorageDefPropKeys;

/**
 * Blends the image named by the waterMarkImage property over the input at 50% opacity, centred, at
 * quality 100.
 */
public class ImageMagickWaterMark extends BaseMediaConverter{

	@Override
	public String convert() throws MediaConverterException {
		String waterMarkImage =  getPropertyString(StorageDefPropKeys.waterMarkImage) ;
		List<String> commands = new ArrayList<String>();

		// Get ImageMagick binary path
		String imConverterFolder = getConverterBinFolder();

		// Get converter executable:
		String converterExecutable = getConverterExecutable();

		commands.add(imConverterFolder + converterExecutable);

		// Sample watermark
		// mogrify -dissolve 50% -gravity center -quality 100 'logo.png' 'input.jpg' 'output.jpg'
		
		commands.add("-dissolve");
		commands.add("50%");
		commands.add("-gravity");
		commands.add("center");
		commands.add("-quality");
		commands.add("100");
		
		// Argument order matters: overlay image first, then the base image, then the output.
		commands.add(getOsAwarePath(waterMarkImage));
				
		commands.add(getOsAwarePath(getInputFile().getAbsolutePath()));
		commands.add(getOsAwarePath(getOutputFile().getAbsolutePath()));

		// Run conversion
		boolean success = false;
		try {
			// Failures are logged and then thrown; on success null is returned.
			success = this.exec(commands.toArray(new String[1]));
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
