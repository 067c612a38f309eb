package net.jalvinex.mifss.core.util;

/**
 *
 * Enum with supported or essential properties for storage definition
 *
 */
public enum StorageDefPropKeys {
    /**
     * Each constant's exact spelling, such as positionInSec, is its String key, so renaming
     * changes the key.
     */
    width, height, positionInSec, type, waterMarkImage, gravity
}
