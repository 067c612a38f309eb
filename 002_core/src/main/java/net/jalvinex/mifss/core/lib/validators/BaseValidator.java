package net.jalvinex.mifss.core.lib.validators;

import org.apache.log4j.Logger;

public abstract class BaseValidator {
    protected static final String alphaNumericPattern = "^[a-zA-Z0-9_]*$";

    protected static Logger logger = Logger.getLogger(BaseValidator.class);

    /**
     * Null and "" both count as empty; whitespace-only text does not.
     */
    public boolean isEmpty(String in) {
        if ((in != null) && !("".equals(in))) {
            return false;
        } else {
            return true;
        }
    } // end method

    /**
     * The whole string must consist of ASCII letters, digits or underscore; null does not match.
     */
    public boolean isAlphaNumeric(String s) {
        if (s != null && s.matches(alphaNumericPattern)) {
            return true;
        }
        return false;
    }

}
