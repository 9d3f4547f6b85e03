package com.lorvidor.calendar.util;

public interface TaskAttachListener {
    void onTaskAttached(BackgroundTask task);
}
