/*
 * Is a request type that adds nothing to MifssRequest; it carries the same connection info and
 * storage name.
 */
package net.jalvinex.mifss.core.configurations.pojo;

public class MifssContentRequest extends MifssRequest{

}
