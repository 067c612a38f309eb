/*
 * Lists the access states a storage can be in, INACCESSIBLE, READ or WRITE, under the XStream
 * alias storageMode.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("storageMode")
public enum StorageMode {
    INACCESSIBLE,
    READ,
    WRITE,
}
