/*
 * Four drag directions: up, bottom, left and right, carrying no extra data.
 */
package com.pelmebex.bidding;

public enum DragDirection {


        DragToUp,

        DragToBottom,

        DragToLeft,


        DragToRight

}
