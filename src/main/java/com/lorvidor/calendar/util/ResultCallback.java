/*
 * Generic two-outcome callback: success carries typed data, and failure carries an error message
 * string.
 */
package com.lorvidor.calendar.util;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(String error);
}
