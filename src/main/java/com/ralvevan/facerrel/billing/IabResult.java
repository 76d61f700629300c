/*
 * Pairs a billing response code with its message; isSuccess treats only code 0 as success.
 */
package com.ralvevan.facerrel.billing;

/**
 * The outcome of a billing operation: a response code (0 is OK) and a message.
 */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Any other code, including a negative one, counts as a failure.
     */
    public boolean isSuccess() {
        return response == 0;
    }
}
