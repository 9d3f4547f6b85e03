/*
 * String helpers used across the package: MD5 hex digests, URL scheme checks, blank and integer
 * tests, joining, conversion between string lists and JSON arrays with an optional item limit, and
 * reading a text file.
 */
package app.device;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Strings {
	/**
	 * Hashes the UTF-8 bytes and hex-encodes them with CryptoUtil.toHex; returns "" only if MD5 is
	 * unavailable.
	 */
	public static String md5(String text) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(text.getBytes(StandardCharsets.UTF_8));

			return CryptoUtil.toHex(messageDigest.digest());
		} catch (NoSuchAlgorithmException ex) {
			//ignore
		}
		return "";
	}

	/**
	 * True only for a non-blank scheme other than http or https, e.g. "tel:123" gives true and a
	 * relative path with no scheme gives false.
	 */
	public static boolean isNonHttpScheme(String url) {
		Uri uri = Uri.parse(url);
		if (uri == null) return false;

		String scheme = uri.getScheme();
		if (Strings.isEmpty(scheme)) return false;

		return !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https");
	}

	public static boolean isEmpty(String str) {
    	if (str == null) return true;
    	// Whitespace-only strings count as empty, so "  " is treated like null.
    	return str.trim().length() == 0;
	}

	public static boolean isInteger(String s){
	    if (s == null) return false;
		// Allows one optional leading minus and any number of digits, with no size limit, so
		// "-0012" passes while "1.5" and "+1" fail.
		return s.matches("-?\\d+");
	}

	/**
	 * A null list gives ""; a null separator joins with nothing; null items append as "null".
	 */
	public static String join(String seperator, List<String> list) {
		StringBuilder stringBuilder = new StringBuilder();
		if (list == null) return stringBuilder.toString();

		for (int i = 0; i < list.size(); i++) {
			if (seperator != null && i != 0) stringBuilder.append(seperator);
			stringBuilder.append(list.get(i));
		}
		return stringBuilder.toString();
	}

	public static List<String> toStringList(JSONArray array) { return toStringList(array, 0); }
	/**
	 * A limit of 0 or below means no limit; an item whose getString throws is skipped.
	 */
	public static List<String> toStringList(JSONArray array, int limit) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length() && (limit <= 0 || i < limit); i++) {
			try {
				list.add(array.getString(i));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return list;
	}

	public static JSONArray toJsonArray(List<String> list) { return toJsonArray(list, 0); }
	/**
	 * Same limit rule, e.g. limit 2 on ["a","b","c"] gives ["a","b"].
	 */
	public static JSONArray toJsonArray(List<String> list, int limit) {
		JSONArray array = new JSONArray();
		int count = 0;

		for (String item : list) {
			if (limit > 0 && count >= limit) break;
			array.put(item);

			count++;
		}
		return array;
	}

	/**
	 * Returns null for a null or absent file or one that can't be opened; lines are joined without
	 * their breaks, so "a\nb" reads as "ab".
	 */
	public static String readFile(File file) {
		if (file == null) return null;
		if (!file.exists()) return null;

		FileReader fileReader = null;
		try {
			fileReader = new FileReader(file);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return null;
		}
		String text = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader fileReader1 = new BufferedReader(fileReader);
		try {
			while (true) {
				String line = null;
				line = fileReader1.readLine();
				if (line == null) {
					text = sb.toString();
					break;
				}
				sb.append(line);
			}
		} catch (IOException ex) {
			// A read failure leaves text null, so partial content is discarded.
			ex.printStackTrace();
		}

		try {
			fileReader1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return text;
	}
}
