/*
 * Holds no members; the private constructor blocks instantiation.
 */
package com.talvevik.adsdk;

public final class R$xml {
   private R$xml() {
   }
}
