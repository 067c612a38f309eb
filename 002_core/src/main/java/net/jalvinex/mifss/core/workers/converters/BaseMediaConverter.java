package net.jalvinex.mifss.core.workers.converters;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.exceptions.MediaConverterException;
import net.jalvinex.mifss.core.util.StorageDefPropKeys;
import net.jalvinex.mifss.core.workers.BaseTransformationHandler;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

/**
 * Base for converters that build a command line for an external binary and run it on inputFile to
 * produce outputFile.
 */
public abstract class BaseMediaConverter {

	public static Logger logger = Logger.getLogger(BaseMediaConverter.class);

	// Path to binary executables for conversion
	private String converterBinFolder;

	// Executable needs to be platform dependent
	// Full path to executable binary
	private String converterExecutable;

	// Input file for conversion
	private File inputFile;

	// Mime type of the input file
	private String inputMimeType;

	// Output file location
	private File outputFile;
	/**
	 * Fallback properties, consulted only when the storage definition lacks the key.
	 */
	private Map<String, Object> properties;
	
	
	public StorageDef getStorageDef() {
		return storageDef;
	}

	public void setStorageDef(StorageDef storageDef) {
		this.storageDef = storageDef;
	}

	// Storage definition we are trasforming frou
	private StorageDef storageDef;

	public abstract String convert() throws MediaConverterException;

	// List of mime types that are supported on inputFile for this converter
	private List<String> supportedMimeTypes = new ArrayList<String>();

	// Base transformation handler
	private BaseTransformationHandler baseTransformationHandler;

	public BaseTransformationHandler getBaseTransformationHandler() {
		return baseTransformationHandler;
	}

	public void setBaseTransformationHandler(
			BaseTransformationHandler baseTransformationHandler) {
		this.baseTransformationHandler = baseTransformationHandler;
	}

	/**
	 * Util method to actually execute OS commands
	 */
	public boolean exec(String[] command) {
		// Runs the command and returns true only when the process exits with code 0. Failure to
		// start returns false instead of throwing.
		logger.info("cmd: "+ StringUtils.join(command, " "));

		Process proc;

		try {
			proc = new ProcessBuilder(command).redirectErrorStream(true).start();
			
			
			// Error output is merged into standard output, which is read to end of stream and
			// logged at debug level before waiting for the exit code, so the process never blocks
			// on a full pipe that is not being read.
			logger.debug("proc.std.out:"+IOUtils.toString(proc.getInputStream(),"UTF-8"));
			
		} catch (IOException e) {
			System.out.println("IOException while trying to execute " + StringUtils.join(command, " "));
			logger.error("IOException while trying to execute " + StringUtils.join(command, " "), e);
			return false;
		}

		// Wait until the process has finished executing
		int exitVal;
		// An interrupt does not end the wait. The loop keeps calling waitFor until an exit code is
		// obtained.
		while (true) {
			try {
				exitVal = proc.waitFor();

				if (exitVal != 0) {
					logger.error("Error executing command: " + exitVal);
				}

				return exitVal == 0;
			} catch (InterruptedException e) {
				logger.error("Interrupted: Ignoring and waiting", e);
			}
		}
	}

	// Getters

	public String getConverterBinFolder() {
		return converterBinFolder;
	}

	public String getConverterExecutable() {
		return converterExecutable;
	}

	public String getInputMimeType() {
		return inputMimeType;
	}
	
	/**
	 * Get property value, first from storageDef, then from map
	 */
	public  String getPropertyString(StorageDefPropKeys propertyKey) throws MediaConverterException{
		String key = propertyKey.name();
		
		if(this.getStorageDef()!=null){
			for(Property p:this.getStorageDef().getProperties()){
				if(key.equals(p.getName())){
					return p.getValue();
				}
			}
		}
		if(properties!=null && properties.containsKey(key)){
			return (String)properties.get(key);
		}
		logger.warn("No property key: "+key);
		return null;
	}

	public List<String> getSupportedMimeTypes() {
		return supportedMimeTypes;
	}

	// Setters

	public void setConverterBinFolder(String converterBinFolder) {
		this.converterBinFolder = converterBinFolder;
	}

	public void setConverterExecutable(String converterExecutable) {
		this.converterExecutable = converterExecutable;
	}

	public File getInputFile() {
		return inputFile;
	}

	public void setInputFile(File inputFile) {
		this.inputFile = inputFile;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public void setInputMimeType(String inputMimeType) {
		this.inputMimeType = inputMimeType;
	}
	
	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

	public void setSupportedMimeTypes(List<String> supportedMimeTypes) {
		this.supportedMimeTypes = supportedMimeTypes;
	}

	/**
	 * Only Linux and Windows are handled; any other OS throws. On Windows the path is wrapped in
	 * double quotes.
	 */
	public String getOsAwarePath(String path) throws MediaConverterException {
		if (SystemUtils.IS_OS_LINUX) {
			// Path is used as is under linux
			return path;
		} else if (SystemUtils.IS_OS_WINDOWS) {
			// Quote the path so that paths containing spaces are
			// passed correctly on Windows
			return "\"" + path + "\"";
		}

		else {
			throw new MediaConverterException(
					"OS platform not supported ...");
		}
	}
}
