package com.lorvidor.calendar.util;

/** What a BackgroundTask's work throws; the task keeps it and hands it to onException. */
public class TaskException extends Exception {
}
