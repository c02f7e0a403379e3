/*
 * Reports an HTTP status outside 2xx from ApiInvoker; the message is the raw response body.
 */
package com.mitenia.api;

public class ApiServerException extends Exception {
    public ApiServerException() {
    }

    public ApiServerException(String detailMessage) {
        super(detailMessage);
    }

    public ApiServerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ApiServerException(Throwable throwable) {
        super(throwable);
    }
}
