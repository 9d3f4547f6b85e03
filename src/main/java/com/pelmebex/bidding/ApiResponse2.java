package com.pelmebex.bidding;

/**
 * Response contract: subclasses supply code, message, success flag and payload.
 */
public abstract class ApiResponse2 {

    public abstract int getResponseCode();

    public abstract String getResponseMsg();

    public abstract boolean isSuccess();

    public abstract Object getResponseData();
}
