// Stand-in for the Logan log library's com.dianping.logan.Logan: a small working replacement writing one plain
// text file per day (named yyyy-MM-dd) under the configured path; no encryption. Sending runs on one background
// thread.
package com.dianping.logan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the Logan library, which passes writes and uploads to its own worker thread and keeps
 * logs in a compressed, encrypted cache before they reach the day files, w here runs on the
 * caller's thread and reopens and appends to the day file on every call. Only the two s methods
 * run on the single daemon worker, in the order they are called. Failures reach only the status
 * listener, with -1 for init, -2 for write and -3 for send.
 */
public class Logan {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "logan");
        t.setDaemon(true);
        return t;
    });
    private static volatile File dir;
    private static volatile OnLoganProtocolStatus statusListener;

    public static void init(LoganConfig config) {
        File d = config.path == null ? null : new File(config.path);
        dir = d != null && (d.isDirectory() || d.mkdirs()) ? d : null;
        if (dir == null) {
            status("logan_init", -1);
        }
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
        statusListener = listener;
    }

    /** Appends one line: time, type, text. */
    public static synchronized void w(String log, int type) {
        Date now = new Date();
        try (FileWriter out = new FileWriter(file(new SimpleDateFormat("yyyy-MM-dd").format(now)), true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now) + "\t" + type + "\t" + log + "\n");
        } catch (IOException e) {
            status("logan_write", -2);
        }
    }

    /** Hands each existing day's file to the runnable, on Logan's thread. */
    public static void s(String[] dates, SendLogRunnable runnable) {
        WORKER.execute(() -> {
            for (String date : dates) {
                try {
                    File f = file(date);
                    if (!f.isFile()) {
                        throw new IOException("no log file " + date);
                    }
                    runnable.setLogFile(f);
                    runnable.run();
                } catch (IOException e) {
                    status("logan_send", -3);
                }
            }
        });
    }

    /** Date → size of each day file; null when there is none. */
    public static Map<String, Long> getAllFilesInfo() {
        File d = dir;
        File[] files = d == null ? null : d.listFiles((parent, name) -> name.matches("\\d{4}-\\d{2}-\\d{2}"));
        if (files == null || files.length == 0) {
            return null;
        }
        Map<String, Long> info = new TreeMap<>();
        for (File f : files) {
            info.put(f.getName(), f.length());
        }
        return info;
    }

    /** POSTs that day's file (the headers as HTTP headers) and reports the HTTP status and body (-1 on IO failure). */
    public static void s(String url, String date, Map<String, String> headers, SendLogCallback callback) {
        WORKER.execute(() -> {
            int code = -1;
            byte[] body = null;
            try {
                byte[] data = readAll(new FileInputStream(file(date)));
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getValue() != null) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
                code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                body = in == null ? new byte[0] : readAll(in);
                conn.disconnect();
            } catch (IOException e) {
                code = -1;
                status("logan_send", -3);
            }
            callback.onLogSendCompleted(code, body);
        });
    }

    private static File file(String date) throws IOException {
        File d = dir;
        if (d == null) {
            throw new IOException("Logan not initialised");
        }
        return new File(d, date);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return buf.toByteArray();
        }
    }

    private static void status(String cmd, int code) {
        OnLoganProtocolStatus l = statusListener;
        if (l != null) {
            l.loganProtocolStatus(cmd, code);
        }
    }
}
