package net.jalvinex.mifss.core.workers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.exceptions.MediaConverterException;
import net.jalvinex.mifss.core.exceptions.TransformationHandlerException;
import net.jalvinex.mifss.core.workers.converters.BaseMediaConverter;

import org.apache.log4j.Logger;

/**
 *
 * This class handles file transformations. It forwards to Converters the
 * conversion request. Extended class should be involked.
 *
 */
public abstract class BaseTransformationHandler {
    private StorageDef storageDef;

    public Map<String, String>  getProperties() {
        return properties;
    }

    public StorageDef getStorageDef() {
        return storageDef;
    }

    public void setStorageDef(StorageDef storageDef) {
        this.storageDef = storageDef;
    }

    public Map<String, BaseMediaConverter> getMimeTypeConverterRegistry() {
        return mimeTypeConverterRegistry;
    }

    public void setMimeTypeConverterRegistry(Map<String, BaseMediaConverter> mimeTypeConverterRegistry) {
        this.mimeTypeConverterRegistry = mimeTypeConverterRegistry;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Static, so every subclass logs under this class's category.
     */
    protected static Logger logger = Logger.getLogger(BaseTransformationHandler.class);
    private List<BaseMediaConverter> converters = new ArrayList<>();
    /**
     * setProperties puts the caller's own map here, so later changes to it are seen.
     */
    private Map<String, String> properties = new HashMap<>();
    private Map<String, BaseMediaConverter> mimeTypeConverterRegistry = new HashMap<>();

    /**
     *
     * This method searches for property requested and returns the String value
     *
     * @param key
     * @return
     * @throws MediaConverterException
     */
    public String getPropertyString(String key) throws MediaConverterException {
        // containsKey separates a missing key, which throws, from a key mapped to null, which
        // returns null.
        if (!properties.containsKey(key)){
            String msg = "No property defined for key: " + key + " in this converter";
            logger.error(msg);
            throw new MediaConverterException(msg);
        }
        return properties.get(key);
    }

    /**
     *
     * Locate the converter to perform the transformation of the specified MIME
     * type.
     *
     * @param mimeType
     * @return
     */
    protected BaseMediaConverter getConverterForMimeType(String mimeType) {
        // An unregistered type gives null here, so the next line throws NullPointerException;
        // check isMimeTypeSupported first.
        BaseMediaConverter bmc = mimeTypeConverterRegistry.get(mimeType);
        // The converter's handler is set on every lookup, not at registration.
        bmc.setBaseTransformationHandler(this);
        return bmc;
    }

    public List<BaseMediaConverter> getConverters() {
        return converters;
    }

    /**
     *
     * This method initialized converters. This includes registration of MIME
     * types supported by all converters. After registration storage def
     * properties are set to each converter
     *
     * @throws TransformationHandlerException
     */
    public void initialize() throws TransformationHandlerException {
        // setConverters and setStorageDef must be called first; the registry is never cleared, so
        // calling this again only adds or overwrites entries.
        registerMimeTypeConverters();
    }

    /**
     *
     * Check if the MIME type can be handled at all.
     *
     * @param mimeType
     * @return
     */
    public boolean isMimeTypeSupported(String mimeType) {
        return mimeTypeConverterRegistry.containsKey(mimeType);
    }

    /**
     *
     * maps all converter mime types to internal map that is used to push mimes
     * to correct converter
     *
     */
    private void registerMimeTypeConverters() {
        for (BaseMediaConverter mc : converters) {
            for (String mimeType : mc.getSupportedMimeTypes()) {
                // When two converters claim the same type, the later one in the list wins.
                mimeTypeConverterRegistry.put(mimeType, mc);
                // Only converters with at least one MIME type receive the storage definition.
                mc.setStorageDef(getStorageDef());
            }
        }

    }

    /**
     *
     * Sets the list of converters
     *
     * @param converters
     */
    public void setConverters(List<BaseMediaConverter> converters) {
        this.converters = converters;

    }

    /**
     *
     * method must be implemeted by the extending class. this method implements
     * the core logic of the application. It serves as entry point for every
     * transformation.
     *
     * @param mimeType
     * @param inputFile
     * @param outputFile
     * @throws TransformationHandlerException
     */
    abstract public void transform(String mimeType, File inputFile, File outputFile) throws TransformationHandlerException;
}
