/*
 * Builds, from the device's storage volumes, static lists of absolute folder paths grouped by the
 * kind of content a cleaner scans (per-app caches, logs, received files, images, video, voice),
 * plus helpers that recognise audio files by name. initPaths must run before any list is read,
 * because every list field is null until then, and each call replaces all lists with new ones.
 * Roots come from collectVolumePaths, with a fallback to primary external storage, and only the
 * first root feeds the derived lists. Derived lists are built in stages: root, then tencentDirs,
 * then microMsgDirs, then per-account folders found on disk.
 */
package app.filescan;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class CleanPathLists {
    /**
     * Readable storage volume roots, filled by collectVolumePaths or, when that finds none, by the
     * fallback in initPaths; order matters because only the first entry is expanded into the
     * derived lists.
     */
    public static ArrayList<String> storageRoots = null;
    public static ArrayList<String> tencentDirs = null;
    public static ArrayList<String> microMsgDirs = null;
    public static ArrayList<String> weixinDirs = null;
    public static ArrayList<String> tempDirs = null;
    public static ArrayList<String> userDirs = null;
    public static ArrayList<String> qzoneCacheDirs = null;
    public static ArrayList<String> qzoneImageDirs = null;
    public static ArrayList<String> qzoneVideoDirs = null;
    public static ArrayList<String> tencentSdkDirs = null;
    public static ArrayList<String> sfsSnsDirs = null;
    public static ArrayList<String> snsDirs = null;
    public static ArrayList<String> avatarDirs = null;
    public static ArrayList<String> voiceDirs = null;
    public static ArrayList<String> ugcLiveDirs = null;
    public static ArrayList<String> kuaishouDirs = null;
    public static ArrayList<String> weishiCacheDirs = null;
    public static ArrayList<String> haokanCacheDirs = null;
    public static ArrayList<String> awemeCacheDirs = null;
    public static ArrayList<String> articleVideoDirs = null;
    public static ArrayList<String> qqRecvDirs = null;
    public static ArrayList<String> qqDiskCacheDirs = null;
    public static ArrayList<String> qqShortVideoDirs = null;
    public static ArrayList<String> qqImageDirs = null;
    public static ArrayList<String> qqLiteDirs = null;
    public static ArrayList<String> qqLiteShortVideoDirs = null;
    public static ArrayList<String> qqLitePhotoDirs = null;
    public static ArrayList<String> qqiDirs = null;
    public static ArrayList<String> qqiImageDirs = null;
    public static ArrayList<String> downloadDirs = null;
    public static ArrayList<String> imageDirs = null;
    public static ArrayList<String> videoDirs = null;

    /**
     * Absolute path of primary external storage, set only when it is mounted; otherwise it keeps
     * its previous value, which is null before the first mounted run.
     */
    public static String externalStoragePath = null;
    public static String wechatFilesPath = null;

    /**
     * Resets and fills every path list; the Context is used only to reach the StorageManager. When
     * external storage is not mounted, every list ends up empty but non-null, so readers can
     * iterate without null checks once this has run.
     */
    public static void initPaths(Context ctx) {
        CleanPathLists.storageRoots = new ArrayList();
        CleanPathLists.tencentDirs = new ArrayList();
        CleanPathLists.microMsgDirs = new ArrayList();
        CleanPathLists.tempDirs = new ArrayList();
        CleanPathLists.qqRecvDirs = new ArrayList();
        CleanPathLists.qqShortVideoDirs = new ArrayList();
        CleanPathLists.qqImageDirs = new ArrayList();
        CleanPathLists.qqDiskCacheDirs = new ArrayList();
        CleanPathLists.qqLiteShortVideoDirs = new ArrayList();
        CleanPathLists.qqLitePhotoDirs = new ArrayList();
        CleanPathLists.qqLiteDirs = new ArrayList();
        CleanPathLists.qqiImageDirs = new ArrayList();
        CleanPathLists.qqiDirs = new ArrayList();
        CleanPathLists.qzoneCacheDirs = new ArrayList();
        CleanPathLists.qzoneImageDirs = new ArrayList();
        CleanPathLists.qzoneVideoDirs = new ArrayList();
        CleanPathLists.tencentSdkDirs = new ArrayList();
        CleanPathLists.userDirs = new ArrayList();
        CleanPathLists.avatarDirs = new ArrayList();
        CleanPathLists.sfsSnsDirs = new ArrayList();
        CleanPathLists.snsDirs = new ArrayList();
        CleanPathLists.imageDirs = new ArrayList();
        CleanPathLists.weixinDirs = new ArrayList();
        CleanPathLists.voiceDirs = new ArrayList();
        CleanPathLists.videoDirs = new ArrayList();
        CleanPathLists.downloadDirs = new ArrayList();
        CleanPathLists.awemeCacheDirs = new ArrayList();
        CleanPathLists.articleVideoDirs = new ArrayList();
        CleanPathLists.kuaishouDirs = new ArrayList();
        CleanPathLists.ugcLiveDirs = new ArrayList();
        CleanPathLists.haokanCacheDirs = new ArrayList();
        CleanPathLists.weishiCacheDirs = new ArrayList();
        // Must follow the allocations above, because collectVolumePaths appends straight to
        // storageRoots and would hit a null list if called first.
        collectVolumePaths(ctx);
        // Compares against the literal "mounted", the value of Environment.MEDIA_MOUNTED;
        // read-only, removed or unmounted storage skips all path building.
        if (Environment.getExternalStorageState().equals("mounted")) {
            CleanPathLists.externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            CleanPathLists.wechatFilesPath = (CleanPathLists.externalStoragePath + "/Android/data/com.tencent.mm/files");
            // Fixed per-package folders under Android/data and a few top-level folders, all rooted
            // at primary storage rather than at storageRoots; they are added whether or not they
            // exist, so any listed folder may be absent on the device.
            CleanPathLists.haokanCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.baidu.haokan/cache/turbonetcache/disk_cache");
            CleanPathLists.weishiCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.tencent.weishi/cache/image_cache");
            CleanPathLists.weishiCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.tencent.weishi/cache/video_cache");
            CleanPathLists.weishiCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.tencent.weishi/files/data/VideoRepeatFilter");
            CleanPathLists.weishiCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.tencent.weishi/splash_cache/image");
            CleanPathLists.weishiCacheDirs.add(CleanPathLists.externalStoragePath + "/Tencent/wtlogin/com.tencent.weishi");
            CleanPathLists.weishiCacheDirs.add(CleanPathLists.externalStoragePath + "/Tencent/wns/Logs/com.tencent.weishi");
            CleanPathLists.ugcLiveDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.live/bytedance");
            CleanPathLists.ugcLiveDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.live/cache/video");
            CleanPathLists.ugcLiveDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.live/files/logs");
            CleanPathLists.ugcLiveDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.live/files/MiPushLog");
            CleanPathLists.ugcLiveDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.livelite/bytedance");
            CleanPathLists.ugcLiveDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.livelite/cache/video");
            CleanPathLists.ugcLiveDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.livelite/files/logs");
            CleanPathLists.ugcLiveDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.livelite/files/MiPushLog");
            CleanPathLists.kuaishouDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.smile.gifmaker/cache/.files/like_resource/cc4770609b7954e416dfb9b9d5104766");
            CleanPathLists.kuaishouDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.smile.gifmaker/files/.awesome_cache/cache_v2/media");
            CleanPathLists.kuaishouDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.smile.gifmaker/files/keyconfig");
            CleanPathLists.kuaishouDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.kuaishou.nebula/cache/.files/like_resource/cc4770609b7954e416dfb9b9d5104766");
            CleanPathLists.kuaishouDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.kuaishou.nebula/files/.awesome_cache/cache_v2/media");
            CleanPathLists.kuaishouDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.kuaishou.nebula/files/keyconfig");
            CleanPathLists.kuaishouDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.kwai.thanos/cache/.files/like_resource/cc4770609b7954e416dfb9b9d5104766");
            CleanPathLists.kuaishouDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.kwai.thanos/files/.awesome_cache/cache_v2/media");
            CleanPathLists.kuaishouDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.kwai.thanos/files/keyconfig");
            CleanPathLists.awemeCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/cache/awemeCache");
            CleanPathLists.awemeCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/cache/picture/fresco_cache/v2.ols100.1");
            CleanPathLists.awemeCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/cache/prefs");
            CleanPathLists.awemeCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/files/logs");
            CleanPathLists.awemeCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/files/MiPushLog");
            CleanPathLists.awemeCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.aweme.lite/cache/picture/fresco_cache/v2.ols100.1");
            CleanPathLists.awemeCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.aweme.lite/cache/prefs");
            CleanPathLists.awemeCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.aweme.lite/files/logs");
            CleanPathLists.awemeCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.ugc.aweme.lite/files/MiPushLog");
            CleanPathLists.articleVideoDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.article.video/cache/mediattmp");
            CleanPathLists.articleVideoDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.article.video/cache/dataloader");
            CleanPathLists.articleVideoDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.article.video/cache/prefs");
            CleanPathLists.articleVideoDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.article.video/cache/ttcjpayWebData");
            CleanPathLists.articleVideoDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.article.video/files/logs");
            CleanPathLists.articleVideoDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.article.video/files/MiPushLog");
            CleanPathLists.articleVideoDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.article.video/files/weboffline/search/template/video_search/search");
            CleanPathLists.articleVideoDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.ss.android.article.video/files/weboffline/webcast_xigua/res/pages/lottery/result_dialog");
            // The whole cache folder of one package listed here also contains the
            // tencent_sdk_download folder that tencentSdkDirs lists separately, so these two lists
            // overlap.
            CleanPathLists.qzoneCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.tencent.mobileqq/qzone");
            CleanPathLists.qzoneCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.qzone-ext/files/files/cache");
            CleanPathLists.qzoneCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.tencent.mobileqq/qq/video");
            CleanPathLists.qzoneCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.qzone/cache");
            CleanPathLists.qzoneCacheDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.tencent.mobileqq/cache");
            CleanPathLists.tencentSdkDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download");
            CleanPathLists.qzoneVideoDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.qzone/video");
            CleanPathLists.qzoneImageDirs.add(CleanPathLists.externalStoragePath + "/Android/data/com.qzone/cache/imageV2");

            // Fallback when reflection failed or found no readable volume: use primary storage,
            // and also the /storage/emulated/0 path when primary resolves elsewhere and that path
            // holds a tencent/MicroMsg folder. The second entry is not expanded below, which takes
            // only the first root.
            if (CleanPathLists.storageRoots.size() == 0) {
                CleanPathLists.storageRoots.add(CleanPathLists.externalStoragePath);
                if (!CleanPathLists.externalStoragePath.contains("/storage/emulated/0")) {
                    File f = new File("/storage/emulated/0/tencent/MicroMsg");
                    if ((f.exists()) && (f.isDirectory())) {
                        CleanPathLists.storageRoots.add("/storage/emulated/0");
                    }
                }
            }
            // 只取第一个存储根目录
            Iterator<String> rootIterator = CleanPathLists.storageRoots.iterator();
            // storageRoots is never empty here, since the fallback above fills it, so exactly one
            // root is expanded. Example: root /storage/emulated/0 gives tencentDirs
            // [/storage/emulated/0/tencent] and later microMsgDirs
            // [/storage/emulated/0/tencent/MicroMsg].
            if (rootIterator.hasNext()) {
                String root = rootIterator.next();
                CleanPathLists.tencentDirs.add(root + File.separator + "tencent");
                // The root-level qmt folder goes into both tempDirs and qqDiskCacheDirs, so a
                // consumer walking both lists sees it twice.
                CleanPathLists.tempDirs.add(root + "/qmt");
                CleanPathLists.qqDiskCacheDirs.add(root + "/qmt");
            }
            // tencentDirs holds exactly one entry at this point, so microMsgDirs also ends up with
            // exactly one.
            for (String dir : CleanPathLists.tencentDirs) {
                CleanPathLists.microMsgDirs.add(dir + File.separator + "MicroMsg");
            }
            // These joins add paths without checking that they exist; only the per-account scan
            // below reads the disk.
            for (String dir : CleanPathLists.microMsgDirs) {
                CleanPathLists.tempDirs.add(dir + "/diskcache");
                CleanPathLists.tempDirs.add(dir + "/xlog");
                CleanPathLists.tempDirs.add(dir + "/Handler");
                CleanPathLists.tempDirs.add(dir + "/CheckResUpdate");
                CleanPathLists.tempDirs.add(dir + "/SQLTrace");
                CleanPathLists.tempDirs.add(dir + "/crash");
                CleanPathLists.tempDirs.add(dir + "/vproxy");
                CleanPathLists.weixinDirs.add(dir + "/WeiXin");
                CleanPathLists.downloadDirs.add(dir + "/Download");

                File f = new File(dir);
                if ((f.exists()) && (f.isDirectory())) {
                    File[] userFiles = f.listFiles();
                    if ((userFiles != null) && (userFiles.length != 0)) {
                        for (int i = 0; i < userFiles.length; i++) {
                            File userFile = userFiles[i];
                            // A subfolder counts as a per-account folder only when it is a
                            // directory whose name is longer than 24 characters, so short fixed
                            // names such as diskcache (9 characters) are skipped. listFiles
                            // returns null on an I/O error, which the null check above covers.
                            if ((userFile.isDirectory()) && (userFile.getName().length() > 24)) {
                                CleanPathLists.userDirs.add(userFile.getAbsolutePath());
                            }
                        }
                    }
                }
                // userDirs builds up across iterations of the enclosing loop; with the single
                // microMsgDirs entry the loop runs once, so each account folder is expanded once.
                // Example: account folder A yields A/video, A/image2, A/sfs/sns, A/sns,
                // A/sfs/avatar and A/voice2, plus four tempDirs entries.
                if (CleanPathLists.userDirs.size() > 0) {
                    for (String userDir : CleanPathLists.userDirs) {
                        CleanPathLists.videoDirs.add(userDir + "/video");
                        CleanPathLists.imageDirs.add(userDir + "/image2");
                        CleanPathLists.sfsSnsDirs.add(userDir + "/sfs/sns");
                        CleanPathLists.snsDirs.add(userDir + "/sns");
                        CleanPathLists.avatarDirs.add(userDir + "/sfs/avatar");
                        CleanPathLists.voiceDirs.add(userDir + "/voice2");
                        CleanPathLists.tempDirs.add(userDir + "/favorite");
                        CleanPathLists.tempDirs.add(userDir + "/image");
                        CleanPathLists.tempDirs.add(userDir + "/brandicon");
                        CleanPathLists.tempDirs.add(userDir + "/openapi");
                    }
                }
            }
            // Builds the remaining per-category lists from the single tencentDirs entry; all of
            // them are plain string joins with no existence check.
            for (String tencentDir : CleanPathLists.tencentDirs) {
                CleanPathLists.qqRecvDirs.add(tencentDir + "/QQfile_recv");
                CleanPathLists.qqRecvDirs.add(tencentDir + "/QQifile_recv");
                CleanPathLists.qqDiskCacheDirs.add(tencentDir + "/MobileQQ/diskcache");
                CleanPathLists.qqDiskCacheDirs.add(tencentDir + "/MobileQQ/early");
                CleanPathLists.qqDiskCacheDirs.add(tencentDir + "/MobileQQ/log");
                CleanPathLists.qqDiskCacheDirs.add(tencentDir + "/MobileQQ/qbiz/html5");
                CleanPathLists.qqDiskCacheDirs.add(tencentDir + "/com/tencent/qq/kddi");
                CleanPathLists.qqDiskCacheDirs.add(tencentDir + "/MobileQQ/bless");
                CleanPathLists.qqDiskCacheDirs.add(tencentDir + "/MobileQQ/.apollo");
                CleanPathLists.qqDiskCacheDirs.add(tencentDir + "/wns/logs/com.qzone");
                CleanPathLists.qqDiskCacheDirs.add(tencentDir + "/wtlogin/com.qzone");

                CleanPathLists.qqLiteDirs.add(tencentDir + "/QQLite/diskcache");
                CleanPathLists.qqLiteDirs.add(tencentDir + "/QQLite/early");
                CleanPathLists.qqLiteDirs.add(tencentDir + "/QQLite/log");
                CleanPathLists.qqLiteDirs.add(tencentDir + "/lite/diskcache");
                CleanPathLists.qqLiteDirs.add(tencentDir + "/lite/early");
                CleanPathLists.qqLiteDirs.add(tencentDir + "/lite/log");

                CleanPathLists.qqiDirs.add(tencentDir + "/MobileQQi/diskcache");
                CleanPathLists.qqiDirs.add(tencentDir + "/MobileQQi/early");
                CleanPathLists.qqiDirs.add(tencentDir + "/MobileQQi/log");
                CleanPathLists.qqiDirs.add(tencentDir + "/com/tencent/mobileqqi");
                CleanPathLists.qqImageDirs.add(tencentDir + "/QQ_Images");
                CleanPathLists.qqImageDirs.add(tencentDir + "/MobileQQ/photo");
                CleanPathLists.qqLitePhotoDirs.add(tencentDir + "/QQLite/photo");
                CleanPathLists.qqiImageDirs.add(tencentDir + "/QQi_Images");
                CleanPathLists.qqiImageDirs.add(tencentDir + "/MobileQQi/photo");
                CleanPathLists.qqShortVideoDirs.add(tencentDir + "/MobileQQ/shortvideo");
                CleanPathLists.qqLiteShortVideoDirs.add(tencentDir + "/QQLite/shortvideo");
            }
        }
    }


    /**
     * Calls StorageManager's getVolumePaths through reflection, since it is not part of the public
     * SDK. Any failure, such as a missing method, an access error or a null result, is caught and
     * printed; storageRoots then keeps whatever was added before the failure, possibly nothing,
     * and an empty list triggers the fallback in initPaths.
     */
    private static void collectVolumePaths(Context ctx) {
        StorageManager storageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths", new Class[0]);
            String[] paths = (String[]) getVolumePathsMethod.invoke(storageManager, new Object[0]);
            for (String path : paths) {
                File f = new File(path);
                // Keeps only paths that exist, are directories and are readable, so unmounted or
                // permission-blocked volumes are dropped; duplicate paths are not filtered.
                if ((f.exists()) && (f.isDirectory()) && (f.canRead())) {
                    CleanPathLists.storageRoots.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for an existing regular file of nonzero length whose name ends in a
     * recognised audio suffix; the name is lower-cased first, so VOICE.AMR matches. Folders,
     * missing files and empty files return false.
     */
    public static boolean isAudioFile(File f) {
        if ((f.isFile()) && (f.exists()) && (f.length() != 0L)) {
            String fileNameLower = f.getName().toLowerCase();
            return isAudioFileName(fileNameLower);
        }
        return false;
    }

    /**
     * Expects a name that is already lower-cased, so a mixed-case name such as a.Mp3 fails here.
     * Example: msg.silk.mp3 matches through its .mp3 ending.
     */
    public static boolean isAudioFileName(String fileNameLower) {
        return (fileNameLower.endsWith(".amr")) || (fileNameLower.endsWith(".silk")) || (fileNameLower.endsWith(".mp3")) || (fileNameLower.endsWith(".amr.mp3")) || (fileNameLower.endsWith(".silk.mp3")) || (fileNameLower.endsWith(".slk")) || (fileNameLower.endsWith(".slk.mp3"));
    }
}
