/*
 * Describes one content pool inside a storage, serialized with XStream. Scalar settings are
 * written as XML attributes, while description and properties become child elements. Pools are
 * equal when their ids are equal, which lets them sit in hash-based collections keyed by id. Extra
 * settings live in a set of Property entries; getPropertyValue looks one up by the name of a
 * ContentPoolPropKeys constant.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.HashSet;
import java.util.Set;

import net.jalvinex.mifss.core.util.ContentPoolPropKeys;

@XStreamAlias("contentPoolDef")
public class ContentPoolDef {

    /**
     * Written as an XML attribute. This id alone decides equals and hashCode.
     */
    @XStreamAsAttribute
    private int id;
    @XStreamAsAttribute
    private String title;

    private String description;

    @XStreamAsAttribute
    private boolean writeActive;

    /**
     * A hash set with no defined order. If two entries share a name, which one getPropertyValue
     * finds first is not fixed.
     */
    private Set<Property> properties = new HashSet<>();

    @XStreamAsAttribute
    private String implementation;


    /**
     * Compares only id, so two pools with the same id but different title or properties count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentPoolDef that = (ContentPoolDef) o;

        if (id != that.id) return false;
        return true;
    }

    /**
     * Returns the id itself, which stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Adds through getProperties, so it writes into whatever set is currently assigned, including
     * one passed to setProperties.
     */
    public void addProperty(Property property) {
        getProperties().add(property);
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImplementation() {
        return implementation;
    }

    public Set<Property> getProperties() {
        return properties;
    }

    /**
     * Matches the enum constant's name() against each property's name with a linear scan and
     * returns the first match's value. It returns null when nothing matches; for example, a key
     * whose name has no Property entry yields null.
     */
    public Object getPropertyValue(ContentPoolPropKeys propKey) {
        String propertyName = propKey.name();

        for (Property p : properties) {
            if (propertyName.equals(p.getName())) {
                return p.getValue();
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public boolean isWriteActive() {
        return writeActive;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImplementation(String implementation) {
        this.implementation = implementation;
    }

    public void setProperties(Set<Property> properties) {
        this.properties = properties;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWriteActive(boolean writeActive) {
        this.writeActive = writeActive;
    }

    @Override
    public String toString() {
        return "ContentPoolDef{" +
                "description='"
                + description + '\'' +
                ", id=" + id +
                ", implementation='" + implementation + '\'' +
                ", properties=" + properties +
                ", title='" + title + '\'' +
                ", writeActive=" + writeActive +
                '}';
    }
}
