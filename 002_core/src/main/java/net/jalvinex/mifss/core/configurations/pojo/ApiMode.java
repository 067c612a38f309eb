/*
 * Lists the three API access modes, READ, WRITE and EXECUTE, under the XStream alias apiMode.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("apiMode")
public enum ApiMode {

    READ,
    WRITE,
    EXECUTE;

    private ApiMode() {
    }
}
