/*
 * Builds an ad creative from a JSON object and acts on it at run time: parse fills the inherited
 * and own fields, and parseStringList turns each tracking array into a list of URLs.
 * handleTrackUrls rewrites each tracking URL's __NAME__ query macros from the playback
 * controller's visible bounds, the video length or the clock, then queues the result for sending.
 * onClick debounces clicks, reports the click URLs and then, depending on interactionType, opens a
 * link, a web page or a deep link, or downloads an app. Downloads keep per-package bookkeeping in
 * the shared AppInstallLoop preference, so a later click can hand over, show or retry the same
 * download.
 */
package ad.interaction;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import ad.model.AdData2;

import com.talvevik.adsdk.activity.AppDetailActivity;
import com.talvevik.adsdk.activity.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdInfo2 extends AdData2 {
  /**
   * The JSON the ad was parsed from; onClick later writes download bookkeeping (tm, downloadId,
   * file, downtm, installtm) into this same object and stores it under the app package.
   */
  public final JSONObject rawJson;

  /**
   * Controller last used for this ad; handleTrackUrls and onClick replace it and reportUrls reads
   * it, so URLs reported after a click resolve their macros against the clicked view.
   */
  public AdPlaybackController adView = null;
  /**
   * Time in ms of the last accepted click, used by onClick to drop clicks that come less than 1000
   * ms apart.
   */
  public long lastClickTime = 0L;
  /**
   * When keys are missing, templateType, appSize, htmlWidth and htmlHeight default to -1, while
   * price and imageMode default to 0.
   */
  public int creativeType, templateType, price, imageMode, appSize, htmlWidth, htmlHeight;
  public List<AdGroupInfo> tracks;
  public ImageAdMaterial adLogo, adLogo2, logo, image;
  public List<AdSlotInfo> imageList;
  public VideoInfo video;
  public boolean autoPlayVideo;
  public String targetUrl, deeplink, appName, appIconUrl, appDeveloper, appVersionName, appDescription;
  public List<AppPermission> appPermissions;
  public String appPermissionUrl, appPrivacyPolicyUrl, wechatAppId, wechatAppPath, htmlSnippet;
  /**
   * Each list is null when its JSON array is absent, because parseStringList returns null for a
   * missing array; the JSON keys are the singular forms, such as clickUrl or dlStartUrl.
   */
  public List<String> winNoticeUrls, dlStartUrls, dlFinishUrls, instStartUrls, instFinishUrls, instOpenUrls,
      instActiveUrls, deeplinkOpenUrls, deeplinkSucUrls, deeplinkFailUrls, videoLoadUrls, videoSkippedUrls,
      videoClosedUrls, playStartUrls, playInteruptUrls, playCompleteUrls, fullScreenPlayUrls, previewPlayUrls;

  public AdInfo2(JSONObject rawJson) {
    super();
    this.rawJson = rawJson;
  }

  /**
   * Returns null when adId, adType or creativeType is missing or mistyped, or when any element of
   * tracks, imageList or appPermission is not an object. In those cases getString, getInt or
   * getJSONObject throws JSONException and the single catch abandons the whole ad. Every other key
   * is optional and falls back to a default.
   */
  public static AdInfo2 parse(JSONObject creative) {
    try {
      AdInfo2 ad = new AdInfo2(creative);
      ad.adId = creative.getString("adId");
      ad.adType = creative.getInt("adType");
      ad.creativeType = creative.getInt("creativeType");
      // tracks, imageList and appPermissions always start as empty lists, unlike the URL lists, so
      // they can be iterated without a null check.
      ad.tracks = new ArrayList<>();
      JSONArray tracksJson = creative.optJSONArray("tracks");
      if (tracksJson != null) {
        for (int i = 0; i < tracksJson.length(); i++) {
          // Entries that ReportUrls.parse rejects with null are skipped rather than failing the
          // ad.
          ReportUrls urls = ReportUrls.parse(tracksJson.getJSONObject(i));
          if (urls != null) {
            ad.tracks.add(urls);
          }
        }
      }
      ad.templateType = creative.optInt("templateType", -1);
      ad.price = creative.optInt("price", 0);
      ad.adLogo = ImageAdMaterial.fromJson(creative.optJSONObject("adLogo"));
      ad.adLogo2 = ImageAdMaterial.fromJson(creative.optJSONObject("adLogo2"));
      ad.title = creative.optString("title");
      ad.description = creative.optString("description");
      ad.logo = ImageAdMaterial.fromJson(creative.optJSONObject("logo"));
      ad.icon = creative.optString("icon");
      ad.imageMode = creative.optInt("imageMode", 0);
      ad.image = ImageAdMaterial.fromJson(creative.optJSONObject("image"));
      ad.imageList = new ArrayList<>();
      JSONArray imageListJson = creative.optJSONArray("imageList");
      if (imageListJson != null) {
        for (int i = 0; i < imageListJson.length(); i++) {
          ImageAdMaterial m = ImageAdMaterial.fromJson(imageListJson.getJSONObject(i));
          if (m != null) {
            ad.imageList.add(m);
          }
        }
      }
      ad.video = VideoInfo.fromJson(creative.optJSONObject("video"));
      ad.autoPlayVideo = creative.optBoolean("autoPlayVideo", false);
      // interactionType selects the branch in onClick; the default of -1 matches no case, so such
      // a click is only reported.
      ad.interactionType = creative.optInt("interactionType", -1);
      ad.targetUrl = creative.optString("targetUrl");
      ad.downloadUrl = creative.optString("downloadUrl");
      ad.deeplink = creative.optString("deeplink");
      ad.appName = creative.optString("appName");
      ad.appPackage = creative.optString("appPackage");
      ad.appIconUrl = creative.optString("appIconUrl");
      ad.appSize = creative.optInt("appSize", -1);
      ad.appDeveloper = creative.optString("appDeveloper");
      ad.appVersionName = creative.optString("appVersionName");
      ad.appDescription = creative.optString("appDescription");
      ad.appPermissions = new ArrayList<>();
      JSONArray permissionJsons = creative.optJSONArray("appPermission");
      if (permissionJsons != null) {
        for (int i = 0; i < permissionJsons.length(); i++) {
          JSONObject permissionJson = permissionJsons.getJSONObject(i);
          AdData2.AppPermission p;
          if (permissionJson == null) {
            p = null;
          } else {
            p = new AdTagInfo();
            p.permissionName = permissionJson.optString("permissionName");
            p.permissionDesc = permissionJson.optString("permissionDesc");
          }
          if (p != null) {
            ad.appPermissions.add(p);
          }
        }
      }
      ad.appPermissionUrl = creative.optString("appPermissionUrl");
      ad.appPrivacyPolicyUrl = creative.optString("appPrivacyPolicyUrl");
      ad.wechatAppId = creative.optString("wechatAppId");
      ad.wechatAppPath = creative.optString("wechatAppPath");
      ad.htmlSnippet = creative.optString("htmlSnippet");
      ad.htmlWidth = creative.optInt("htmlWidth", -1);
      ad.htmlHeight = creative.optInt("htmlHeight", -1);
      ad.winNoticeUrls = parseStringList(creative.optJSONArray("winNoticeUrl"));
      ad.showUrls = parseStringList(creative.optJSONArray("showUrl"));
      ad.clickUrls = parseStringList(creative.optJSONArray("clickUrl"));
      ad.closeUrls = parseStringList(creative.optJSONArray("closeUrl"));
      ad.dlStartUrls = parseStringList(creative.optJSONArray("dlStartUrl"));
      ad.dlFinishUrls = parseStringList(creative.optJSONArray("dlFinishUrl"));
      ad.instStartUrls = parseStringList(creative.optJSONArray("instStartUrl"));
      ad.instFinishUrls = parseStringList(creative.optJSONArray("instFinishUrl"));
      ad.instOpenUrls = parseStringList(creative.optJSONArray("instOpenUrl"));
      ad.instActiveUrls = parseStringList(creative.optJSONArray("instActiveUrl"));
      ad.deeplinkOpenUrls = parseStringList(creative.optJSONArray("deeplinkOpenUrl"));
      ad.deeplinkSucUrls = parseStringList(creative.optJSONArray("deeplinkSucUrl"));
      ad.deeplinkFailUrls = parseStringList(creative.optJSONArray("deeplinkFailUrl"));
      ad.videoLoadUrls = parseStringList(creative.optJSONArray("videoLoadUrl"));
      ad.videoSkippedUrls = parseStringList(creative.optJSONArray("videoSkippedUrl"));
      ad.videoClosedUrls = parseStringList(creative.optJSONArray("videoClosedUrl"));
      ad.playStartUrls = parseStringList(creative.optJSONArray("playStartUrl"));
      ad.playInteruptUrls = parseStringList(creative.optJSONArray("playInteruptUrl"));
      ad.playCompleteUrls = parseStringList(creative.optJSONArray("playCompleteUrl"));
      ad.fullScreenPlayUrls = parseStringList(creative.optJSONArray("fullScreenPlayUrl"));
      ad.previewPlayUrls = parseStringList(creative.optJSONArray("previewPlayUrl"));
      return ad;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Copies each element's optString value in order, so a null input gives null but an empty array
   * gives an empty list; handleTrackUrls treats both as nothing to report.
   */
  public static ArrayList<String> parseStringList(JSONArray a) {
    if (a == null) {
      return null;
    } else {
      ArrayList<String> strings = new ArrayList<>();
      for (int i = 0; i < a.length(); i++) {
        String url = a.optString(i);
        if (url != null) {
          strings.add(url);
        }
      }
      return strings;
    }
  }

  /**
   * Rewrites each URL's query and adds it to UrlReporter.urlQueue; nothing is sent from here. The
   * URL is split at the first '?' and each '&' parameter at its first '='. Any value written as
   * __NAME__ is replaced by a runtime value; for example, with visible bounds 320 wide,
   * a?w=__WIDTH__&k=v becomes a?w=320&k=v. The method always returns true.
   */
  public final boolean handleTrackUrls(AdPlaybackController view, List<String> urls) {
    boolean success = true;
    if (urls != null && urls.size() > 0) {
      // The view is remembered only when there is something to report, and later reportUrls calls
      // reuse it.
      if (this.adView != view) {
        this.adView = view;
      }
      for (String url : urls) {
        if (!StringUtil.isEmpty(url)) {
          // Limit 2 keeps any further '?' inside the query; a URL with no '?' is queued unchanged.
          String[] split = url.split("\\?", 2);
          StringBuilder sb = new StringBuilder(split[0]);
          if (split.length == 2) {
            sb.append("?");
            String query = split[1];
            String[] paramEntities = query.split("&");
            for (int i = 0; i < paramEntities.length; i++) {
              if (i > 0) {
                sb.append("&");
              }
              // Limit 2 keeps '=' inside a value, so a=b=c keeps b=c as the value; a parameter
              // with no '=' is copied as a bare key.
              String[] pair = paramEntities[i].split("=", 2);
              sb.append(pair[0]); // key
              if (pair.length == 2) {
                sb.append("=");
                String key = pair[1];
                // "__NAME__" values are macros replaced with runtime values
                if (pair[1].startsWith("__") && pair[1].endsWith("__")) {
                  String value = null;
                  // With a view, geometry and video macros are filled from it; a name this chain
                  // doesn't handle, such as CURR_TIME, leaves value null and falls through to the
                  // handling below.
                  if (view != null) {
                    // Strips the two leading and two trailing underscores, so __IMP_X1__ gives
                    // IMP_X1.
                    String trimKey = key.substring(2, key.length() - 2);
                    if (trimKey.equals("WIDTH")) {
                      value = "" + view.getVisibleBounds().width();
                    } else if (trimKey.equals("HEIGHT")) {
                      value = "" + view.getVisibleBounds().height();
                    } else if (trimKey.equals("IMP_X1")) {
                      value = "" + view.getVisibleBounds().left;
                    } else if (trimKey.equals("IMP_Y1")) {
                      value = "" + view.getVisibleBounds().top;
                    } else if (trimKey.equals("IMP_X2")) {
                      value = "" + view.getVisibleBounds().right;
                    } else if (trimKey.equals("IMP_Y2")) {
                      value = "" + view.getVisibleBounds().bottom;
                    } else if (trimKey.equals("BTN_X1")) {
                      value = "" + view.getVisibleBounds().left;
                    } else if (trimKey.equals("BTN_Y1")) {
                      value = "" + view.getVisibleBounds().top;
                    } else if (trimKey.equals("BTN_X2")) {
                      value = "" + view.getVisibleBounds().right;
                    } else if (trimKey.equals("BTN_Y2")) {
                      value = "" + view.getVisibleBounds().bottom;
                    } else if (trimKey.equals("DOWN_X")
                        || trimKey.equals("DOWN_Y")
                        || trimKey.equals("UP_X")
                        || trimKey.equals("UP_Y")) {
                      // Touch positions are not read here, so these macros get the fixed value
                      // -999.
                      value = "-999";
                    } else if (trimKey.equals("DP_WIDTH")) {
                      value = "" + DisplayUtils.pxToDp(view.getVisibleBounds().width());
                    } else if (trimKey.equals("DP_HEIGHT")) {
                      value = "" + DisplayUtils.pxToDp(view.getVisibleBounds().height());
                    } else if (trimKey.equals("DP_DOWN_X")
                        || trimKey.equals("DP_DOWN_Y")
                        || trimKey.equals("DP_UP_X")
                        || trimKey.equals("DP_UP_Y")) {
                      value = "-999";
                    } else if (trimKey.equals("SLD")) {
                      value = "0";
                    } else if (trimKey.equals("VIDEO_PLAYTIME")) {
                      // Duration comes from the controller's config; without a video the macro
                      // becomes empty rather than being left as is.
                      if (view.config.video != null) {
                        value = "" + view.config.video.videoDuration;
                      } else {
                        value = "";
                      }
                    } else if (trimKey.equals("VIDEO_PLAYTIMEMS")) {
                      if (view.config.video != null) {
                        // videoDuration times 1000, so a duration of 15 gives 15000.
                        value = "" + view.config.video.videoDuration * 1000;
                      } else {
                        value = "";
                      }
                    } else if (trimKey.equals("PLAY_BEGINTIME")) {
                      value = "0";
                    } else if (trimKey.equals("PLAY_ENDTIME")) {
                      if (view.config.video != null) {
                        value = "" + view.config.video.videoDuration;
                      } else {
                        value = "";
                      }
                    } else if (trimKey.equals("PLAY_FIRST_FRAME")
                        || trimKey.equals("PLAY_LAST_FRAME")) {
                      value = "1";
                    } else if (trimKey.equals("PLAY_MODE")) {
                      value = "0";
                    } else if (trimKey.equals("PLAY_SCENE")) {
                      value = "1";
                    } else if (trimKey.equals("PLAY_STATUS")) {
                      value = "0";
                    } else if (trimKey.equals("PLAY_TYPE")) {
                      value = "1";
                    }
                  }
                  // Reached when there is no view or the first chain found no match; geometry
                  // macros become 0 and time macros use the current clock.
                  if (value == null) {
                    String trimKey = key.substring(2, key.length() - 2);
                    // This preset is overwritten by every branch, and the final else sets null so
                    // that unknown names stay in the URL.
                    value = "0";
                    Logger.log("adView " + "WIDTH:" + 0 + "HEIGHT:" + 0);
                    if (trimKey.equals("WIDTH")) {
                      value = "0";
                    } else if (trimKey.equals("HEIGHT")) {
                      value = "0";
                    } else if (trimKey.equals("IMP_X1")) {
                      value = "0";
                    } else if (trimKey.equals("IMP_Y1")) {
                      value = "0";
                    } else if (trimKey.equals("IMP_X2")) {
                      value = "0";
                    } else if (trimKey.equals("IMP_Y2")) {
                      value = "0";
                    } else if (trimKey.equals("BTN_X1")) {
                      value = "0";
                    } else if (trimKey.equals("BTN_Y1")) {
                      value = "0";
                    } else if (trimKey.equals("BTN_X2")) {
                      value = "0";
                    } else if (trimKey.equals("BTN_Y2")) {
                      value = "0";
                    } else if (trimKey.equals("DOWN_X")
                        || trimKey.equals("DOWN_Y")
                        || trimKey.equals("UP_X")
                        || trimKey.equals("UP_Y")) {
                      value = "-999";
                    } else if (trimKey.equals("DP_WIDTH")) {
                      value = "" + DisplayUtils.pxToDp(0);
                    } else if (trimKey.equals("DP_HEIGHT")) {
                      value = "" + DisplayUtils.pxToDp(0);
                    } else if (trimKey.equals("DP_DOWN_X")
                        || trimKey.equals("DP_DOWN_Y")
                        || trimKey.equals("DP_UP_X")
                        || trimKey.equals("DP_UP_Y")) {
                      value = "-999";
                    } else if (trimKey.equals("CURR_TIME")) {
                      // Seconds since the epoch, while ORIGINTIME and the EVENT_TIME macros use
                      // milliseconds.
                      value = "" + System.currentTimeMillis() / 1000;
                    } else if (trimKey.equals("ORIGINTIME")) {
                      value = "" + System.currentTimeMillis();
                    } else if (trimKey.equals("EVENT_TIME_START")) {
                      value = "" + System.currentTimeMillis();
                    } else if (trimKey.equals("EVENT_TIME_END")) {
                      value = "" + System.currentTimeMillis();
                    } else if (trimKey.equals("LATITUDE") || trimKey.equals("LONGITUDE")) {
                      value = "";
                    } else if (trimKey.equals("SLD")) {
                      value = "0";
                    } else if (trimKey.equals("CUSTOMER_DESC")) {
                      // Null keeps the literal __CUSTOMER_DESC__ in the URL.
                      value = null;
                    } else if (trimKey.equals("VIDEO_PLAYTIME")) {
                      value = "";
                      // Only reached without a view, so the ad's own video is used instead of the
                      // controller's config.
                      if (this.video != null) {
                        value = "" + this.video.videoDuration;
                      }
                    } else if (trimKey.equals("VIDEO_PLAYTIMEMS")) {
                      value = "";
                      if (this.video != null) {
                        value = "" + this.video.videoDuration * 1000;
                      }
                    } else if (trimKey.equals("PLAY_BEGINTIME")) {
                      value = "0";
                    } else if (trimKey.equals("PLAY_ENDTIME")) {
                      value = "";
                      if (this.video != null) {
                        value = "" + this.video.videoDuration;
                      }
                    } else if (trimKey.equals("PLAY_FIRST_FRAME")
                        || trimKey.equals("PLAY_LAST_FRAME")) {
                      value = "1";
                    } else if (trimKey.equals("PLAY_MODE")) {
                      value = "0";
                    } else if (trimKey.equals("PLAY_SCENE")) {
                      value = "1";
                    } else if (trimKey.equals("PLAY_STATUS")) {
                      value = "0";
                    } else if (trimKey.equals("PLAY_TYPE")) {
                      value = "1";
                    } else if (trimKey.equals("WINNING_PRICE")) {
                      value = "";
                    } else {
                      value = null;
                    }
                  }
                  // unknown macros are kept as they are
                  if (value != null) {
                    key = value;
                  }
                }
                sb.append(key);
              }
            }
          }
          String result = sb.toString();
          if (!StringUtil.isEmpty(result)) {
            UrlReporter.urlQueue.add(result);
          }
        }
      }
    }
    return success;
  }

  /**
   * Uses the stored adView, so macro values come from the last controller seen, or from the
   * defaults when none has been set.
   */
  public final void reportUrls(List<String> urls) {
    handleTrackUrls(adView, urls);
  }

  /**
   * Order matters here: the debounce stamp is set before the null check, and the controller is
   * stored before the click URLs are reported so that their macros use it. The interaction itself
   * runs only after reporting.
   */
  public final void onClick(final AdPlaybackController adPlaybackController) {
    long now = System.currentTimeMillis();
    long gap = now - lastClickTime;
    // For example, clicks at 0 ms and 600 ms produce one action; a third click at 1100 ms is
    // accepted because it is measured from the 0 ms click.
    boolean needIgnoreClick = gap < 1000; // 防止触发多次点击
    if (needIgnoreClick) {
      Logger.log("click too fast needIgnoreClick");
      return;
    }
    // Stamped before the null check, so a click with no controller still blocks clicks for the
    // next second.
    lastClickTime = now;
    if (adPlaybackController == null) {
      return;
    }
    if (adView != adPlaybackController) {
      adView = adPlaybackController;
    }
    reportUrls(clickUrls);
    switch (interactionType) {
      // Opens targetUrl as a view intent; when a matching activity is found the intent is pinned
      // to the first match, otherwise it is started implicitly.
      case 2:
        // open the target url with the first matching activity
        if (!StringUtil.isEmpty(targetUrl)) {
          Uri uri = Uri.parse(targetUrl);
          Intent openAppIntent = new Intent(Intent.ACTION_VIEW, uri);
          openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            PackageManager pm = AppContext.context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(openAppIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (apps != null && !apps.isEmpty()) {
              ResolveInfo ri = apps.get(0);
              ActivityInfo acInfo = ri.activityInfo;
              openAppIntent.setClassName(acInfo.packageName, acInfo.name);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          IntentUtils.startIntent(openAppIntent, null);
        }
        break;
      case 3:
        // open the target url in the built-in web view
        if (!StringUtil.isEmpty(targetUrl)) {
          Intent it = new Intent(AppContext.context, WebViewActivity.class);
          // Passes the page to WebViewActivity in the _url extra.
          it.putExtra("_url", targetUrl);
          it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          IntentUtils.startIntent(it, null);
        }
        break;
      case 4:
        // 应用下载
        if (!StringUtil.isEmpty(downloadUrl)) {
          // An app that is already installed is launched instead of downloaded; getApplicationInfo
          // throwing NameNotFoundException means it is absent.
          boolean appInstalled = false;
          if (!StringUtil.isEmpty(appPackage)) {
            PackageManager packageManager = AppContext.context.getPackageManager();
            try {
              packageManager.getApplicationInfo(appPackage, 0);
              appInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
              // not installed
            }
          }
          if (appInstalled) {
            IntentUtils.launchApp(appPackage);
          } else {
            Uri uir = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uir);
            // The APK lives in the download folder inside the ad directory; if either directory
            // can't be created, downloadDir becomes null and the click does nothing further.
            File downloadDir = StorageUtils.getAdDir();
            if (!downloadDir.exists()) {
              if (!downloadDir.mkdirs()) {
                downloadDir = null;
              }
            }
            if (downloadDir != null) {
              downloadDir = new File(downloadDir, "download");
              if (!downloadDir.exists()) {
                if (!downloadDir.mkdirs()) {
                  downloadDir = null;
                }
              }
            }
            if (downloadDir != null) {
              String fileName = StringUtil.fileNameOf(downloadUrl);
              // The finished file is <name>.apk, while the download is written to <name>.apk.down,
              // so an existing .apk is installed straight away.
              File file = new File(downloadDir, fileName + ".apk");

              if (file.exists()) {
                IntentUtils.installApk(file);
              } else {
                DownloadManager downloadManager = (DownloadManager) AppContext.context.getSystemService(Context.DOWNLOAD_SERVICE);
                long downloadThisId = -1;
                String key = appPackage;
                if (AdSdkContext.adProvider == null) {
                  AdSdkContext.adProvider = new EventStore();
                }
                // AppInstallLoop is a JSON object keyed by package name whose entries hold the
                // downloadId of an earlier download, letting repeated clicks reuse it instead of
                // queuing a second download.
                String installLoop = AdSdkContext.adProvider.prefs.getString("AppInstallLoop", null);
                JSONObject obj = null;
                if (installLoop != null) {
                  try {
                    obj = new JSONObject(installLoop);
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
                if (obj != null && obj.length() != 0 && obj.has(key)) {
                  try {
                    downloadThisId = obj.getJSONObject(key).getLong("downloadId");
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
                boolean needDownload = true;
                // -1 means no earlier download was found; otherwise its status decides between
                // handing over the file, showing progress and downloading again.
                if (downloadThisId >= 0) {
                  int status = -1;
                  DownloadManager dm = (DownloadManager) AppContext.context.getSystemService(Context.DOWNLOAD_SERVICE);
                  DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadThisId);
                  Cursor c = null;
                  try {
                    c = dm.query(query);
                    if (c != null && c.moveToFirst()) {
                      // status stays -1 when the id is unknown to the download manager or the
                      // query fails, which also leads to a fresh download.
                      status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  } finally {
                    if (c != null) {
                      c.close();
                    }
                  }
                  if (status >= 0) {
                    // downloadId can used
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                      // finished download: hand the .down file to the install monitor
                      needDownload = false;
                      query = new DownloadManager.Query().setFilterById(downloadThisId);
                      c = null;
                      String uri;
                      try {
                        c = downloadManager.query(query);
                        // Returns from onClick without downloading or reporting if the finished
                        // entry can no longer be read.
                        if (c == null || !c.moveToFirst()) {
                          return;
                        }
                        uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                      } catch (Exception e) {
                        e.printStackTrace();
                        return;
                      } finally {
                        if (c != null) {
                          c.close();
                        }
                      }
                      Logger.log(">>>>>>>>>>>>>>>>>>>>>>>>" + uri);
                      // Only a local URI that still ends in .down is passed to AppInstallMonitor
                      // together with its download id.
                      if (!StringUtil.isEmpty(uri) && uri.endsWith(".down")) {
                        AppInstallMonitor.markDownloadFinished(downloadThisId, uri);
                      }
                    } else if (status == DownloadManager.STATUS_RUNNING
                        || status == DownloadManager.STATUS_PAUSED
                        || status == DownloadManager.STATUS_PENDING) {
                      // downloading, open app detail activity
                      needDownload = false;
                      openDetailPage(downloadThisId);
                    }
                    // other status, just retry download
                  }
                }

                // Reached when no id is stored, the status can't be read, or the status is one not
                // handled above, such as failed.
                if (needDownload) {
                  if (StringUtil.isEmpty(appName)) {
                    Toast.makeText(AppContext.context, "开始下载...", Toast.LENGTH_LONG).show();
                  } else {
                    Toast.makeText(AppContext.context, "开始下载" + appName + "...", Toast.LENGTH_LONG)
                        .show();
                  }

                  // A stale partial file is deleted first so the download manager writes a new
                  // one.
                  File destinationFile = new File(downloadDir, fileName + ".apk.down");
                  if (destinationFile.exists()) {
                    destinationFile.delete();
                  }
                  request.setDestinationUri(Uri.fromFile(destinationFile));
                  if (StringUtil.isEmpty(appName)) {
                    request.setTitle("下载");
                  } else {
                    request.setTitle("下载" + appName);
                  }
                  request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                  request.allowScanningByMediaScanner();
                  request.setMimeType("application/vnd.android.package-archive");
                  // enqueue returns the new id, which is shown on the detail page and stored so
                  // that later clicks can find this download.
                  long downloadId = downloadManager.enqueue(request);
                  openDetailPage(downloadId);

                  downloadThisId = downloadId;
                  // The recorded path is the final .apk name, not the .down file being written.
                  String filePath = file.getAbsolutePath();
                  key = appPackage;
                  reportUrls(dlStartUrls);
                  // rawJson itself is modified, so this ad's own JSON now carries the bookkeeping
                  // fields that are stored below.
                  JSONObject waitInstallJsonObject = rawJson;
                  if (waitInstallJsonObject != null) {
                    try {
                      waitInstallJsonObject.put("tm", System.currentTimeMillis());
                      waitInstallJsonObject.put("downloadId", downloadThisId);
                      waitInstallJsonObject.put("file", filePath);
                      waitInstallJsonObject.put("tm", System.currentTimeMillis());
                      waitInstallJsonObject.put("downtm", 0);
                      waitInstallJsonObject.put("installtm", 0);

                      if (AdSdkContext.adProvider == null) {
                        AdSdkContext.adProvider = new EventStore();
                      }
                      // Re-reads the preference so the entry is merged into the latest saved map;
                      // an unreadable value is replaced by a new map holding only this package.
                      String savedLoop = AdSdkContext.adProvider.prefs.getString("AppInstallLoop", null);
                      JSONObject installLoopJson = null;
                      if (savedLoop != null) {
                        try {
                          installLoopJson = new JSONObject(savedLoop);
                        } catch (JSONException e) {
                          e.printStackTrace();
                        }
                      }
                      if (installLoopJson == null) {
                        installLoopJson = new JSONObject();
                      }
                      // Replaces any earlier entry for the same package.
                      installLoopJson.put(key, waitInstallJsonObject);
                      if (AdSdkContext.adProvider == null) {
                        AdSdkContext.adProvider = new EventStore();
                      }
                      AdSdkContext.adProvider.saveAppInstallLoop(installLoopJson);
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                }
              }
            }
          }
        }
        break;

      case 5:
        // deep link2
        String deepLink = deeplink;
        // The deep link is launched only if some activity can handle it; when none does or the
        // check throws, nothing beyond the click is opened or reported.
        boolean hasDeppLinkActivity = false;
        if (!StringUtil.isEmpty(deepLink)) {
          try {
            Uri uri = Uri.parse(deepLink);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> resolveInfo =
                AppContext.context.getPackageManager().queryIntentActivities(it, 0);
            if (resolveInfo.size() > 0) {
              hasDeppLinkActivity = true;
            }
          } catch (Exception e) {
            // treated as no matching activity
          }
        }
        if (hasDeppLinkActivity) {

          try {
            reportUrls(deeplinkOpenUrls);
            Uri uri = Uri.parse(deepLink);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The open URLs are reported first either way; startIntent's result then picks the
            // success or failure URLs.
            if (IntentUtils.startIntent(it, null)) {
              reportUrls(deeplinkSucUrls);
            } else {
              reportUrls(deeplinkFailUrls);
            }
          } catch (Exception e) {
            e.printStackTrace();
            reportUrls(deeplinkFailUrls);
          }
        }
        break;
      case 6:
        // deep link with a {timestamp} placeholder
        long ts = System.currentTimeMillis();
        if (!StringUtil.isEmpty(deeplink)) {
          String dl = deeplink.replace("{timestamp}", ts + "");
          try {
            reportUrls(deeplinkOpenUrls);
            Uri uri = Uri.parse(dl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (IntentUtils.startIntent(it, null)) {
              reportUrls(deeplinkSucUrls);
            } else {
              reportUrls(deeplinkFailUrls);
            }
          } catch (Exception e) {
            e.printStackTrace();
            reportUrls(deeplinkFailUrls);
          }
        }
      default:
        break;
    }
  }

  /**
   * Starts the detail screen with a positional string list: icon URL, app name, title, download id
   * and app size. Reordering the adds changes what each index holds. Values are passed as the
   * fields hold them, so a missing appSize arrives as "-1".
   */
  public final void openDetailPage(long downloadId) {
    Intent it = new Intent(AppContext.context, AppDetailActivity.class);
    ArrayList<String> strings = new ArrayList<>();
    strings.add(appIconUrl);
    strings.add(appName);
    strings.add(title);
    strings.add(downloadId + "");
    strings.add(appSize + "");
    it.putStringArrayListExtra("ad", strings);
    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    IntentUtils.startIntent(it, null);
  }
}
