/*
 * Names every kind of event that can be written as an AuditEntry, covering content, metadata,
 * tokens, pools, storages and API keys; XStream uses the alias auditEventType.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("auditEventType")
public enum AuditEventType {
    WRITE_CONTENT,
    READ_CONTENT,
    READ_CONTENT_WITH_TRANSFORMATION,
    MODIFY_CONTENT,
    REMOVE_CONTENT,
    READ_METADATA,
    REMOVE_METADATA,
    CREATE_TOKEN,
    CREATE_POOL,
    CREATE_STORAGE,
    CREATE_API_KEY,
    REMOVE_POOL,
    REMOVE_STORAGE,
    REMOVE_API_KEY,
    MODIFY_STORAGE,
    MODIFY_API_KEY

    ;
}
