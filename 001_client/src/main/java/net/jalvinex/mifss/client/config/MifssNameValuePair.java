package net.jalvinex.mifss.client.config;

import org.apache.http.message.BasicNameValuePair;

/**
 * A query parameter of a request: a name and its value.
 */
public class MifssNameValuePair extends BasicNameValuePair {

    public MifssNameValuePair(String name, String value) {
        super(name, value);
    }

}
