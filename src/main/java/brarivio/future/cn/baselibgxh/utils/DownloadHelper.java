package brarivio.future.cn.baselibgxh.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new app version. Blocking: call it from a worker thread.
 */
public class DownloadHelper {

    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GETs url into a file in the app's external cache folder (the internal cache folder when
     * there is no external storage), showing the progress in pd (max = the content length in
     * bytes). Returns the file, or null on any failure (bad address, HTTP status other than 200,
     * IO error), in which case no partial file is left.
     */
    public File downloadNewVersion(String url, final ProgressDialog pd) {
        if (TextUtils.isEmpty(url) || pd == null) {
            return null;
        }
        Context context = pd.getContext().getApplicationContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, fileNameOf(url));
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            final int total = conn.getContentLength();
            if (total > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.setMax(total);
                    }
                });
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            int done = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                final int progress = done;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.setProgress(progress);
                    }
                });
            }
            out.flush();
            ok = total <= 0 || done == total;
            return ok ? file : null;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            if (!ok) {
                file.delete();
            }
        }
    }

    /**
     * The last path segment when it names an .apk, else "update.apk".
     */
    private static String fileNameOf(String url) {
        String last = null;
        try {
            last = Uri.parse(url).getLastPathSegment();
        } catch (RuntimeException ignored) {
        }
        if (last != null && last.toLowerCase().endsWith(".apk") && !last.contains(File.separator)) {
            return last;
        }
        return "update.apk";
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
