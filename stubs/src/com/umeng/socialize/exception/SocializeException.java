package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng SDK's error of a sign-in, with its error code.
 */
public class SocializeException extends RuntimeException {

    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
