package com.velnorel.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP download of a file, with progress; run it off the main thread.
 */
public class DownloadUtils {

    private static final int TIMEOUT_MILLIS = 20000;

    private DownloadUtils() {
    }

    /**
     * Told the percentage done (0 to 100) each time it grows; 100 comes once the file is
     * complete.
     */
    public interface DownloadProgressListener {
        void onProgress(String url, int progress);
    }

    /**
     * Downloads url (following redirects) into dest, replacing it. Throws when the server
     * answers with an error status or the transfer fails.
     */
    public static void downloadFile(Context context, String url, File dest,
                                    DownloadProgressListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setInstanceFollowRedirects(true);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Without a length from the server the progress stays at 0 until the end.
                    int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    if (progress > lastProgress) {
                        lastProgress = progress;
                        if (listener != null) {
                            listener.onProgress(url, progress);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (listener != null) {
                listener.onProgress(url, 100);
            }
        } finally {
            connection.disconnect();
        }
    }
}
