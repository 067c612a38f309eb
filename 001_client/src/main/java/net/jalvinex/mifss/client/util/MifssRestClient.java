/*
 * Executes requests built elsewhere with one HttpClient and treats only status 200 as success. The
 * single-argument execute returns the raw response for the caller to read. The typed overload
 * reads the body as text and maps it to the given class with Jackson. Transport failures and
 * non-200 statuses both surface as MifssClientException; for a non-200 status,
 * MifssClientExceptionFactory builds the exception from the response.
 */
package net.jalvinex.mifss.client.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.jalvinex.mifss.client.exception.MifssClientException;
import net.jalvinex.mifss.client.exception.MifssClientExceptionFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class MifssRestClient {

    private HttpClient client;
    private ObjectMapper jsonMapper;

    public MifssRestClient() {

        // One client and one mapper are created per instance and reused for every call.
        this.client = HttpClientBuilder.create().build();
        this.jsonMapper = new ObjectMapper();

    }

    /**
     * Reads the body as text and maps it to type. The non-200 exception from execute(request)
     * passes unchanged with its ErrorResponse; any other failure is rewrapped here under the JSON
     * extraction message.
     */
    public <T> T execute(final HttpUriRequest request, final Class<T> type) throws MifssClientException {

        try {

            final String responseString = EntityUtils.toString(execute(request).getEntity());

            return jsonMapper.readValue(responseString, type);

        } catch (final MifssClientException x) {
            throw x;
        } catch (final Exception x) {
            final String msg = "Error occurred while trying to extract JSON data from response. " + x.getMessage();
            throw new MifssClientException(msg, x);
        }

    }

    public HttpResponse execute(final HttpUriRequest request) throws MifssClientException {

        HttpResponse response = null;

        try {
            response = client.execute(request);
        } catch (final Exception x) {

            final String msg = "Error occurred while trying to execute request: " + request.getURI().toString() + ". Reason for failure: " + x.getMessage();

            throw new MifssClientException(msg, x);
        }

        // Any other status, including 201 or 204, raises an exception built from the response, so
        // callers only ever receive 200 responses.
        if (response.getStatusLine().getStatusCode() != 200) {
            throw MifssClientExceptionFactory.createMifssClientException(response);
        }

        return response;
    }


}
