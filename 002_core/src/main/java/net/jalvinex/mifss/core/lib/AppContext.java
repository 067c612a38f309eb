package net.jalvinex.mifss.core.lib;

import org.springframework.context.ApplicationContext;

/**
 * Static holder of the Spring context, for classes that Spring does not create. It is filled by
 * ApplicationContextProvider when MifssContext.xml loads; the last context set wins.
 */
public class AppContext {

	private static ApplicationContext applicationContext;

	public static void setApplicationContext(ApplicationContext ctx) {
		applicationContext = ctx;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
