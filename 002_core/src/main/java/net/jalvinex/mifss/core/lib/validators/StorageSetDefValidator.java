/*
 * Validates a storage set definition: it must be non-null and its name must match the letters,
 * digits and underscore pattern. The first failing check is logged and thrown as a
 * ValidatorException.
 */
package net.jalvinex.mifss.core.lib.validators;

import net.jalvinex.mifss.core.configurations.pojo.StorageSetDef;
import net.jalvinex.mifss.core.exceptions.ValidatorException;

public class StorageSetDefValidator extends BaseValidator {

    public void validateStorageSet(StorageSetDef storageSetDef) throws ValidatorException {

        if (storageSetDef == null) {
            String errMessage = "StorageSet should not be NULL";
            logger.error(errMessage);
            throw new ValidatorException(errMessage);
        }

        // A null name fails isAlphaNumeric, so the name needs no separate null check.
        if (!isAlphaNumeric(storageSetDef.getName())) {
            String errMessage = "StorageSet should have alphaNumeric name. Pattern: " + alphaNumericPattern;
            logger.error(errMessage);
            throw new ValidatorException(errMessage);
        }

    }// end method

} // end class
