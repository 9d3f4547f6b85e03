package app.filescan;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** File kinds by extension. */
public class FileTypes {
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "rmvb", "webm");
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> ZIP = Arrays.asList("zip", "rar", "7z", "iso");

    private static String ext(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isMusic(String path) { return MUSIC.contains(ext(path)); }

    public static boolean isVideo(String path) { return VIDEO.contains(ext(path)); }

    public static boolean isPicture(String path) { return PICTURE.contains(ext(path)); }

    public static boolean isApk(String path) { return "apk".equals(ext(path)); }

    public static boolean isZip(String path) { return ZIP.contains(ext(path)); }
}
