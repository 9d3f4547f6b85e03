/*
 * Gson TypeToken capturing the generic type HashMap<String, Object> at runtime.
 */
package com.pelmebex.bidding;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class HashMapTypeToken extends TypeToken<HashMap<String, Object>> {
}
