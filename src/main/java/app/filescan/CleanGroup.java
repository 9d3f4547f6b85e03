package app.filescan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** One group of the junk list: its title, type (0 memory, 1 cache, 2 APKs), entries, size and selection. */
public class CleanGroup {
    private String title;
    private int type;
    private ArrayList<?> apps = new ArrayList<Object>();
    private long size;
    private Map<Integer, AppInfo> selectedMap = new HashMap<Integer, AppInfo>();

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public ArrayList<?> getApps() { return apps; }

    public void setApps(ArrayList<?> apps) { this.apps = apps; }

    public long getSize() { return size; }

    public void setSize(long size) { this.size = size; }

    public Map<Integer, AppInfo> getSelectedMap() { return selectedMap; }

    public void setSelectedMap(Map<Integer, AppInfo> selectedMap) { this.selectedMap = selectedMap; }
}
