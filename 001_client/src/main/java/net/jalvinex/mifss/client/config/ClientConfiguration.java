/*
 * Declares an empty configuration type with no fields or methods.
 */
package net.jalvinex.mifss.client.config;

public class ClientConfiguration {

}
