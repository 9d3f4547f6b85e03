/*
 * Gson object constructor that returns a fresh, empty ArrayList from every construct call, shared
 * as one stateless instance through INSTANCE or getInstance.
 */
package com.pelmebex.bidding;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;
import java.util.List;

public final class ListConstructor implements ObjectConstructor {

    public static ObjectConstructor getInstance(){
        return INSTANCE;
    }

    public static final ListConstructor INSTANCE = new ListConstructor();

    public List construct() {
        /**通过一个ArrayList来接收所有需要List的解析数据*/
        return new ArrayList();
    }
}
