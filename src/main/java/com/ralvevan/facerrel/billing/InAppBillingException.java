/*
 * A checked exception that carries only a message, for failures in the billing code.
 */
package com.ralvevan.facerrel.billing;

public class InAppBillingException extends Exception {
    public InAppBillingException(String message) {
        super(message);
    }
}
