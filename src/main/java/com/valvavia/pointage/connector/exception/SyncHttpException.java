package com.valvavia.pointage.connector.exception;

/**
 * A server answer other than 200, with its HTTP status code.
 */
public class SyncHttpException extends Exception {

    private final int statusCode;

    public SyncHttpException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
