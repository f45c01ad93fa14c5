// Stand-in for the system VLC fork's CacheFactory (org.videolan.libvlc), which no registry serves: a cache
// manager that downloads a video once into the app's cache folder and reports the percent done.
package org.videolan.libvlc;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CacheFactory {
    private static final String CACHE_DIR = "video_cache";

    public static ICacheManager getCacheManager() {
        return new FileCacheManager();
    }

    private static class FileCacheManager implements ICacheManager {
        private ICacheAvailableListener mListener;

        @Override
        public void setCacheAvailableListener(ICacheAvailableListener listener) {
            mListener = listener;
        }

        @Override
        public String doCacheLogic(Context context, String url) {
            File dir = new File(context.getCacheDir(), CACHE_DIR);
            File target = new File(dir, Integer.toHexString(url.hashCode()) + ".cache");
            if (target.isFile() && target.length() > 0) {
                notifyPercent(url, 100);
                return target.getAbsolutePath();
            }
            File partial = new File(dir, target.getName() + ".part");
            HttpURLConnection connection = null;
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return "";
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() / 100 != 2) {
                    return "";
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                notifyPercent(url, percent);
                            }
                        }
                    }
                }
                if (!partial.renameTo(target)) {
                    return "";
                }
                notifyPercent(url, 100);
                return target.getAbsolutePath();
            } catch (Exception e) {
                partial.delete();
                return "";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void notifyPercent(String url, int percent) {
            if (mListener != null) {
                mListener.onCacheAvailable(url, percent);
            }
        }

        @Override
        public void clearCache(Context context) {
            File[] files = new File(context.getCacheDir(), CACHE_DIR).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
