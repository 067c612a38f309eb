package net.jalvinex.mifss.core.workers.converters;

import java.util.ArrayList;
import java.util.List;

import net.jalvinex.mifss.core.exceptions.MediaConverterException;
import net.jalvinex.mifss.core.util.StorageDefPropKeys;

/**
 * ImageMagick thumbnailer
 * 
 * properties:
 * width
 * height
 * type = 'crop' or 'thumbnail'
 * gravity
 */
public class ImageMagickThumbnailer extends BaseMediaConverter{

	/**
	 * Builds and runs an ImageMagick resize. The type "crop" fills and then cuts to exactly width
	 * x height; any other type, including null, fits within the box.
	 */
	@Override
	public String convert() throws MediaConverterException {
		
		String width=this.getPropertyString(StorageDefPropKeys.width);
		
		String height=this.getPropertyString(StorageDefPropKeys.height);
		
		String gravity=this.getPropertyString(StorageDefPropKeys.gravity);
		String type=this.getPropertyString(StorageDefPropKeys.type);
		
		List<String> cmds = new ArrayList<String>();

		String imConverterFolder = getConverterBinFolder();

		// Get converter executable:
		String converterExecutable = getConverterExecutable();

		/*
		CROP
		mogrify -define jpeg:size=640x480 raven.jpg -thumbnail 640x480^ -gravity center
		-extent 640x480 raven640.jpg
		
		FIT
		mogrify -thumbnail 640x480 raven.jpg raven640.jpg
		*/
		
		if ("crop".equals(type)) {

			// The folder is joined to the executable name directly, so it must end with a path
			// separator, or be empty.
			cmds.add(imConverterFolder + converterExecutable);
			cmds.add("-define");
			cmds.add("jpeg:size=" + width + "x" + height);
			// The "[0]" suffix makes ImageMagick read only the first frame or page of the input.
			cmds.add(getOsAwarePath(getInputFile().getAbsolutePath() + "[0]"));
			cmds.add("-thumbnail");
			// The "^" suffix scales so the image covers the whole box. For 640x480, a 1000x500
			// source becomes 960x480, and -extent then cuts it to 640x480 around the gravity.
			cmds.add("" + width + "x" + height + "^");
			cmds.add("-gravity");
			// Gravity defaults to center when it is null or empty.
			if(null==gravity || gravity.equals("")){
				cmds.add("center");	
			}else{
				cmds.add(gravity);
			}
			
			cmds.add("-extent");
			cmds.add("" + width + "x" + height);
			cmds.add(getOsAwarePath(getOutputFile().getAbsolutePath()));

		} else {
			// mogrify -thumbnail 640x480 raven.jpg raven640.jpg

			cmds.add(imConverterFolder + converterExecutable);
			cmds.add("-thumbnail");
			cmds.add(width + "x" + height);
			cmds.add(getOsAwarePath(getInputFile().getAbsolutePath() + "[0]"));
			cmds.add(getOsAwarePath(getOutputFile().getAbsolutePath()));
		}

		boolean success = false;
		try {
			// A failed conversion is logged and then thrown; on success null is returned.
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
