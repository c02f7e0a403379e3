/*
 * Signals that the server answered with a 2xx status but its ApiResponse reported failure; the
 * message is the server's.
 */
package com.mitenia.api;

public class ApiBizException extends Exception {

    public ApiBizException() {
    }

    public ApiBizException(String detailMessage) {
        super(detailMessage);
    }

    public ApiBizException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ApiBizException(Throwable throwable) {
        super(throwable);
    }
}
