/*
 * Has no members; its private constructor stops anyone creating an instance.
 */
package com.lorvidor.calendar;

public final class R$dimen {
    private R$dimen() {
    }
}
