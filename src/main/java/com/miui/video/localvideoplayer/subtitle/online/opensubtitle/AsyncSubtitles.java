/*
 * Runs every XML-RPC call on one worker thread, in the order the calls were made, and posts each
 * outcome to the SubtitlesInterface through a main-looper Handler. The constructor fixes the
 * endpoint, timeouts and number serializers. setLanguagesArray and setNeededParamsToSearch store
 * state that getPossibleSubtitle copies at the moment it is called. The first search or download
 * logs in and keeps the session token in mToken for later calls. A failed search reports
 * onError(-1), a download that throws reports onError(-2), and otherwise the found list or the
 * {success: path} map is delivered.
 */
package com.miui.video.localvideoplayer.subtitle.online.opensubtitle;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.framework.FrameworkApplication;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.serializer.TypeSerializer;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Searches and downloads subtitles from the OpenSubtitles XML-RPC service (LogIn, SearchSubtitles,
 * DownloadSubtitles) on a background thread and reports to the SubtitlesInterface on the main thread.
 * A video is searched by its OpenSubtitles hash and byte size, a text by the text itself. Downloaded
 * subtitles come base64-encoded and gzipped and are written to the path asked for.
 */
public class AsyncSubtitles {
    private static final String TAG = "AsyncSubtitles";

    /** Setting that points the search at another XML-RPC endpoint; empty means the default. */
    private static final String DATA_KEY_OPENSUBTITLES_URL = "opensubtitles_url";
    /**
     * Used whenever the opensubtitles_url setting is missing or empty.
     */
    private static final String DEFAULT_URL = "https://api.opensubtitles.org/xml-rpc";
    private static final String USER_AGENT = "TemporaryUserAgent";
    /**
     * 64 KB: the size of the head and tail blocks summed by computeHash.
     */
    private static final long HASH_CHUNK_SIZE = 64 * 1024;

    /**
     * Every callback is posted through mMainHandler, so all of them run on the main thread; the
     * error code is -1 for a failed search and -2 for a failed download.
     */
    public interface SubtitlesInterface {
        void onSubtitlesListFound(List<OSubtitle> list);

        void onSubtitleDownload(Map<Boolean, String> completeResult);

        void onError(int errcode);
    }

    private final SubtitlesInterface mCallback;
    private final XmlRpcClient mClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so searches and downloads never overlap and mToken is read and written
     * from that thread alone.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Joined with commas into sublanguageid; replaced only by a non-empty array.
     */
    private String[] mLanguages = new String[]{"eng"};
    /**
     * Read once per getPossibleSubtitle; when null, the search carries only the languages.
     */
    private ORequest mRequest;
    /**
     * Null until the first call on the worker logs in.
     */
    private String mToken;

    public AsyncSubtitles(SubtitlesInterface callback) throws MalformedURLException {
        mCallback = callback;
        // Read once here, so changing the setting affects only instances built afterwards; a
        // malformed value makes new URL throw MalformedURLException.
        String url = VideoDataORM.getSettingStringValue(FrameworkApplication.getAppContext(), DATA_KEY_OPENSUBTITLES_URL, "");
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(new URL(url));
        // Timeouts in ms: 15 s to connect, 30 s to wait for a reply.
        config.setConnectionTimeout(15000);
        config.setReplyTimeout(30000);
        mClient = new XmlRpcClient();
        mClient.setConfig(config);
        // Byte sizes go out as <double> without a fraction and ints as <int>, as the service reads them.
        mClient.setTypeFactory(new TypeFactoryImpl(mClient) {
            @Override
            public TypeSerializer getSerializer(XmlRpcStreamConfig streamConfig, Object object) throws SAXException {
                if (object instanceof Double) {
                    return new DoubleSerializer();
                }
                if (object instanceof Integer) {
                    return new IntegerSerializer();
                }
                // Every other type keeps the library's default serializer.
                return super.getSerializer(streamConfig, object);
            }
        });
    }

    public void setLanguagesArray(String[] languages) {
        // A null or empty array is ignored, keeping the previous languages (initially "eng").
        if (languages != null && languages.length > 0) {
            mLanguages = languages;
        }
    }

    public void setNeededParamsToSearch(ORequest request) {
        mRequest = request;
    }

    /** Searches for the request set last; the result goes to onSubtitlesListFound, a failure to onError(-1). */
    public void getPossibleSubtitle() {
        // Copies the request and languages now, so setters called afterwards do not change a
        // search that is already queued.
        final ORequest request = mRequest;
        final String languages = TextUtils.join(",", mLanguages);
        mExecutor.execute(() -> {
            try {
                List<OSubtitle> found = search(request, languages);
                // The callback runs on the main thread after the worker has finished the network
                // call.
                mMainHandler.post(() -> mCallback.onSubtitlesListFound(found));
            } catch (Exception e) {
                Log.e(TAG, "search failed", e);
                mMainHandler.post(() -> mCallback.onError(-1));
            }
        });
    }

    /** Downloads one subtitle file to path; the result goes to onSubtitleDownload as {true: path} or {false: path}. */
    public void downloadSubByIdToPath(final String id, final String path) {
        mExecutor.execute(() -> {
            Map<Boolean, String> result = new HashMap<>();
            try {
                // download's boolean becomes the only key, so the map holds exactly one entry:
                // {true: path} on success, {false: path} when the reply held no file or the folder
                // could not be made.
                result.put(download(id, path), path);
            } catch (Exception e) {
                Log.e(TAG, "download failed", e);
                // An exception reports -2 and returns before onSubtitleDownload, so the caller
                // hears only one of the two.
                mMainHandler.post(() -> mCallback.onError(-2));
                return;
            }
            mMainHandler.post(() -> mCallback.onSubtitleDownload(result));
        });
    }

    private String token() throws XmlRpcException {
        // LogIn runs only on the first call; the same token then serves every later search and
        // download.
        if (mToken == null) {
            // Sends an empty user name and password, "en" as the interface language, and the fixed
            // user agent.
            Map<?, ?> reply = (Map<?, ?>) mClient.execute("LogIn", new Object[]{"", "", "en", USER_AGENT});
            checkStatus(reply);
            mToken = (String) reply.get("token");
        }
        return mToken;
    }

    private static void checkStatus(Map<?, ?> reply) throws XmlRpcException {
        Object status = reply != null ? reply.get("status") : null;
        // The status text must begin with "200", e.g. "200 OK"; a null reply or a missing status
        // also throws, which the callers turn into onError.
        if (status == null || !status.toString().startsWith("200")) {
            throw new XmlRpcException("service status " + status);
        }
    }

    private List<OSubtitle> search(ORequest request, String languages) throws XmlRpcException, IOException {
        Map<String, Object> query = new HashMap<>();
        query.put("sublanguageid", languages);
        // Each present field is added to the same query map, so a video hash, a text and an IMDb
        // id can go out together; a null request leaves only the languages.
        if (request != null && !TextUtils.isEmpty(request.getVideoPath())) {
            File video = new File(request.getVideoPath());
            query.put("moviehash", computeHash(video));
            // Cast to double so that the type factory's Double branch writes it; a long would not
            // take that branch.
            query.put("moviebytesize", (double) video.length());
        }
        if (request != null && !TextUtils.isEmpty(request.getQuery())) {
            query.put("query", request.getQuery());
        }
        if (request != null && !TextUtils.isEmpty(request.getImdbId())) {
            query.put("imdbid", request.getImdbId());
        }
        // The parameters are the token and an array holding the single query map.
        Map<?, ?> reply = (Map<?, ?>) mClient.execute("SearchSubtitles", new Object[]{token(), new Object[]{query}});
        checkStatus(reply);
        List<OSubtitle> list = new ArrayList<>();
        Object data = reply.get("data");
        // A reply without a data array gives an empty list, and entries that are not maps are
        // skipped rather than failing the search.
        if (data instanceof Object[]) {
            for (Object item : (Object[]) data) {
                if (item instanceof Map) {
                    list.add(new OSubtitle((Map<?, ?>) item));
                }
            }
        }
        return list;
    }

    private boolean download(String id, String path) throws XmlRpcException, IOException {
        Map<?, ?> reply = (Map<?, ?>) mClient.execute("DownloadSubtitles", new Object[]{token(), new Object[]{id}});
        checkStatus(reply);
        Object data = reply.get("data");
        if (!(data instanceof Object[]) || ((Object[]) data).length == 0) {
            return false;
        }
        // Only the first returned file is written, even if several come back.
        Map<?, ?> file = (Map<?, ?>) ((Object[]) data)[0];
        // The data field holds base64 text of gzipped subtitle bytes; it is decoded here and
        // unzipped while being copied.
        byte[] packed = Base64.decode(String.valueOf(file.get("data")), Base64.DEFAULT);
        File target = new File(path);
        File parent = target.getParentFile();
        // Missing parent folders are created; if that fails, nothing is written and the result is
        // false.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(packed));
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return true;
    }

    /**
     * The OpenSubtitles hash: the file size plus the 64-bit little-endian words of the first and the last
     * 64 KB, as 16 hex digits.
     */
    static String computeHash(File file) throws IOException {
        long size = file.length();
        // A file under 64 KB is hashed with its whole length as the block size.
        long chunk = Math.min(HASH_CHUNK_SIZE, size);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long head = sumChunk(in, 0, chunk);
            // The tail block starts 64 KB before the end, or at 0 for small files; a 100-byte file
            // is summed twice from offset 0 with chunk 100, twelve words each time, with the last
            // 4 bytes skipped.
            long tail = sumChunk(in, Math.max(size - HASH_CHUNK_SIZE, 0), chunk);
            // The sum may overflow and wrap; %016x prints a negative long as its unsigned 64-bit
            // value, padded to 16 digits.
            return String.format("%016x", size + head + tail);
        }
    }

    private static long sumChunk(RandomAccessFile in, long offset, long length) throws IOException {
        // The int cast holds because length is at most HASH_CHUNK_SIZE.
        byte[] bytes = new byte[(int) length];
        in.seek(offset);
        in.readFully(bytes);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        long sum = 0;
        // Trailing bytes that don't fill a whole 8-byte word are left out of the sum.
        while (buffer.remaining() >= 8) {
            sum += buffer.getLong();
        }
        return sum;
    }
}
