/*
 * Signals a failure detected before any request is sent, such as ApiInvoker being given an
 * unsupported HTTP method.
 */
package com.mitenia.api;

public class ApiClientException extends Exception {
    public ApiClientException() {
    }

    public ApiClientException(String detailMessage) {
        super(detailMessage);
    }

    public ApiClientException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ApiClientException(Throwable throwable) {
        super(throwable);
    }
}
