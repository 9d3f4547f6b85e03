/*
 * Declares no members, and the private constructor prevents creating instances.
 */
package com.lorvidor.calendar;

public final class R$attr {
    private R$attr() {
    }
}
