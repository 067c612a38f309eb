/*
 * Maps one storage API key to XML through XStream: name, hash and mode become attributes, and the
 * description becomes a child element. Keys compare by hash alone, so name, description and mode
 * play no part in equality. Two keys whose hashes are both null are equal and share hash code 0.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * An API key of a storage. The hash is the key itself and its identity, so a key passed in with
 * the same hash finds the stored one.
 */
@XStreamAlias("apiKey")
public class ApiKey {

    @XStreamAsAttribute
    private String name;

    private String description;

    @XStreamAsAttribute
    private String hash;

    /**
     * Whether the key may read or write; the server compares it with the mode each route requires.
     */
    @XStreamAsAttribute
    private ApiMode apiMode;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public ApiMode getApiMode() {
        return apiMode;
    }

    public void setApiMode(ApiMode apiMode) {
        this.apiMode = apiMode;
    }

    /**
     * name has a setter but no getter, so it is read back only through XML or toString.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApiKey that = (ApiKey) o;

        return hash != null ? hash.equals(that.hash) : that.hash == null;
    }

    @Override
    public int hashCode() {
        return hash != null ? hash.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ApiKey{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", hash='" + hash + '\'' +
                ", apiMode=" + apiMode +
                '}';
    }
}
