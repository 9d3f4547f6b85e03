/*
 * Player event callbacks, every one with an empty default body, so implementers override only the
 * events they handle. The nested PlayerListenerStubs offers a static counterpart for each event
 * except onPlayStop, taking the listener as its first argument. Each of those bodies is also
 * empty, so calling one leaves the listener untouched.
 */
package com.pelmebex.bidding;

public interface PlayerListener {
   default void onPlayEvtEnd() {
   }

   default void onPlayClick() {
   }

   default void onPlayBegin(String url) {
   }

   default void onPlayInit() {
   }

   default void onPlayPrepare() {
   }

   default void onPlayPause() {
   }

   default void onPlayResume() {
   }

   default void onPauseClick() {
   }

   default void onReTry() {
   }

   default void onPlayLoading() {
   }

   default void onPlayProgress(long currentPos, long duration, long playableDuration) {
   }

   default void onPlayStop() {
   }

   /**
    * Static methods taking the listener explicitly; none of them calls the listener.
    */
   abstract class PlayerListenerStubs {
      public static void onPauseClick2(PlayerListener listener) {
      }

      public static void onPlayProgress2(PlayerListener listener, long currentPos, long duration, long playableDuration) {
      }

      public static void onPlayBegin2(PlayerListener listener, String url) {
      }

      public static void onPlayClick2(PlayerListener listener) {
      }

      public static void onPlayEvtEnd2(PlayerListener listener) {
      }

      public static void onPlayInit2(PlayerListener listener) {
      }

      public static void onPlayLoading2(PlayerListener listener) {
      }

      public static void onPlayPause2(PlayerListener listener) {
      }

      public static void onPlayPrepare2(PlayerListener listener) {
      }

      public static void onPlayResume2(PlayerListener listener) {
      }

      public static void onReTry2(PlayerListener listener) {
      }
   }
}
