/*
 * Contains no members; the private constructor blocks any instantiation.
 */
package com.lorvidor.calendar;

public final class R$xml {
    private R$xml() {
    }
}
