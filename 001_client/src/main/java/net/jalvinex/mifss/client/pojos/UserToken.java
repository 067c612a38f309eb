/*
 * Plain holder for an issued token: its value, owner, storage name, transformation name and expiry
 * time. Setters and getters do no checking, so any field may be null.
 */
package net.jalvinex.mifss.client.pojos;

import java.util.Date;

public class UserToken {

    private String tokenValue;
    private String tokenOwner;
    private String storageName;
    private String transformationName;
    /**
     * The setter stores the given Date reference and the getter returns that same object, so
     * changing it outside this class also changes the token's expiry.
     */
    private Date validUntil;

    public void setTokenValue(final String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public void setTokenOwner(final String tokenOwner) {
        this.tokenOwner = tokenOwner;
    }

    public void setStorageName(final String storageName) {
        this.storageName = storageName;
    }

    public void setTransformationName(final String transformationName) {
        this.transformationName = transformationName;
    }

    public void setValidUntil(final Date validUntil) {
        this.validUntil = validUntil;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public String getTokenOwner() {
        return tokenOwner;
    }

    public String getStorageName() {
        return storageName;
    }

    public String getTransformationName() {
        return transformationName;
    }

    public Date getValidUntil() {
        return validUntil;
    }
}
