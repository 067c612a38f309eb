/*
 * When Spring hands this bean its context, it copies the context into the static AppContext
 * holder. Code that is not a bean, such as ContentMetaDataSQLs, can then look up resources through
 * it.
 */
package net.jalvinex.mifss.core.lib;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextProvider implements ApplicationContextAware {

    @Autowired
    public void setApplicationContext(ApplicationContext ctx)
            throws BeansException {

        AppContext.setApplicationContext(ctx);

    }

}
