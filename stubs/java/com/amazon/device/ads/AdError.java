/* Stand-in for Amazon Mobile Ads' AdError: the only error here is "no fill", since no ad service
   is reachable from this machine. */
package com.amazon.device.ads;

public class AdError {
    static final AdError NO_FILL = new AdError(ErrorCode.NO_FILL, "No fill");

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public enum ErrorCode {
        NO_FILL
    }
}
