package ad.interaction;

import java.io.File;

public abstract class StorageUtils {

	public static File getXcadDir() {
		return AppContext.context.getExternalFilesDir("xcad");
	}
}
