package com.lorvidor.calendar.util;

/**
 * The file helpers (getExternalFile, readFileAsString, showAuthorizationDialog) under the name
 * some callers use; they are LunarAlmanac's.
 */
public class FileUtils extends LunarAlmanac {
}
