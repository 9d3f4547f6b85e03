/*
 * Collects small file and stream helpers: copying or reading whole streams, writing byte arrays to
 * files, resolving storage locations through the app context held by SdkInit, and guessing a
 * file's type from its leading bytes with a fallback to its name's extension. The methods are
 * independent static calls; most report I/O errors by printing the stack trace and returning
 * false, null or nothing rather than throwing.
 */
package app.device;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Returns true only when the whole stream was copied; both streams are closed on success, and
     * the 1 MiB buffer bounds memory whatever the stream size.
     */
    public static boolean copyStreamToFile(InputStream ins, File dstFile) {
        try {
            FileOutputStream out = new FileOutputStream(dstFile);
            byte[] memory = new byte[1 << 20];
            // The first pass writes zero bytes because the counter starts at 0; after that each
            // read's count is written until read returns -1.
            for (int truncated = 0; truncated != -1; truncated = ins.read(memory)) {
                out.write(memory, 0, truncated);
            }
            ins.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Pairs of hex-encoded file header prefix and the matching extension
    private static final String[] fileSignatures = new String[]{
            "FFD8FF", "jpg",
            "89504E47", "png",
            "47494638", "gif",
            "49492A00", "tif",
            "424D", "bmp",
            "41433130", "dwg", "38425053", "psd",
            "7B5C727466", "rtf",
            "3C3F786D6C", "xml",
            "68746D6C3E", "html",
            "44656C69766572792D646174653A", "eml",
            "D0CF11E0", "doc", "5374616E64617264204A", "mdb",
            "252150532D41646F6265", "ps",
            "255044462D312E", "pdf",
            "504B0304", "zip",
            "52617221", "rar",
            "57415645", "wav",
            "41564920", "avi",
            "2E524D46", "rm",
            "000001BA", "mpg",
            "000001B3", "mpg",
            "6D6F6F76", "mov",
            "3026B2758E66CF11", "asf",
            "4D546864", "mid",
            "1F8B08", "gz"
    };

    /**
     * Checks content first and falls back to the name only when no signature matches or reading
     * fails.
     */
    public static String getFileExtension(File file) {
        if (file == null) {//如果传入文件为空，则返回null
            return null;
        }
        if (!file.exists()) {//如果文件不存在，则返回null
            return null;
        }

        try {
            // Up to 20 bytes are read, more than the longest signature in the table, which is 14
            // bytes.
            byte[] header = new byte[20];
            FileInputStream in = new FileInputStream(file);
            int bytesRead = in.read(header, 0, 20);
            if (bytesRead == 0) {
                return null;
            }
            in.close();
            // The whole 20-byte buffer is passed, including unfilled zero slots after a short
            // file's content.
            String code = CryptoUtil.toHex(header);
            // Signatures are tried in table order and the first prefix match wins.
            for (int idx = 0; idx < fileSignatures.length / 2; idx++) {
                if (code.length() < fileSignatures[idx * 2].length()) {
                    continue;
                }
                if (code.startsWith(fileSignatures[idx * 2])) {
                    return fileSignatures[idx * 2 + 1];
                }
            }
        } catch (IOException ignore) {
        }

        String fileName = file.getName();
        if (Strings.isEmpty(fileName)) {
            return null;
        }
        // The fallback uses the text after the last dot, lower-cased: "Photo.JPEG" gives "jpeg",
        // while "archive." or a name without a dot gives null.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return null;
        }
        if (fileName.length() == dotIndex + 1) {
            return null;
        }
        return fileName.substring(dotIndex + 1).toLowerCase();
    }

    public static File getExternalDir(String name) {
        return SdkInit.appContext.getExternalFilesDir(name);
    }

    /**
     * Reads until read returns 0 or -1 and decodes with the platform default charset; on an I/O
     * error the bytes read so far are still returned. The stream is not closed here.
     */
    public static String readStreamAsText(InputStream ins) {
        if (ins == null) {
            return null;
        }
        ByteArrayOutputStream baos5 = new ByteArrayOutputStream();
        byte[] buffer5 = new byte[1024];
        try {
            for (int count = 0; (count = ins.read(buffer5)) > 0; ) {
                baos5.write(buffer5, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos5.toString();
    }

    public static String readAssetText(String name) {
        InputStream ins = null;
        try {
            // The stream is closed in finally whether or not reading succeeds, and failures are
            // also sent to DebugLog.
            ins = SdkInit.appContext.getAssets().open(name);
            return readStreamAsText(ins);
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.log(e.toString());
            return null;
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeFile(File file, byte[] data) {
        writeFileWithAppend(file, data, false);
    }

    public static void writeFileWithAppend(File file, byte[] data, boolean append) {
        try {
            // Without append, an existing file is deleted first and then recreated by the output
            // stream; with append, data goes to the end of the file.
            if (!append && file.exists()) {
                file.delete();
            }
            OutputStream os = new FileOutputStream(file, append);
            os.write(data);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When oaidReady is set, the file goes in the app's external files directory, which is
     * created if needed. Otherwise it sits at the root of shared external storage.
     */
    public static File getStorageFile(String name) {

        if (SdkInit.oaidReady) {
            File dir = SdkInit.appContext.getExternalFilesDir("");
            dir.mkdirs();
            return new File(dir, name);
        } else {
            return new File(Environment.getExternalStorageDirectory(), name);
        }
    }
}
