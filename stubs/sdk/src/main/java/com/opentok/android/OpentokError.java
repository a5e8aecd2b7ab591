// Stand-in for OpenTok's OpentokError: the errors this stand-in's Session reports.
package com.opentok.android;

public class OpentokError {

    /**
     * Session domain only, unlike OpenTok, which also has publisher and subscriber domains.
     */
    public enum Domain {
        SessionErrorDomain
    }

    public enum ErrorCode {
        AuthorizationFailure,
        InvalidSessionId,
        SessionIllegalState
    }

    private final Domain errorDomain;
    private final ErrorCode errorCode;
    private final String message;

    OpentokError(Domain errorDomain, ErrorCode errorCode, String message) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.message = message;
    }

    public Domain getErrorDomain() {
        return errorDomain;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
