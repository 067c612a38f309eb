/*
 * Is the JPA entity for mifss_user_token. It ties a token value to its owner, a storage, an
 * optional transformation name and an expiry timestamp. The class only carries data; issuing and
 * checking tokens happen outside it.
 */
package net.jalvinex.mifss.core.configurations.pojo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "mifss_user_token")
public class UserToken {

    /**
     * The token string is the primary key, so each token value can exist only once in the table.
     */
    @Id
    private String tokenValue;

    private String tokenOwner;

    private String storageName;

    /**
     * Name of a transformation bound to this token; it may be null.
     */
    private String transformationName;

    /**
     * Mapped as a full timestamp, so expiry can be compared to the time of day and not just the
     * date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date validUntil;

    public String getTransformationName() {
        return transformationName;
    }

    public void setTransformationName(String transformationName) {
        this.transformationName = transformationName;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public String getTokenOwner() {
        return tokenOwner;
    }

    public void setTokenOwner(String tokenOwner) {
        this.tokenOwner = tokenOwner;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        return "UserToken{" +
                "tokenValue='" + tokenValue + '\'' +
                ", tokenOwner='" + tokenOwner + '\'' +
                ", storageName='" + storageName + '\'' +
                ", transformationName='" + transformationName + '\'' +
                ", validUntil=" + validUntil +
                '}';
    }
}
