package net.jalvinex.mifss.core.util;

/**
 *
 * Enum used for content pool properties constants as String
 *
 */
public enum ContentPoolPropKeys {
    /**
     * The constant's name() is its String form, so renaming it changes the property key.
     */
    storage_folder
}
