/*
 * Checks that no two content pools of a storage definition share an id, stopping at the first
 * repeat with a logged ValidatorException.
 */
package net.jalvinex.mifss.core.lib.validators;

import java.util.HashSet;

import net.jalvinex.mifss.core.configurations.pojo.ContentPoolDef;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.exceptions.ValidatorException;

public class PoolValidator extends BaseValidator {

    public void validatePools(StorageDef storageDef) throws ValidatorException {
        // Ids seen so far. Each id is looked up before it is added, so its first occurrence passes
        // and its second fails. For example, ids 1, 2, 1 throw on the third pool and name that
        // pool's title. Two null ids also count as a duplicate.
        HashSet<Integer> poolIdSet = new HashSet<Integer>();
        for (ContentPoolDef poolDef : storageDef.getContentPoolDefs()) {
            Integer poolId = poolDef.getId();
            if (poolIdSet.contains(poolId)) {
                String errMessage = "Duplicated id detected for content pool: " + poolDef.getTitle() + " !";
                logger.error(errMessage);
                throw new ValidatorException(errMessage);
            } else {
                poolIdSet.add(poolId);
            }
        }
    }
}
