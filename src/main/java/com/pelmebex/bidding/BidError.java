/*
 * Pairs an error code with a message; TradPlusBidder uses code 1 for setup failures and 2 for load
 * failures.
 */
package com.pelmebex.bidding;

public class BidError {
    public Integer code;
    public String message;

    public BidError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
