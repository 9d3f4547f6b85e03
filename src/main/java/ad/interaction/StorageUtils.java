package ad.interaction;

import java.io.File;

/**
 * The SDK keeps its downloads, cached creatives and log under one external directory, "xcad".
 */
public abstract class StorageUtils {
	public static File getXcadDir() {
		return AppContext.context.getExternalFilesDir("xcad");
	}

	public static File getAdDir() {
		return getXcadDir();
	}

	public static File getAdCacheDir() {
		return getXcadDir();
	}

	public static File getAdFileDir() {
		return getXcadDir();
	}
}
