package net.jalvinex.mifss.client.pojos;

/**
 * The body of a refused call: the reason the content server gives.
 */
public class ErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
