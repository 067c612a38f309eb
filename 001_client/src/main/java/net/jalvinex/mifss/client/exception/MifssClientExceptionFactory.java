/*
 * Turns a failed HTTP response into a MifssClientException. Its message holds the response body,
 * and its ErrorResponse is parsed from that body as JSON. A fallback ErrorResponse is used when
 * reading or parsing fails.
 */
package net.jalvinex.mifss.client.exception;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.jalvinex.mifss.client.pojos.ErrorResponse;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class MifssClientExceptionFactory {
    
    static ObjectMapper jsonMapper = new ObjectMapper();
    
    public static MifssClientException createMifssClientException(HttpResponse httpResponse) {
        String exceptionMsg = "Failure on content server: ";
        ErrorResponse errorDetail;
        try {
            String detail = EntityUtils.toString(httpResponse.getEntity());
            // The body is appended before parsing, so JSON that fails to parse leaves the raw body
            // in the message, followed by the fallback text.
            exceptionMsg += detail;
            errorDetail = jsonMapper.readValue(detail, ErrorResponse.class);
        } catch (Exception x) {
            String detail = "Unable to extract content server error. See content server logs.";
            exceptionMsg += detail;
            errorDetail = new ErrorResponse();
            errorDetail.setMessage(detail);
        }
        
        MifssClientException exception = new MifssClientException(exceptionMsg);
        exception.setErrorResponse(errorDetail);
        return exception;
    }

}
