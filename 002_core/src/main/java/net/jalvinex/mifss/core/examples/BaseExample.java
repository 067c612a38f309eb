/*
 * Loads the Spring context from MifssContext.xml once, when the class is first initialised, so
 * subclasses can then fetch beans by name through getBean.
 */
package net.jalvinex.mifss.core.examples;

import net.jalvinex.mifss.core.lib.AppContext;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public abstract class BaseExample {

	static {
		AppContext.setApplicationContext(new ClassPathXmlApplicationContext("MifssContext.xml"));
	}

	public Object getBean(String bean) {
		return AppContext.getApplicationContext().getBean(bean);
	}
}
