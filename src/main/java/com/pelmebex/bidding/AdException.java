package com.pelmebex.bidding;

/**
 * An ad or bid failure with a code (0 when none is given): 1 init failed, 2 no fill or a load error, 3 not ready.
 */
public class AdException extends RuntimeException {
    private final Integer code;

    public AdException(String message) {
        this(0, message);
    }

    public AdException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
