/*
 * Keeps storage set definitions in memory and mirrors each one to its own XML file in a configured
 * directory. initialize reads every .xml file there through XStream and fills two registries: one
 * from storage set name to StorageSetDef, and one from storage name to StorageDef, where each
 * StorageDef points back to its set. The mutating methods change the registered objects, rewrite
 * the owning set's file through writeStorageSetDefinitionToFile, and in most cases re-register the
 * set so both maps and back-references agree. Lookups return null for unknown names, and most
 * mutators expect the named set or storage to exist already.
 */
package net.jalvinex.mifss.core.workers;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jalvinex.mifss.core.configurations.pojo.ApiKey;
import net.jalvinex.mifss.core.configurations.pojo.AuditEventType;
import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageSetDef;
import net.jalvinex.mifss.core.exceptions.ConfigurationHandlerException;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.lib.CdataWriter;
import net.jalvinex.mifss.core.lib.UtilHelper;
import net.jalvinex.mifss.core.workers.interfaces.ConfigurationHandler;
import net.jalvinex.mifss.core.workers.interfaces.ContentPoolHandler;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
/**
 * 
 * Implementation of ConfigurationHandler.
 * This implementation use XML files for stored definitions.
 *  
 *
 */
public class ConfigurationHandlerImpl implements ConfigurationHandler {

	
	/**
	 * Used both as the Java charset for reading and writing and as the encoding attribute in the
	 * XML declaration written at the top of each file.
	 */
	public static String XML_ENCODING = "utf-8";
	/**
	 * Only the first entry names the file suffix in calculateConfigPath, while the whole array
	 * filters the files that loadStorageSetsConfiguration picks up.
	 */
	public static  String[] CONF_EXTENSIONS = {"xml"};
	
	
	/**
	 * Shared by all instances, so log output from this class goes through a single logger.
	 */
	static Logger logger = Logger.getLogger(ConfigurationHandlerImpl.class);
	
	//spring app context
	@Autowired
	public ApplicationContext applicationContext; 
		//storage sets configuration directory - from property file
	@Value("${storage.configurations.directory}")	
	private String storageConfigurationDirectory;
	//registry mapping storageName->storageDef
	private Map<String,StorageDef> storageDefRegistry = new LinkedHashMap<>();
		
	//registry mapping storageSetName->storageSetDef
	private  Map<String,StorageSetDef> storageSetDefRegistry = new LinkedHashMap<>();
	//utility methods in own class
	private UtilHelper utilHelper = new UtilHelper();
	
	/**
	 * Loads  file object to configuration directory 
	 * @return
	 * @throws ConfigurationHandlerException
	 */
	private File getStorageSetConfFolder() throws  ConfigurationHandlerException {
		// The path comes straight from the injected property, so a relative value resolves against
		// the process working directory.
		return new File(storageConfigurationDirectory);
	}

	/**
	 * Loads configuration entries from files placed in
	 * configuration directory
	 * @throws ConfigurationHandlerException
	 */
	private void loadStorageSetsConfiguration()  throws ConfigurationHandlerException {
		
	//@TODO validation
		File storageSetFolder = getStorageSetConfFolder();
		
		// The absolute path is logged so that a relative directory property can be traced to the
		// folder that was actually scanned.
		logger.info("Loading storage definitions from "+storageSetFolder.getAbsolutePath() );
		
		//clear registries before every reload
		clearRegisters();
		
		// The listing is not recursive and matches only the "xml" suffix, so subfolders and other
		// files are ignored; an empty folder leaves both registries empty.
		for (File storageSetConFile : FileUtils.listFiles(storageSetFolder, CONF_EXTENSIONS, false)) {
			
			//filestream to configuration resource
			File resourceFile = null;

			// Declared outside the try so that the finally block can close the stream even when
			// parsing fails.
			InputStream is = null;
			//xstream lib - xml raw objects andling
			XStream xStream = getXStream();
			// A new XStream is built for each file through getXStream.
			logger.info("Loading storages form storages set: "+storageSetConFile);
			// The first unreadable file throws and ends the loop, so sets read before it stay
			// registered and later files are not read.
			try {
				is = new BufferedInputStream(new FileInputStream(storageSetConFile));
				//stream reader
				Reader reader = new InputStreamReader(is, ConfigurationHandlerImpl.XML_ENCODING);
				//unmarshall xml -> object 
				StorageSetDef storageSetDef = (StorageSetDef) xStream.fromXML(reader);
				// The parsed root must be a StorageSetDef, which the cast on the previous line
				// requires.
				logger.info("Loaded storage definitions: "+ storageSetDef);
				// add objects to registries
				addStorageSetDefToRegistry(storageSetDef);
				
			} catch (FileNotFoundException e) {
				//file not found exception
				String errMessage = "File not found: "+ resourceFile;
				logger.error(errMessage, e);
				throw new ConfigurationHandlerException(errMessage, e);
			} catch (IOException e) {
				
				String errMessage = "Error occurred while working with stream to configuration resource.";
				logger.error(errMessage, e);
				throw new ConfigurationHandlerException(errMessage, e);
			} finally {
				//close input stream
				utilHelper.closeInputStream(is);
			}			
			
		}
		
	}
	
	/**
	 * XStream library instantuation and configuration
	 * @return
	 */
	private XStream getXStream () {
		// A new instance is built on each call. The driver is overridden so every writer it
		// creates is a CdataWriter, which means any XML that toXML produces goes through that
		// class.
		XStream xStream = new XStream(new DomDriver("UTF-8") {
			@Override
			public HierarchicalStreamWriter createWriter(Writer out) {
				return new CdataWriter(out);
			}
		});
		//annotated classes
		xStream.processAnnotations(StorageSetDef.class);
		// Annotation processing registers the aliases these classes declare, so element names in
		// the files map onto these types.
		xStream.processAnnotations(StorageDef.class);
		xStream.processAnnotations(ContentPoolDef.class);
		// The wildcard that follows covers the whole pojo package, so nested types such as ApiKey
		// and AuditEventType come from that same package.
		xStream.processAnnotations(Property.class);
		// XStream reads only the types it is told to allow
		xStream.allowTypesByWildcard(new String[] {"net.jalvinex.mifss.core.configurations.pojo.*"});
		
		return xStream;
	}
	
	/**
	 * clear registries
	 */
	private void clearRegisters() {
		// Both maps are cleared together, so a reload never mixes old and new entries.
		storageDefRegistry.clear();
		storageSetDefRegistry.clear();
	}
	
	private void addStorageToRegistry(StorageDef storageDef) {
		// Storage names are global keys, so if sets A and B both hold a storage named "s1", the
		// one registered last replaces the other here.
		storageDefRegistry.put(storageDef.getName(), storageDef);
	}
	
	private void removeStorageDefFromRegistry(String storageDefName) {
		// Only the name index is touched, and no StorageSetDef list changes.
		storageDefRegistry.remove(storageDefName);
	}
	
	private void addStorageSetDefToRegistry(StorageSetDef storageSetDef) {
		// The set entry is stored first, then each storage gets its back-reference to this set
		// before it is indexed. Callers such as the API key methods later use that back-reference
		// to find the owning set.
		storageSetDefRegistry.put(storageSetDef.getName(), storageSetDef);
		for (StorageDef storageDef : storageSetDef.getStorageDefList()) {
			storageDef.setStorageSetDef(storageSetDef);
			addStorageToRegistry(storageDef);
		}
	}
	
	private void removeStorageSetDefFromRegistry(String storageSetDefName) {
		// The storages dropped are the ones in the set's list at call time, so callers that change
		// the list before or after this call decide which storage names leave the index.
		StorageSetDef storageSetDef = storageSetDefRegistry.get(storageSetDefName);
		storageSetDefRegistry.remove(storageSetDefName);
		for (StorageDef storageDef : storageSetDef.getStorageDefList()) {
			removeStorageDefFromRegistry(storageDef.getName());
		}
	}
	
	//Public API implementation
	@Override
	public void initialize() throws ConfigurationHandlerException {
		// This must run before any lookup, because until then both registries are empty.
		loadStorageSetsConfiguration();
		
	}

	@Override
	/**
	 * Return storageSetDefs from registry
	 */
	public StorageSetDef getStorageSetDefinitionFromName(String storageSetName) {
		// Unknown names give null, so mutators that call this and use the result need the name to
		// be registered.
		if (storageSetDefRegistry.containsKey(storageSetName)) 
			return storageSetDefRegistry.get(storageSetName);
		return null;
	}

	@Override
	public StorageDef getStorageDefinitionFromName(String storageName) {
		if (storageDefRegistry.containsKey(storageName)) 
			return storageDefRegistry.get(storageName);
		
		return null;
	}
		

	@Override
	public List<String> listStorageNames () {
		// A new list is returned, so changing it does not alter the registry; it keeps the
		// insertion order of the LinkedHashMap.
		List<String> resultList = new ArrayList<String>();
		resultList.addAll(storageDefRegistry.keySet());
		return resultList;
	}
	
	@Override
	public List<StorageDef> listStorageDefinitions() {
		List<StorageDef> list = new ArrayList<>();
		// Holds the same StorageDef objects that are in the registry, so changing an element
		// changes the registered definition.
		list.addAll(storageDefRegistry.values());
		return list;
	}
	

	@Override
	public List<String> listAvailableTransformations() {
		
		//application context handling of the spring beans
		//get list of bean names implemneting markup class
		String [] list = AppContext.getApplicationContext().getBeanNamesForType(BaseTransformationHandler.class);
		// Returns the bean names from the static AppContext holder; the list from Arrays.asList
		// has a fixed size.
		return Arrays.asList(list);
	}

	@Override
	public List<String> listStorageSetNames() throws ConfigurationHandlerException {
		List<String> resultList = new ArrayList<>();
		// Returned in the order sets were loaded or added, because the map is a LinkedHashMap.
		resultList.addAll(storageSetDefRegistry.keySet());
		return resultList;
	}

	@Override
	public List<StorageSetDef> listStorageSets() throws ConfigurationHandlerException {
		List<StorageSetDef> list = new ArrayList<>();
		// New list, but the same StorageSetDef objects that are in the registry.
		list.addAll(storageSetDefRegistry.values());
		return list;
	}

	@Override
	public List<StorageDef> listStorageDefsForStorageSetDef(String storageSetName) throws ConfigurationHandlerException {
		List<StorageDef> list = new ArrayList<>();
		// An unregistered name gives null here, and the loop below reads from it.
		StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageSetName);
		for (StorageDef storageDef : storageSetDef.getStorageDefList()) {
			// Copies the elements one by one, so the caller can change the returned list without
			// changing the set's own list.
			list.add(storageDef);
		}
		return list;
	}

	@Override
	public boolean storageDefinitionExistsInStorageSetDefinition(String storageSetDefName, String storageDefName) {
		StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageSetDefName);
		StorageDef storageDef = getStorageDefinitionFromName(storageDefName);
		// Membership is checked with the StorageDef equals method against the object from the
		// global storage index.
		return storageSetDef.getStorageDefList().contains(storageDef);
		
	}

	@Override
	public boolean storageDefinitionExists(String storageDefName) {
		// Looks only at the global storage index, so it does not say which set holds the storage.
		return storageDefRegistry.containsKey(storageDefName);
	}

	@Override
	public boolean storageSetDefinitionExists(String storageSetDefName) {
		// Checks registry keys only and does not look at the files on disk.
		return storageSetDefRegistry.containsKey(storageSetDefName);
	}

	@Override
	public boolean setLockToStorageSetDefinition(String storageSetName, boolean locked, String lockedBy)
			throws ConfigurationHandlerException {
		
		StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageSetName);
		// The registered object is changed in place, so the lock shows in lookups right away and
		// is then saved by the file write.
		storageSetDef.setLocked(locked);
		storageSetDef.setLockedBy(lockedBy);
		writeStorageSetDefinitionToFile(storageSetDef, false);
		
		// Always returns true; a failure reaches the caller only as a
		// ConfigurationHandlerException from the write.
		logger.info("lock is set on storage set Definition "+storageSetName+" locked: "+locked+" by "+lockedBy);
		return true;
	}

	@Override
	public boolean addStorageSetDefinition(StorageSetDef newStorageSetDef) throws  ConfigurationHandlerException {
		//check that a definition was passed
		if (newStorageSetDef == null) 
			throw new ConfigurationHandlerException("Passed storage set definition is null." );
		
		// Passing true makes the write reject a name that is already registered, and that check
		// runs before any file is opened. Because the write comes first, a failed write leaves the
		// registry unchanged.
		writeStorageSetDefinitionToFile(newStorageSetDef, true);
		addStorageSetDefToRegistry(newStorageSetDef);
		
		return true;
	}

	@Override
	public boolean modifyStorageSetDefinition(StorageSetDef newStorageSetDef) throws  ConfigurationHandlerException {
		
		// The set is rewritten here and then written again inside addStorageSetDefinition.
		writeStorageSetDefinitionToFile(newStorageSetDef, false);
		// The old entry has to leave the registry before the add below, or the asNew duplicate
		// check in addStorageSetDefinition would reject the name and throw.
		removeStorageSetDefFromRegistry(newStorageSetDef.getName());
		// Re-registering also points every storage's back-reference at the new object.
		addStorageSetDefinition(newStorageSetDef);
		
		return true;
	}

	@Override
	public boolean removeStorageSetDefinition(String storageSetName) throws ConfigurationHandlerException {
		// An unknown name is rejected before any file is touched.
		if (getStorageSetDefinitionFromName(storageSetName) == null) {
			String error = "Storage Set defintion with name "+storageSetName+" doesnt exist!! ";
			throw new ConfigurationHandlerException(error);
		}
		// Goes through the same name check as the writes, so a name that resolves outside the
		// directory throws here.
		File resourceFile = getConfigFile(storageSetName);
		boolean res = resourceFile.delete();
		// A failed delete is only logged, and the registry entry is removed anyway.
		if (!res) logger.error("Storage set file could not be deleted from file system! "+resourceFile.getAbsolutePath());
		//remove also entry from appstate
		removeStorageSetDefFromRegistry(storageSetName);
		// Always true; a missing set gives the exception above instead.
		return true;
	}

	@Override
	public void moveStorageDefinitionToStorageSetDefinition(String storageSetName, String storageName)
			throws ConfigurationHandlerException {
		// The current owner comes from the storage's back-reference, not from a search of the
		// sets.
		StorageDef storageDef = getStorageDefinitionFromName(storageName);
		StorageSetDef oldStorageSet = storageDef.getStorageSetDef();
		StorageSetDef targetStorageSet = getStorageSetDefinitionFromName(storageSetName);
		//storageSets have to be locked before switching the storagedef
		if (!oldStorageSet.isLocked()) {
			String errMessage = "Storage set with name:" + oldStorageSet.getName() + " is not locked.";
			logger.error(errMessage);
			throw new ConfigurationHandlerException(errMessage);
		}
		if (!targetStorageSet.isLocked()) {
			String errMessage = "Storage set with name:" + storageSetName + " is not locked.";
			logger.error(errMessage);
			throw new ConfigurationHandlerException(errMessage);
		}
		// The storage is moved between the in-memory lists before either file is written.
		targetStorageSet.getStorageDefList().add(storageDef);
		oldStorageSet.getStorageDefList().remove(storageDef);
		writeStorageSetDefinitionToFile(targetStorageSet, false);
		writeStorageSetDefinitionToFile(oldStorageSet, false);
		// Removing the target drops the moved storage's name, since it is now in that list.
		// Removing the old set no longer drops it, because the name has left that list.
		removeStorageSetDefFromRegistry(targetStorageSet.getName());
		removeStorageSetDefFromRegistry(oldStorageSet.getName());
		// Re-adding the target sets the moved storage's back-reference to the target set.
		addStorageSetDefToRegistry(targetStorageSet);
		addStorageSetDefToRegistry(oldStorageSet);
	}

	@Override
	public boolean addStorageDefinitionToStorageSetDefinition(String storageSetName, StorageDef newStorage)
			throws ConfigurationHandlerException {
		// The set is not re-registered here; the new storage is indexed directly and given its
		// back-reference.
		StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageSetName);
		storageSetDef.addStorageDef(newStorage);
		newStorage.setStorageSetDef(storageSetDef);
		// The index is updated before the file write, so if the write throws, the storage stays
		// registered in memory.
		addStorageToRegistry(newStorage);
		writeStorageSetDefinitionToFile(storageSetDef, false);

		// Always true when no exception is thrown.
		return true;
	}


	@Override
	public void modifyStorageDefinition(String storageSetName, StorageDef storageDef)
			throws ConfigurationHandlerException {
		StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageSetName);
		// The stored entry to replace is found through StorageDef equals, and the passed object is
		// appended in its place.
		storageSetDef.removeStorageDef(storageDef);
		storageSetDef.getStorageDefList().add(storageDef);
		writeStorageSetDefinitionToFile(storageSetDef, false);
		// Re-registering refreshes the name index and sets the back-reference on the new object.
		removeStorageSetDefFromRegistry(storageSetName);
		addStorageSetDefToRegistry(storageSetDef);
		
	}

	@Override
	public void removeStorageDefinition(String storageSetName, String storageDefName)
			throws ConfigurationHandlerException {
		StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageSetName);
		StorageDef storageDefToBeRemoved = getStorageDefinitionFromName(storageDefName);
		// The set is removed from the registry while the storage is still in its list, so its name
		// leaves the index. The re-add below registers only the storages that remain.
		removeStorageSetDefFromRegistry(storageSetName);
		storageSetDef.removeStorageDef(storageDefToBeRemoved);
		writeStorageSetDefinitionToFile(storageSetDef, false);
		addStorageSetDefToRegistry(storageSetDef);
	}

	@Override
	public void addApiKeyToStorageDefinition(String storageDefName, ApiKey apiKey)
			throws ConfigurationHandlerException {
		
		StorageDef storageDef = getStorageDefinitionFromName(storageDefName);
		// The owning set is looked up by the back-reference's name, which gives the registered
		// instance that the write then saves.
		StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageDef.getStorageSetDef().getName());
		// The key is appended to the registered StorageDef's list, so the change is live before it
		// is written.
		storageDef.getApiKeys().add(apiKey);
		writeStorageSetDefinitionToFile(storageSetDef, false);

	}

	@Override
	public void modifyApiKey(String storageDefName, ApiKey modifiedApiKey)
			throws ConfigurationHandlerException {
		StorageDef storageDef = getStorageDefinitionFromName(storageDefName);
		StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageDef.getStorageSetDef().getName());
		// Matches with ApiKey equals. Every matching key gets its description and mode copied, and
		// other fields keep their old values.
		for(ApiKey apiKey : storageDef.getApiKeys()) {
			if (apiKey.equals(modifiedApiKey)) {
				apiKey.setDescription(modifiedApiKey.getDescription());
				apiKey.setApiMode(modifiedApiKey.getApiMode());
			}
		}
		// Writes even if no key matched, which just rewrites the same content.
		writeStorageSetDefinitionToFile(storageSetDef, false);

	}

	@Override
	public void removeApiKey(String storageDefName, ApiKey apiKeyToRemove)
			throws ConfigurationHandlerException {
		
		StorageDef storageDef = getStorageDefinitionFromName(storageDefName);
		StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageDef.getStorageSetDef().getName());
		// Removal uses ApiKey equals; a key that is not present leaves the list as it was, and the
		// file is written anyway.
		storageDef.getApiKeys().remove(apiKeyToRemove);
		writeStorageSetDefinitionToFile(storageSetDef, false);

	}

	@Override
	public void addContentPoolDefinition(String storageName, ContentPoolDef contentPoolDef)
			throws ConfigurationHandlerException {
		

		StorageDef storageDef = getStorageDefinitionFromName(storageName);
		storageDef.getContentPoolDefs().add(contentPoolDef);
		// Here the back-reference object is written directly, with no registry lookup of the set.
		StorageSetDef storageSetDef = storageDef.getStorageSetDef();
		writeStorageSetDefinitionToFile(storageSetDef, false);
	}

	@Override
	public void modifyContentPoolDefinition(String storageName, ContentPoolDef contentPoolDef)
			throws ConfigurationHandlerException {

		StorageDef storageDef = getStorageDefinitionFromName(storageName);
		StorageSetDef storageSetDef = storageDef.getStorageSetDef();
		ContentPoolDef contentPoolDefToReplace = null;
		for (ContentPoolDef oldContentPoolDef : storageDef.getContentPoolDefs()) {
			// The first pool with an equal id is replaced; the replacement goes to the end of the
			// list.
			if (oldContentPoolDef.getId() == contentPoolDef.getId()) {
				contentPoolDefToReplace = oldContentPoolDef;
				break;
			}	
		}
		// With no matching id, nothing changes and no file is written.
		if (contentPoolDefToReplace != null) {
			storageDef.getContentPoolDefs().remove(contentPoolDefToReplace);
			storageDef.getContentPoolDefs().add(contentPoolDef);
			writeStorageSetDefinitionToFile(storageSetDef, false);
		}
		
	}

	@Override
	public void removeContentPoolDefinition(String storageName, ContentPoolDef contentPoolDef)
			throws ConfigurationHandlerException {
		

		StorageDef storageDef = getStorageDefinitionFromName(storageName);
		// Removal depends on ContentPoolDef equals.
		storageDef.getContentPoolDefs().remove(contentPoolDef);
		StorageSetDef storageSetDef = storageDef.getStorageSetDef();
		writeStorageSetDefinitionToFile(storageSetDef, false);

	}

	@Override
	public List<String> listAvailablePoolImplmentations() {

		// Lists the bean names of type ContentPoolHandler from the static AppContext holder.
		String [] list = AppContext.getApplicationContext().getBeanNamesForType(ContentPoolHandler.class);
		return Arrays.asList(list);
	}

	/**
	 * Shared by every mutator. It always replaces the whole file for the set's name and never
	 * changes the registries. With asNew set, a name that is already registered is rejected before
	 * any file is opened.
	 */
	public boolean  writeStorageSetDefinitionToFile (StorageSetDef newStorageSetDef, boolean asNew) 
			throws ConfigurationHandlerException {
		// check if storageSet with same name already exist - cant with up
		if ((asNew) && storageSetDefRegistry.containsKey(newStorageSetDef.getName())) {
			// The message concatenates the whole definition through toString, not only its name.
			String errMessage = "StorageSet with this name already exists! Name: " +
					newStorageSetDef;
			logger.error(errMessage);
			throw new ConfigurationHandlerException(errMessage);
		}
		// Declared outside the try so that the finally block can close it.
		Writer w = null;
		//filestream to configuration resource
		File resourceFile = null;
		
		// Every failure is logged and rethrown as ConfigurationHandlerException, with the cause
		// kept.
		try {
			// Logs the whole definition before the file is opened.
			logger.info("writing storage definition "+newStorageSetDef.toString());
			// A new XStream is built for each write.
			XStream xStream = getXStream();
			// Fails before any stream is opened if the name resolves outside the configuration
			// directory.
			resourceFile = getConfigFile(newStorageSetDef.getName());
			
			//stream writer
			w = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(resourceFile)), XML_ENCODING);
			//write xml header
			w.write("<?xml version=\"1.0\" encoding=\""+ XML_ENCODING + "\"?>\n");

			//use library marshalling
			xStream.toXML(newStorageSetDef, w);
		} catch (FileNotFoundException e) {

			// At this point resourceFile holds the path that could not be opened.
			String errMessage = "Error occurred while opening file: " + resourceFile;
			logger.error(errMessage, e);
			throw new ConfigurationHandlerException(errMessage, e);

		} catch (UnsupportedEncodingException e) {

			// Raised when the JVM does not support the charset named by XML_ENCODING.
			String errMessage = "Unsupported encoding: " + XML_ENCODING;
			logger.error(errMessage, e);
			throw new ConfigurationHandlerException(errMessage, e);

		} catch (IOException e) {

			// Covers write failures for the header or for the XStream body.
			String errMessage = "Error occurred while working with storage configuration resource stream.";
			logger.error(errMessage, e);
			throw new ConfigurationHandlerException(errMessage, e);

		} finally {
			//close file stream
			utilHelper.closeOutputStreamWriter(w);
		}

		// Returns true only on success; any failure throws instead.
		return true;
	}
	
	/**
	 * Calculate file path based on name
	 * @param storageSetName
	 * @return
	 */
	private String calculateConfigPath(String storageSetName) {
		// For a directory "/conf" and a name "main" on a system using "/", this gives
		// "/conf/main.xml".
		return storageConfigurationDirectory + File.separator +storageSetName+"."+CONF_EXTENSIONS[0];
	}

	/**
	 * Returns configuration file for storage set name, placed directly in configuration directory
	 * @param storageSetName
	 * @return
	 * @throws ConfigurationHandlerException
	 */
	private File getConfigFile(String storageSetName) throws ConfigurationHandlerException {
		// The name is put into the path as given, so separators or ".." in it change where the
		// file would be.
		File configFile = new File(calculateConfigPath(storageSetName));
		// Holds the canonical form of the configuration directory, to compare with the file's
		// parent.
		File baseFolder;
		// Holds the canonical form of the folder that actually contains the file.
		File parentFolder;
		// Canonical forms can fail with IOException, so they are computed inside the try.
		try {
			// The canonical forms resolve ".." and links, so both sides can be compared.
			baseFolder = new File(storageConfigurationDirectory + File.separator).getCanonicalFile();
			// The absolute form is taken first so that a relative path still has a parent to
			// return.
			parentFolder = configFile.getAbsoluteFile().getParentFile().getCanonicalFile();
		} catch (IOException e) {
			// The message names the set that could not be resolved.
			String errMessage = "Error occurred while resolving configuration file for storage set: " + storageSetName;
			logger.error(errMessage, e);
			// The IOException is wrapped with its cause kept.
			throw new ConfigurationHandlerException(errMessage, e);
		}
		// The file must sit directly in the directory. "../x" resolves to the directory's parent
		// and "a/b" resolves to "/conf/a", so both are rejected.
		if (!baseFolder.equals(parentFolder)) {
			String errMessage = "Invalid storage set name: " + storageSetName;
			logger.error(errMessage);
			throw new ConfigurationHandlerException(errMessage);
		}
		// A name that passes the check gives the same path that calculateConfigPath built.
		return configFile;
	}

	@Override
	public Set<AuditEventType> listEventsToAudit(String storageName) throws ConfigurationHandlerException {
		// Unlike most lookups here, an unknown name is turned into an exception rather than a
		// null.
		StorageDef storageDef = getStorageDefinitionFromName(storageName);
		if (storageDef != null) {
			// Returns the set held by the StorageDef.
			return storageDef.getEventsToAudit();
		}
		// Reached only when the name is not in the storage index.
		throw new ConfigurationHandlerException("Storage with name "+storageName+" is not defined.");
		
	}
	
	@Override
	public void modifyEventsToAudit(String storageName, Set<AuditEventType> eventList) throws ConfigurationHandlerException {
		// The event list is logged before the existence check, so rejected calls are logged too.
		StorageDef storageDef = getStorageDefinitionFromName(storageName);
		logger.info("modify events to audit: "+eventList);
		if (storageDef != null) {

			// The registered owning set is found by the back-reference's name so that it can be
			// written.
			StorageSetDef storageSetDef = getStorageSetDefinitionFromName(storageDef.getStorageSetDef().getName());
			// Stores the passed set on the definition in memory.
			storageDef.setEventsToAudit(eventList);
			// Persists the change by rewriting the whole set file.
			writeStorageSetDefinitionToFile(storageSetDef, false);
		} else {
			// An unknown storage leaves the files unchanged.
			throw new ConfigurationHandlerException("Storage with name "+storageName+" is not defined.");
		}
		
	}

}
