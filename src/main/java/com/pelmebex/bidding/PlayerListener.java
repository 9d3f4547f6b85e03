package com.pelmebex.bidding;

public interface PlayerListener {
   void onPlayEvtEnd();

   void onPlayClick();

   void onPlayBegin(String url);

   void onPlayInit();

   void onPlayPrepare();

   void onPlayPause();

   void onPlayResume();

   void onPauseClick();

   void onReTry();

   void onPlayLoading();

   void onPlayProgress(long currentPos, long duration, long playableDuration);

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
