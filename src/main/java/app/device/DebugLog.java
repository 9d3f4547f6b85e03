/*
 * Routes diagnostic text to a local log file and, optionally, to a remote collector over TCP. log
 * prefixes the caller's file and line, then hands the text to writeLog, which timestamps it and
 * writes it to a lazily resolved file, and to sendRemote, which queues it for a single background
 * RemoteLogSender. That sender's thread drains the shared queue in a loop, writing length-prefixed
 * frames and reading a reply to each before dropping it. All settings are package-private static
 * flags read on every call, so changing them takes effect at once.
 */
package app.device;

import android.text.format.DateFormat;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedList;

public class DebugLog {
    /**
     * When true, writeLog also echoes each timestamped line to standard output.
     */
    static boolean printToConsole;
    static boolean fileLogEnabled = true;
    static File logFile;
    /**
     * When true, writeLog follows each entry with the current thread's stack frames.
     */
    static boolean logStackTrace;

    /**
     * remoteLogEnabled gates sendRemote itself, while remoteLogOn only decides whether log calls
     * it, so both must be true for log output to reach the sender.
     */
    static boolean remoteLogEnabled;
    static boolean remoteLogOn;
    /**
     * Type code stamped on each entry; it is read when the entry is enqueued, not when it is sent.
     */
    static int logType;


    static class RemoteLogSender implements Runnable {
        /**
         * Shared FIFO of pending entries; every access locks the list itself because enqueue runs
         * on callers' threads while sendPending runs on the sender thread.
         */
        static LinkedList<LogEntry> itemList = new LinkedList<>();
        static RemoteLogSender instance = null;

        /**
         * Synchronized so that only one instance and one sender thread are started, on the first
         * remote message.
         */
        static synchronized RemoteLogSender getInstance() {
            if (instance != null) {
                return instance;
            }
            instance = new RemoteLogSender();
            new Thread(instance).start();
            return instance;
        }

        class LogEntry {
            int type;
            String content;

            // Frame: total length (payload + 8), type, UTF-8 payload
            boolean write(DataOutputStream s) {
                // Empty content writes nothing and reports success.
                if (content.isEmpty()) {
                    return true;
                }
                try {
                    byte[] buffer = content.getBytes(StandardCharsets.UTF_8);
                    // The 8 extra bytes cover the length and type ints themselves; a 10-byte UTF-8
                    // payload gives a length field of 18.
                    int length = buffer.length + 8;
                    s.writeInt(length);
                    s.writeInt(type);
                    s.write(buffer);
                    s.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        }

        public void enqueue(int logType, String content) {
            RemoteLogSender.LogEntry item = new RemoteLogSender.LogEntry();
            item.type = logType;
            // The thread name is captured here, on the caller's thread, because the send happens
            // later on the sender thread.
            item.content = getThreadTag() + content;
            synchronized (itemList) {
                itemList.add(item);
            }
        }

        int sendPending() {
            // Checks for work before opening a socket, so an idle loop makes no connection.
            synchronized (itemList) {
                if (itemList.isEmpty()) {
                    return 0;
                }
            }
            try {
                int sendCount = 0;
                // A fresh connection is opened for each batch and closed once the queue is empty.
                Socket sock = new Socket("remote-log.example", 9123);
                DataInputStream input = new DataInputStream(sock.getInputStream());
                DataOutputStream output = new DataOutputStream(sock.getOutputStream());
                while (true) {
                    RemoteLogSender.LogEntry item;
                    synchronized (itemList) {
                        // peek rather than poll: the entry stays at the head until its reply is
                        // read, so any failure leaves it queued for the next attempt.
                        item = itemList.peek();
                    }
                    if (item == null) {
                        break;
                    }
                    // Reset for each entry; readResponse sets it only on an I/O error, and its
                    // boolean result is not used here.
                    readFailed = false;
                    if (!item.write(output)) {
                        sock.close();
                        return -1;
                    }
                    readResponse(input);
                    if (readFailed) {
                        sock.close();
                        return -1;
                    }
                    // Removed only after a successful write and read; only this thread removes
                    // items, so the head is still the entry just sent.
                    synchronized (itemList) {
                        itemList.poll();
                    }
                    sendCount++;
                }
                input.close();
                output.close();
                sock.close();
                return sendCount;
            } catch (IOException e) {
                // Any connection or stream error returns -1, which makes run back off.
                return -1;
            }
        }

        /**
         * Sequence number from the last reply, and any text that followed it.
         */
        int sn;
        String responseMessage = "";
        private boolean readFailed;

        boolean readResponse(DataInputStream s) {
            try {
                // The length field counts itself, hence the minus 4. Example: a field of 8 leaves
                // 4 bytes, just the sn, and returns true; 12 leaves 4 more bytes that become
                // responseMessage and returns false.
                int length = s.readInt() - 4;
                if (length < 0) {
                    return false;
                }
                // Too short to hold an sn: the rest of the frame is skipped so the stream stays
                // aligned for the next reply.
                if (length < 4) {
                    s.skipBytes(length);
                    return false;
                }
                sn = s.readInt();
                length -= 4;
                if (length > 0) {
                    byte[] t = readBytes(s, length);
                    responseMessage = new String(t, StandardCharsets.UTF_8);
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                readFailed = true;
            }
            return true;
        }

        /**
         * Loops because one read may return fewer bytes than asked; it stops early at end of
         * stream, so the result can be shorter than length.
         */
        private static byte[] readBytes(DataInputStream s, int length) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int remaining = length;
            while (remaining > 0) {
                int count = s.read(chunk, 0, Math.min(chunk.length, remaining));
                if (count < 0) {
                    break;
                }
                out.write(chunk, 0, count);
                remaining -= count;
            }
            return out.toByteArray();
        }

        @Override
        public void run() {
            // Runs for the life of the process: a 60 s pause after a failed batch, 1 s after a
            // successful or empty one.
            while (true) {
                int sendCount = sendPending();
                if (sendCount < 0) {
                    DeviceInfo.sleepQuietly(60000);
                    continue;
                }
                DeviceInfo.sleepQuietly(1000);
            }
        }
    }

    public static void sendRemote(String content) {
        if (!remoteLogEnabled) {
            return;
        }
        RemoteLogSender sender = RemoteLogSender.getInstance();
        sender.enqueue(logType, content);
    }

    static String getThreadTag() {
        return getThreadName();
    }

    private static String getThreadName() {
        return Thread.currentThread().getName() + " ";
    }

    /**
     * Frames are indexed from the top of the current thread's trace; log passes deep 1, so frame 4
     * is reported. Returns an empty string when the stack is too shallow, the frame has no file
     * name, or anything throws.
     */
    static String getCallerLocation(int deep) {
        int caller = 3 + deep;

        try {
            StackTraceElement[] tree = Thread.currentThread().getStackTrace();
            if (caller >= tree.length) {
                return "";
            }
            StackTraceElement where = tree[caller];
            String fileName = where.getFileName();
            if (fileName == null) {
                return "";
            }
            String[] arr = fileName.split("\\.");
            fileName = arr[0];
            return fileName + ":" + "" + where.getLineNumber() + " ";
        } catch (Exception ignored2) {
        }
        return "";
    }

    public static void log(String content) {
        // The caller location is computed once so the file and remote copies carry the same
        // prefix.
        if (fileLogEnabled || remoteLogOn) {
            String location = getCallerLocation(1);
            content = location + content;
        }

        if (fileLogEnabled) {
            writeLog(content, true);
        }

        if (remoteLogOn) {
            sendRemote(content);
        }
    }

    public static void writeLog(String content, boolean append) {
        if (!fileLogEnabled) {
            return;
        }
        // Resolved once and then cached, so a later change in where getStorageFile points does not
        // move an existing log.
        if (logFile == null) {
            logFile = FileUtils.getStorageFile(".installLog");
        }
        String time = DateFormat.format("yyyy-MM-dd HH:mm:ss ", new Date()).toString();
        content = getThreadName() + content;

        if (printToConsole) {
            System.out.print(time);
            System.out.println(content);
        }

        // Opens and closes the file for each entry; append false truncates it to this single
        // entry.
        try (FileWriter fw = new FileWriter(logFile, append);
             BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(time + content);
            bw.newLine();
            if (logStackTrace) {
                StackTraceElement[] frames = Thread.currentThread().getStackTrace();
                for (StackTraceElement frame : frames) {
                    String line = frame.toString();
                    // Frames are written until the reflective invocation frame is reached, leaving
                    // out that frame and everything below it.
                    if (line.equals("java.lang.reflect.Method.invoke(Native Method)")) {
                        break;
                    }
                    bw.write("\t" + line);
                    bw.newLine();
                }
            }
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
