/*
 * Validates a storage definition before use. It rejects null, then requires a name of ASCII
 * letters, digits or underscore, a non-empty title and at least one content pool, and finally
 * hands the definition to PoolValidator to check for duplicate pool ids. The checks run in that
 * order and stop at the first failure, which is logged and thrown as a ValidatorException.
 */
package net.jalvinex.mifss.core.lib.validators;

import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.exceptions.ValidatorException;

import org.apache.commons.lang.StringUtils;

public class StorageDefValidator extends BaseValidator {

    public void validateStorageDefinition(StorageDef storage) throws ValidatorException {

        // This must come first, because every later check dereferences storage.
        if (null == storage) {
            String errMessage = "StorageDef passed is null";
            logger.error(errMessage);
            throw new ValidatorException(errMessage);
        }

        // @formatter:off

        // validate storage basics

        if (!isAlphaNumeric(storage.getName())) {
            String errMessage = "Storage should have alphaNumeric name. Pattern: " + alphaNumericPattern;
            logger.error(errMessage);
            throw new ValidatorException(errMessage);
        }

        // StringUtils.isEmpty treats null and "" as empty, so a title made only of spaces still
        // passes.
        if (StringUtils.isEmpty(storage.getTitle())) {
            String errMessage = "Storage title can not be empty!";
            logger.error(errMessage);
            throw new ValidatorException(errMessage);
        }

        // Pool validation runs only after this guard, so it always works on a non-empty list.
        if (storage.getContentPoolDefs().size() < 1) {
            String errMessage = "Storage should have at least one pool defined!";
            logger.error(errMessage);
            throw new ValidatorException(errMessage);
        }

        // validate content pools

        PoolValidator poolValidator = new PoolValidator();
        // Throws if two pools share an id; otherwise the method returns normally and the
        // definition is accepted.
        poolValidator.validatePools(storage);

    }// end method

} // end class
