/*
 * Declares nothing, and the private constructor prevents instances.
 */
package com.lorvidor.calendar;

public final class R$raw {
    private R$raw() {
    }
}
