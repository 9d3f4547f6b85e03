/*
 * Builds and runs MediaStore queries that list the files of one category, choosing the content
 * URI, the projected columns, the WHERE clause and the ORDER BY from a FileCategory and a
 * FileSortHelper.SortType. query is the only public entry. Music, Video and Picture read their own
 * media tables with no selection, while Theme, Doc, Zip and Apk read the generic Files table
 * filtered by path suffix or MIME type. Any other category gets a null URI, and query then returns
 * null without touching the resolver.
 */
package app.filescan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorvidor.clean.R;

import app.cleaner.CleanUtils;

import java.util.HashMap;

public class FileQueryHelper {
    /**
     * Used only to obtain the ContentResolver in query.
     */
    private Context context;
    /**
     * Set to All in the constructor and only read back by getCategory.
     */
    private FileCategory category;

    public FileQueryHelper(Context c) {
        context = c;
        category = FileCategory.All;
    }

    /**
     * Only Music, Video, Picture, Theme, Doc, Zip and Apk map to a content URI; passing any other
     * value to query returns null.
     */
    public enum FileCategory {
        All, Music, Video, Picture, Theme, Doc, Zip, Apk, Custom, Other, OtherPic, DY, KS, HS, HK, WS, XG
    }

    /**
     * Maps categories to string resource ids; only ten categories have a title, so a lookup for
     * Custom or the short app-specific categories returns null.
     */
    public static final HashMap<FileCategory, Integer> categoryTitles = new HashMap<FileCategory, Integer>();
    public static final HashMap<FileCategory, Object> categoryExtras = new HashMap<FileCategory, Object>();

    static {
        categoryTitles.put(FileCategory.All, R.string.category_all);
        categoryTitles.put(FileCategory.Music, R.string.category_music);
        categoryTitles.put(FileCategory.Video, R.string.category_video);
        categoryTitles.put(FileCategory.Picture, R.string.category_picture);
        categoryTitles.put(FileCategory.Theme, R.string.category_theme);
        categoryTitles.put(FileCategory.Doc, R.string.category_doc);
        categoryTitles.put(FileCategory.Zip,  R.string.category_zip);
        categoryTitles.put(FileCategory.Apk,  R.string.category_apk);
        categoryTitles.put(FileCategory.Other,  R.string.category_other);
        categoryTitles.put(FileCategory.OtherPic,  R.string.category_other_pic);
    }

    public static FileCategory[] mainCategories = { FileCategory.Music, FileCategory.Video, FileCategory.Picture,
            FileCategory.Theme, FileCategory.Doc, FileCategory.Zip, FileCategory.Apk, FileCategory.Other
    };

    private static String apkExtension = "apk";
    private static String mtzExtension = "mtz";
    private static String[] archiveExtensions = {"zip", "rar", "7z", "iso"};

    /**
     * Returns null for categories with no filter, which queries the whole table of the chosen URI.
     * Example: Apk gives "_data LIKE '%.apk'", which matches any path ending in .apk.
     */
    private String buildSelection(FileCategory fc) {
        String selection = null;
        switch (fc) {
            case Theme:
                selection = MediaStore.Files.FileColumns.DATA + " LIKE '%." + mtzExtension + "'";
                break;
            case Doc:
               selection = buildDocSelection();
                break;
            case Zip:
                selection = buildArchiveSelection();
                break;
            case Apk:
                selection = MediaStore.Files.FileColumns.DATA + " LIKE '%." + apkExtension + "'";
                break;

        }
        return selection;
    }

    /**
     * 按照名称/大小/时间/类型排序
     */
    private String buildSortOrder(FileSortHelper.SortType sortType) {
        // Name and size sort ascending and date sorts newest first; type sorts by MIME type and
        // then by title so files of the same type stay alphabetical.
        String sortOrder = null;
        switch (sortType) {
            case name:
                sortOrder = MediaStore.Files.FileColumns.TITLE + " asc";
                break;
            case size:
                sortOrder = MediaStore.Files.FileColumns.SIZE + " asc";
                break;
            case date:
                sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
                break;
            case type:
                sortOrder = MediaStore.Files.FileColumns.MIME_TYPE + " asc, " + MediaStore.Files.FileColumns.TITLE + " asc";
                break;
        }
        return sortOrder;
    }



    /**
     * Wraps each document MIME type as "(mime_type=='x') OR " and then cuts after the last closing
     * parenthesis to drop the trailing " OR ". Example: types a and b give "(mime_type=='a') OR
     * (mime_type=='b')". An empty type list gives an empty string.
     */
    private String buildDocSelection() {
        StringBuilder selection = new StringBuilder();
        for (String mimeType : CleanUtils.docMimeTypes) {
            selection.append("("  + MediaStore.Files.FileColumns.MIME_TYPE + "=='" + mimeType + "') OR ");
        }
        return selection.substring(0,selection.lastIndexOf(")")+1);
    }

    /**
     * Same OR-chain as the document selection, extended with path-suffix matches for 7z, iso and
     * rar, so archives are found by MIME type or by file ending.
     */
    private String buildArchiveSelection() {
        StringBuilder selection = new StringBuilder();
        for (String mimeType : CleanUtils.zipMimeTypes) {
            selection.append("("  + MediaStore.Files.FileColumns.MIME_TYPE + "=='" + mimeType + "') OR ");
        }
        selection.append("("  + MediaStore.Files.FileColumns.DATA + " LIKE '%." + "7z'" + ") OR ");
        selection.append("("  + MediaStore.Files.FileColumns.DATA + " LIKE '%." + "iso'" + ") OR ");
        selection.append("("  + MediaStore.Files.FileColumns.DATA + " LIKE '%." + "rar'" + ") OR ");
        return selection.substring(0,selection.lastIndexOf(")")+1);
    }

    /**
     * Every category gets id, path, size and modified date; Music and Video add a fifth DURATION
     * column at index 4, so cursor readers must not expect it for other categories.
     */
    private String[] getProjection(FileCategory fc) {
        String[] projection = new String[] {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        switch (fc) {
            case Music:
                projection = new String[] {
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Audio.AudioColumns.DURATION
                };
                break;
            case Video:
                projection = new String[] {
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Video.VideoColumns.DURATION
                };
                break;
        }
        return projection;
    }

    private Uri getContentUri(FileCategory fc) {
        Uri uri = null;
        switch (fc) {
            case Music:
                uri = MediaStore.Audio.Media.getContentUri("external");
                break;
            case Video:
                uri = MediaStore.Video.Media.getContentUri("external");
                break;
            case Picture:
                uri = MediaStore.Images.Media.getContentUri("external");
                break;
            case Theme:
            case Doc:
            case Zip:
            case Apk:
                uri = MediaStore.Files.getContentUri("external");
                break;

        }
        return uri;
    }

    public FileCategory getCategory() {
        return category;
    }

    /**
     * Builds every part before checking the URI, so an unsupported category still runs the
     * builders but returns null. The cursor returned by ContentResolver.query may itself be null,
     * and a non-null cursor must be closed by the caller.
     */
    public Cursor query(FileCategory fc, FileSortHelper.SortType sort) {
        Uri contentUri = getContentUri(fc);
        String selection = buildSelection(fc);
        String sortOrder = buildSortOrder(sort);
        Cursor c = null;
        if (contentUri == null)
            return null;
        ContentResolver resolver = context.getContentResolver();
        c = resolver.query(contentUri, getProjection(fc), selection, null, sortOrder);
        return c;
    }
}
