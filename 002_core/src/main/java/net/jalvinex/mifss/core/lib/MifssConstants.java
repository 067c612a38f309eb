/*
 * Holds the name of the properties template file as a shared constant.
 */
package net.jalvinex.mifss.core.lib;

public class MifssConstants {
	public static final String MIFSS_PROPERTIES_FILE_NAME = "mifss.template.properties";
}
