/*
 * Keeps at most one live BackgroundTask per name. Each time a named task is attached, any earlier
 * task under that name is cancelled and replaced, and that name's attach count goes up by one.
 * Tasks are held weakly, so a collected task reads as absent. Only the count map is restored from
 * a Bundle; the task entries start empty.
 */
package com.lorvidor.calendar.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class WeakRefTracker implements TaskAttachListener {

    private HashMap<String, Integer> counts = new HashMap<>();
    private LinkedHashMap<String, WeakReference<BackgroundTask>> entries = new LinkedHashMap<>();

    private void release(String stateName, boolean cancel) {
        // A collected or unknown task is skipped, but its entry is still removed.
        BackgroundTask object = lookup(stateName);
        if (object != null) {
            object.cancel(cancel);
        }
        entries.remove(stateName);
    }

    private BackgroundTask lookup(String name) {
        WeakReference<BackgroundTask> reference = entries.get(name);
        return reference != null ? reference.get() : null;
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.getSerializable("map") != null) {
            // The "map" key has to hold a serializable HashMap<String, Integer>; the cast is
            // unchecked.
            counts = (HashMap<String, Integer>) savedInstanceState.getSerializable("map");

        }
    }

    @Override
    public void onTaskAttached(BackgroundTask task) {
        // A null task or a task with an empty name is ignored and counts nothing.
        if (task == null || TextUtils.isEmpty(task.getName())) {
            return;
        }
        int v = 0;
        if (counts.keySet().contains(task.getName())) {
            v = counts.get(task.getName());
        }
        counts.put(task.getName(), v + 1);
        // release runs before put, so the old task is cancelled with true before the new one takes
        // its slot; attaching the same task twice would cancel that task.
        release(task.getName(), true);
        entries.put(task.getName(), new WeakReference<>(task));
    }
}
