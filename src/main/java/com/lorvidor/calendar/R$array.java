/*
 * An empty final holder; the private constructor blocks outside instantiation.
 */
package com.lorvidor.calendar;

public final class R$array {
    private R$array() {
    }
}
