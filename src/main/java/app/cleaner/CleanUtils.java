package app.cleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.clean.R;

import app.device.DeviceInfo;
import app.device.DeviceInfo2;
import app.device.SdkInit;
import app.filescan.AppInfo;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper;
import app.filescan.FileTypes;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件、内存、对话框与设备信息相关的工具方法
 */
public class CleanUtils {

    public static boolean enabled = false;

    /** 文档类 MIME 类型 */
    public static HashSet<String> docMimeTypes = new HashSet<String>() {
        {
            // A HashSet keeps one copy of each value, so this set holds four types.
            add("text/plain");
            add("text/plain");
            add("application/pdf");
            add("application/msword");
            add("application/vnd.ms-excel");
            add("application/vnd.ms-excel");
        }
    };

    /** 压缩包 MIME 类型 */
    public static HashSet<String> zipMimeTypes = new HashSet<String>() {
        {
            add("application/zip");
        }
    };

    public static String getFileNameWithoutExtension(String fileName) {
        // With no dot the result is "". "a.tar.gz" gives "a.tar", and ".bashrc" gives "".
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex != -1) {
            return fileName.substring(0, dotIndex);
        }
        return "";
    }

    public static String getFileName(String fullPath) {
        // With no slash the result is "", not the input.
        int slashIndex = fullPath.lastIndexOf('/');
        if (slashIndex != -1) {
            return fullPath.substring(slashIndex + 1);
        }
        return "";
    }

    public static String getTodayDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    public static long getExternalAvailableBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are cast to long before multiplying so large volumes do not overflow int.
        return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
    }

    public static File getExternalFile(Context context, String fileName) {
        // getExternalFilesDir returns null when external storage is not available. This call needs
        // it mounted.
        File cacheDir = context.getExternalFilesDir("");
        cacheDir.mkdirs();
        return new File(cacheDir, fileName);
    }

    public static long getExternalTotalBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getBlockSize() * (long) stat.getBlockCount();
    }

    private static String padTwoDigits(int value) {
        // The result is the value mod 60, padded to two digits. 65 becomes "05".
        int mod = value % 60;
        if (mod == 0) return "00";
        else if (mod < 10) return "0" + mod;
        else return "" + mod;
    }

    /**
     * 3725000 ms gives 3725 s, 62 min and 1 h, which comes out as "01:02:05". Below one hour the
     * result is only "mm:ss".
     */
    public static String formatDuration(int millis) {
        int totalSeconds = millis / 1000;
        int totalMinutes = totalSeconds / 60;
        int totalHours = totalMinutes / 60;
        String seconds = padTwoDigits(totalSeconds);
        String minutes = padTwoDigits(totalMinutes);
        if (totalHours > 0) {
            return padTwoDigits(totalHours) + ":" + minutes + ":" + seconds;
        }
        return minutes + ":" + seconds;
    }

    /** 生成大号尺寸 SpannableString（数字22sp，前4字符与末2字符15sp） */
    public static SpannableStringBuilder makeSizeSpannable(String size) {
        // The string needs at least 6 characters or setSpan throws. The first 4 characters and the
        // last 2 are 15sp and the rest is 22sp. For a 10-character string, characters 4 to 7 are
        // large.
        int unitStart = size.length() - 2;
        SpannableStringBuilder spannable = new SpannableStringBuilder(size);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(22, true), 4, unitStart, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), unitStart, size.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** 生成大号尺寸 SpannableString（末3字符为15sp的版本） */
    public static SpannableStringBuilder makeSizeSpannableNoSuffix(String size) {
        // Same as makeSizeSpannable but with a 3-character tail, so the string needs at least 7
        // characters.
        int unitStart = size.length() - 3;
        SpannableStringBuilder spannable = new SpannableStringBuilder(size);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(22, true), 4, unitStart, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), unitStart, size.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** 日期格式化（yyyy-MM-dd） */
    public static String formatDate(Long time) {
        // Values under 100 are treated as unset and replaced by now. A null Long throws when it is
        // unboxed.
        if (time < 100) time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    /** 距上次清理时长（毫秒） */
    public static long getTimeSinceLastClear(long now) {
        // If no clear has been recorded, the stored value is 0 and the result equals now.
        return now - CleanPrefs.getLong("clear_date", 0);
    }

    private static int screenWidth;
    private static int screenHeight;

    /** 获取屏幕宽度（px） */
    public static int getScreenWidth(Activity activity) {
        if (activity == null) return 0;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Also caches the screen height as a side effect. Returns 0 for a null activity.
        return screenWidth != 0 ? screenWidth : 0;
    }

    /** 日期时间格式化（yyyy-MM-dd HH:mm） */
    public static String formatDateTime(Long time) {
        if (time < 100) time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    /** 判断应用是否已安装 */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        boolean installed = false;
        try {
            if (!TextUtils.isEmpty(packageName)
                    && ctx.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0) != null) {
                installed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /** 获取应用安装状态文字 */
    public static String getInstallStatus(Context ctx, String packageName) {
        String status = "未安装";
        try {
            if (!TextUtils.isEmpty(packageName)
                    && ctx.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0) != null) {
                status = "已安装";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /** 判断设备型号是否匹配 */
    public static boolean isDeviceModelMatch(String[] models) {
        for (int i = 0; i < models.length; i++) {
            // This is a case-sensitive substring test, and any one match returns true.
            if (Build.MODEL.contains(models[i])) return true;
        }
        return false;
    }

    /** 判断时间戳是否为今天 */
    public static boolean isToday(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Compares local calendar days, not whether 24 hours have passed.
        return sdf.format(new Date()).equals(sdf.format(new Date(timestamp)));
    }

    /** Android 11+ 申请所有文件访问权限 */
    public static boolean requestAllFilesAccess(final Context context) {
        // Returns true when the permission is not needed or is already held. Otherwise it shows
        // the dialog and returns false at once, and the grant has to be checked again later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return true;
        if (Environment.isExternalStorageManager()) return true;
        View view = LayoutInflater.from(context).inflate(R.layout.m, null);
        // The dialog is not cancelable, so it closes only through one of the two buttons.
        final Dialog dialog = new AlertDialog.Builder(context, 3).setCancelable(false).setView(view).show();
        LinearLayout container = (LinearLayout) view.findViewById(R.id.E0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);
        ((TextView) view.findViewById(R.id.d2)).setText("权限提示");
        ((TextView) view.findViewById(R.id.L1)).setText("您好,该功能需要“允许管理所有文件”权限,用于垃圾清理功能,授权后可以进行垃圾文件分析清除释放存储空间,您未授权,请点击“去授权”，打开该功能所需要的“允许管理所有文件”权限!");
        TextView btnNo = (TextView) view.findViewById(R.id.Z1);
        TextView btnYes = (TextView) view.findViewById(R.id.J1);
        btnNo.setText("不授权");
        btnYes.setText("去授权");
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }
        });
        return false;
    }

    /** 始终返回 true */
    public static boolean isPermissionGranted(Context context) {
        return true;
    }

    /** 记录清理文件数（prefix 前缀区分类型） */
    public static void recordCleanCount(Long count, String prefix) {
        long total = CleanPrefs.getLong(prefix + "clean_num_total", 0);
        CleanPrefs.putLong(prefix + "clean_num_total", total + count);
        String today = getTodayDate();
        String lastDate = CleanPrefs.getString(prefix + "clean_last_time", "");
        // Same daily rollover as cleanMemory, but the keys carry the prefix. A null count throws
        // when it is unboxed.
        if (!today.equals(lastDate)) {
            CleanPrefs.putString(prefix + "clean_last_time", today);
            CleanPrefs.putLong(prefix + "clean_num_today", 0L);
        }
        long todayTotal = CleanPrefs.getLong(prefix + "clean_num_today", 0);
        CleanPrefs.putLong(prefix + "clean_num_today", todayTotal + count);
    }

    /** 构建 APK 文件信息 */
    public static FileInfo buildApkFileInfo(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) return null;
        FileInfo info = new FileInfo();
        info.canRead = file.canRead();
        info.canWrite = file.canWrite();
        info.isHidden = file.isHidden();
        info.fileName = getFileName(path);
        info.modifiedDate = file.lastModified();
        info.isDir = file.isDirectory();
        info.filePath = path;
        info.fileSize = file.length();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            // getPackageArchiveInfo gives null for a file it cannot parse. The exception that
            // follows is caught, and the file then gets the default icon, its file name as label,
            // and no version or package name.
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // Pointing both source paths at the archive lets loadIcon and loadLabel read resources
            // from the uninstalled APK.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            info.drawable = appInfo.loadIcon(pm);
            info.appName = appInfo.loadLabel(pm).toString();
            info.versionName = pkgInfo.versionName;
            info.packageName = pkgInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            info.drawable = context.getResources().getDrawable(R.drawable.c);
            info.appName = info.fileName;
        }
        return info;
    }

    /** 构建最基础文件信息 */
    public static FileInfo buildBasicFileInfo(String path) {
        File file = new File(path);
        if (!file.exists()) return null;
        FileInfo info = new FileInfo();
        info.canRead = file.canRead();
        info.canWrite = file.canWrite();
        info.isHidden = file.isHidden();
        info.fileName = getFileName(path);
        info.modifiedDate = file.lastModified();
        info.isDir = file.isDirectory();
        info.filePath = path;
        info.fileSize = file.length();
        return info;
    }

    /** 构建带固定类型的文件信息 */
    public static FileInfo buildFileInfoWithType(String path, int type) {
        FileInfo info = buildBasicFileInfo(path);
        if (info == null) return null;
        info.duration = type;
        return info;
    }

    /** 构建带自动分类的文件信息（music/video/picture/apk/zip） */
    public static FileInfo buildFileInfoWithCategory(String path, boolean isMax) {
        FileInfo info = buildBasicFileInfo(path);
        if (info == null) return null;
        // The category is set only when isMax is true and a test matches. Otherwise it keeps
        // FileInfo's default. The first matching test wins.
        if (isMax) {
            if (FileTypes.isMusic(path)) {
                info.category = FileQueryHelper.FileCategory.Music;
            } else if (FileTypes.isVideo(path)) {
                info.category = FileQueryHelper.FileCategory.Video;
            } else if (FileTypes.isPicture(path)) {
                info.category = FileQueryHelper.FileCategory.Picture;
            } else if (FileTypes.isApk(path)) {
                info.category = FileQueryHelper.FileCategory.Apk;
            } else if (FileTypes.isZip(path)) {
                info.category = FileQueryHelper.FileCategory.Zip;
            }
        }
        return info;
    }

    /** 格式化毫秒为指定格式 */
    public static String formatMillis(long millis, String pattern) {
        return formatDateWithPattern(new Date(millis), pattern);
    }

    /** 按指定格式格式化日期 */
    public static String formatDateWithPattern(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /** 复制文件 */
    public static boolean copyFile(String src, String dst) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File srcFile = new File(src);
            // Returns false when the source is missing, is not a regular file, or cannot be read.
            // An existing destination is overwritten.
            if (!srcFile.exists()) return false;
            if (!srcFile.isFile()) return false;
            if (!srcFile.canRead()) return false;
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1444];
            while (true) {
                int len = in.read(buf);
                if (len == -1) break;
                out.write(buf, 0, len);
            }
            out.flush();
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try { if (in != null) in.close(); } catch (Exception ignored) { }
            try { if (out != null) out.close(); } catch (Exception ignored) { }
        }
    }

    /** 删除单个文件 */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for directories and for missing paths.
        return file.exists() && file.isFile() && file.delete();
    }

    // ── 清理回调接口

    public interface CleanCallback {
        /** 进度或提示文字 */
        void onProgress(String msg);

        /** 扫描结果返回（List 类型由调用方强转） */
        void onResult(ArrayList<?> list);

        /** 清理完成（释放的字节数） */
        void onCleaned(long freedBytes);

        /** 结束回调（带布尔标志） */
        void onFinish(boolean success);
    }

    /** 清理内存 */
    public static void cleanMemory(final Context context, final boolean showResult, final CleanCallback callback) {
        String killed = "";
        long beforeClean = getAvailableMemory(context);
        // 厂商专用清理广播（小米/VIVO/OPPO）
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                sendVendorCleanIntent(context);
            }
        });
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<AndroidProcess> procList = AndroidProcesses.getRunningProcesses();
        for (AndroidProcess rp : procList) {
            // Skips this app's own pid and any process whose name contains one of these
            // substrings. The process name is passed to killBackgroundProcesses as if it were a
            // package name.
            if (!rp.name.contains("com.android.system")
                    && rp.pid != Process.myPid()
                    && !rp.name.contains("com.lorvidor.")
                    && !rp.name.contains("com.android.newline.")) {
                String pkg = rp.name;
                am.killBackgroundProcesses(pkg);
                killed = killed + "  " + pkg;
            }
        }
        long now = System.currentTimeMillis();
        long lastTime = CleanPrefs.getLong("last_clean_time", 0);
        CleanPrefs.putLong("last_clean_time", now);
        // last_clean_time is rewritten on every call, so the counters below grow only when more
        // than 30 seconds have passed since the previous call, even if that call added nothing.
        boolean hasNewRecord = (now - lastTime > 30000);
        long afterClean = getAvailableMemory(context);
        // The gap is taken right after the kill loop while the vendor broadcast may still be
        // running on its background thread, and it is made positive so the totals never go down.
        long delta = Math.abs(afterClean - beforeClean);
        if (hasNewRecord) {
            long totalRecord = CleanPrefs.getLong("clean_size_total", 0);
            CleanPrefs.putLong("clean_size_total", totalRecord + delta);
            String today = getTodayDate();
            String lastDate = CleanPrefs.getString("clean_last_time", "");
            // Day rollover: the today counter starts again at 0 once the stored date differs from
            // today. The empty default means the first record ever also stores today's date.
            if (!today.equals(lastDate)) {
                CleanPrefs.putString("clean_last_time", today);
                CleanPrefs.putLong("clean_size_today", 0L);
            }
            long todayTotal = CleanPrefs.getLong("clean_size_today", 0);
            CleanPrefs.putLong("clean_size_today", todayTotal + delta);
        }
        if (showResult) {
            // A gap under 5 bytes counts as nothing freed. When showResult is false the callback
            // is never touched and may be null.
            if (hasNewRecord && delta >= 5) {
                callback.onCleaned(delta);
            } else {
                callback.onProgress("手机跑得飞快\n更多垃圾，马上处理");
                callback.onFinish(true);
            }
        }
    }

    /** 厂商专用清理广播或服务 */
    private static void sendVendorCleanIntent(Context context) {
        try {
            // Checks run in order and the first model match wins. Every exception is swallowed so
            // vendor failures never reach cleanMemory.
            if (isDeviceModelMatch(new String[]{"mi"})) {
                context.sendBroadcast(new Intent("com.android.systemui.taskmanager.Clear"));
            } else if (isDeviceModelMatch(new String[]{"vivo"})) {
                Intent intent = new Intent("com.vivo.widget.dream.VivoDreamManagerApp");
                // This replaces the action passed to the constructor, so only this action is sent.
                intent.setAction("com.vivo.widget.BOY_ANGLE_CLICK_CLEAN");
                context.sendBroadcast(intent);
            } else if (isDeviceModelMatch(new String[]{"OPPO"})) {
                Intent baseIntent = new Intent("oppo.intent.action.REQUEST_APP_CLEAN_RUNNING");
                Intent resolved = resolveServiceIntent(context, baseIntent);
                context.startService(resolved);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保留两位小数，自动使用 KB/MB/GB 为单位
     */
    public static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // 1024000 * 1024 is int arithmetic but fits, giving 1,048,576,000. For example, 5,242,880
        // gives "5.00MB".
        if (size >= 1024000 * 1024) {
            return decimalFormat.format(size / (1024d * 1024 * 1024)) + "GB";
        } else if (size >= 1024000) {
            return decimalFormat.format(size / (1024d * 1024)) + "MB";
        } else {
            return decimalFormat.format(size / 1024d) + "KB";
        }
    }

    /**
     * 将格式化后的内存大小拆分成单位和数字
     */
    public static ArrayList<String> splitSizeParts(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        ArrayList<String> parts = new ArrayList<String>();
        if (size >= 1024000 * 1024) {
            // The unit is at index 0 and the number at index 1.
            parts.add("GB");
            parts.add(decimalFormat.format(size / (1024d * 1024 * 1024)));
        } else if (size >= 1024000) {
            parts.add("MB");
            parts.add(decimalFormat.format(size / (1024d * 1024)));
        } else {
            parts.add("KB");
            parts.add(decimalFormat.format(size / 1024d));
        }
        return parts;
    }

    /** 获取当前可用内存大小（字节） */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    /** Drawable 转 Bitmap */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // RGB_565 is used only for fully opaque drawables. A drawable without an intrinsic size
        // reports -1, and createBitmap then throws.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 列出所有运行中的应用并获取内存占用信息
     */
    public static void listRunningAppsMemory(Context context, CleanCallback callback) {
        ArrayList<AppInfo> result = new ArrayList<AppInfo>();
        // With no context the callback still gets called, with an empty list.
        if (context == null) {
            callback.onResult(result);
            return;
        }
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<AndroidProcess> procList = AndroidProcesses.getRunningProcesses();
        for (AndroidProcess rp : procList) {
            if (!rp.name.contains("com.android.system")
                    && rp.pid != Process.myPid()
                    && !rp.name.contains("com.lorvidor.")
                    && !rp.name.contains("com.android.newline.")) {
                String pkg = rp.name;
                Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{rp.pid});
                // dalvikPrivateDirty is in KB, so it is multiplied by 1024 below to store bytes.
                int memKb = memInfos[0].dalvikPrivateDirty;
                callback.onProgress(pkg);
                try {
                    // Process names that are not package names, such as "pkg:service", throw
                    // NameNotFoundException and are skipped.
                    PackageInfo pkgInfo = pm.getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS);
                    AppInfo appInfo = new AppInfo();
                    appInfo.pkgName = pkg;
                    appInfo.size = memKb * 1024;
                    ApplicationInfo appInfo2 = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                    appInfo.appName = pm.getApplicationLabel(appInfo2).toString();
                    appInfo.appIcon = drawableToBitmap(pm.getApplicationIcon(appInfo2));
                    // 检查是否系统应用（有 FLAG_SYSTEM 则跳过）
                    if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    result.add(appInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        callback.onResult(result);
    }

    /** 汇总应用与设备信息为 JSON */
    public static JSONObject buildDeviceInfoJson() throws Exception {
        String packageName = SdkInit.packageName;
        int versionCode = SdkInit.versionCode;
        String versionName = SdkInit.versionName;
        // The "appName" key is filled from SdkInit.signature.
        String appName = SdkInit.signature;

        String imei = DeviceInfo2.imei1;
        String androidId = DeviceInfo.getAndroidId();
        String oaid= SdkInit.oaid;
        String imsi= DeviceInfo2.imsi;
        String ua= SdkInit.userAgent;
        int osLevel= Build.VERSION.SDK_INT;
        String brand= Build.BRAND;
        String model= Build.MODEL;

        JSONObject obj=new JSONObject();
        if(packageName!=null)obj.put("packageName",packageName);
        // A negative version code is left out. osLevel and cno are always written.
        if(versionCode>=0) obj.put("apkVersionCode", versionCode);
        if(versionName!=null)obj.put("apkVersionName",versionName);
        if(appName!=null) obj.put("appName", appName);
        if(imei!=null) obj.put("imei", imei);
        if(oaid!=null) obj.put("oaid", oaid);
        if(androidId!=null) obj.put("androidId", androidId);
        if(imsi!=null) obj.put("imsi", imsi);
        if(ua!=null) obj.put("ua", ua);
        obj.put("osLevel", osLevel);
        if(brand!=null) obj.put("brand", brand);
        if(model!=null) obj.put("model", model);
        obj.put("cno", "basic,newstore");
        return obj;
    }

    /** 创建带动画样式的 Dialog */
    public static Dialog createDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.a);
        dialog.setContentView(layoutId);
        dialog.getWindow().getAttributes().windowAnimations = R.style.b;
        return dialog;
    }

    /** 创建带按钮的 Dialog */
    public static Dialog createDialogWithButtons(Context context, int layoutId, String title, String msg, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Only layout t gets its title, message and buttons bound. Any other layout is built like
        // createDialog.
        if (R.layout.t == layoutId) {
            Dialog dialog = new Dialog(context, R.style.a);
            dialog.setContentView(layoutId);
            TextView titleTv = (TextView) dialog.findViewById(R.id.D);
            TextView msgTv = (TextView) dialog.findViewById(R.id.C);
            Button buttonPositive = (Button) dialog.findViewById(R.id.A);
            Button buttonNegative = (Button) dialog.findViewById(R.id.B);
            if (positiveText != null) buttonPositive.setText(positiveText);
            // A null negative text hides that button. Null listeners leave the buttons as they
            // are.
            if (negativeText != null) buttonNegative.setText(negativeText);
            else buttonNegative.setVisibility(View.GONE);
            titleTv.setText(title);
            msgTv.setText(msg);
            if (positiveListener != null) buttonPositive.setOnClickListener(positiveListener);
            if (negativeListener != null) buttonNegative.setOnClickListener(negativeListener);
            dialog.getWindow().getAttributes().windowAnimations = R.style.b;
            return dialog;
        } else {
            Dialog dialog = new Dialog(context, R.style.a);
            dialog.setContentView(layoutId);
            dialog.getWindow().getAttributes().windowAnimations = R.style.b;
            return dialog;
        }
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds half up for positive values. 10 dp at density 2.75 gives 27.5, which
        // becomes 28.
        return (int)(dpValue * scale + 0.5F);
    }

    /** 获取文件扩展名（不含点） */
    public static String getFileExtension(String fileName) {
        // "a.tar.gz" gives "gz". A dot in a directory name counts as well, so "d.v2/f" gives
        // "v2/f".
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex != -1) {
            return fileName.substring(dotIndex + 1, fileName.length());
        }
        return "";
    }

    /** 格式化文件大小：自动选择 B/KB/MB/GB */
    public static String formatSizeAuto(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // 0 gives "0.00KB", 512 gives "512.00 B" with a space, and 1000 gives "0.98KB".
        if (size == 0) return "0.00KB";
        else if (size < 1000) return decimalFormat.format(size) + " B";
        else if (size < 1024000) return decimalFormat.format(size / 1024d) + "KB";
        else if (size < 1024000 * 1024) return decimalFormat.format(size / (1024d * 1024)) + "MB";
        else return decimalFormat.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /** 将大小格式化为 KB/MB/GB/TB 短格式 */
    public static String formatSizeShort(long size) {
        String unit = "";
        // Any size up to 1024, including 0, shows as "1KB". Up to 800 KB the KB value is
        // truncated, so 1536 gives "1KB".
        if (size <= 1024L) {
            return "1KB";
        } else if (size <= 800 * 1024) {
            unit = size / 1024 + "KB";
            return unit;
        } else {
            if (size <= 800 * 1024 * 1024) {
                float value = size / 1024f / 1024f;
                // 保留2位小数
                return String.format("%.2f", value) + "MB";
            } else {
                // This divides by roughly 2^30. Each unit is used up to 800 before moving to the
                // next one. String.format follows the default locale's decimal separator.
                double value = size / 1.073742E09F;
                if (value <= 800) {
                    return String.format("%.2f", value) + "GB";
                } else {
                    return String.format("%.2f", value / 1024) + "TB";
                }
            }
        }
    }

    /**
     * 保留2位小数并格式化大小（用于列表展示）
     */
    public static String formatSizeDecimal(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (size >= 1024000 * 1024) {
            return decimalFormat.format(size / (1024d * 1024 * 1024)) + "GB";
        } else if (size >= 1024000) {
            return decimalFormat.format(size / (1024d * 1024)) + "MB";
        } else {
            return decimalFormat.format(size / 1024d) + "KB";
        }
    }

    /** 时间格式化 (HH:mm) */
    public static String formatTimeHourMinute(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(millis));
    }

    /** 解析 Service Intent（OPPO 清理用），无唯一匹配时返回 null */
    private static Intent resolveServiceIntent(Context context, Intent intent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        // Only an exact single match is resolved. Zero or several matches give null.
        if (services == null || services.size() != 1) return null;
        ResolveInfo ri = services.get(0);
        ComponentName comp = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        // Returns a copy made explicit by component, leaving the caller's intent unchanged.
        Intent explicitIntent = new Intent(intent);
        explicitIntent.setComponent(comp);
        return explicitIntent;
    }
}
