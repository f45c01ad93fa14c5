/*
 * OkHttp interceptor that rewrites each outgoing request and logs the request and its response.
 * interceptRequest prepares the login server for app-server calls other than login and logout. It
 * also strips the Ignore-Common-Param marker header and, unless that header was true, has
 * NetConfig append the common query parameters. The rewritten request is logged and sent down the
 * chain, and its response is fully buffered and logged. An IOException or IllegalArgumentException
 * from the chain is rethrown as an ERROR_IP HttpException carrying the host's resolved address,
 * which HttpCallback later retypes.
 */
package com.miui.video.common.net;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpInterceptor implements Interceptor {

    protected static final String TAG = "HttpIntercepter";
    /**
     * Static, so openHttpLog() switches logging on for every instance for the rest of the process.
     */
    private static boolean IS_LOG_OPEN = false;
    protected static final Charset UTF8 = Charset.forName("UTF-8");

    public interface Logger {

        boolean LOG_ENALBED = false;

        void log(String s);

        /**
         * Default {@link Logger}; logs only when the http log is opened or in alpha/debug mode.
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {

                // Checked on every message, so a change of mode takes effect immediately.
                boolean isLogOpen = AppConfig.isAlphaMode() || AppConfig.isDebugMode();

                if (IS_LOG_OPEN || isLogOpen) {
                    LogUtils.networkLog(TAG, message);
                }
            }
        };
    }

    protected final Logger logger;

    public HttpInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpInterceptor() {
        this(Logger.DEFAULT);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        Request request = interceptRequest(origin);
        Connection connection = chain.connection();
        // The log shows the rewritten request, with the common parameters added and the marker
        // header removed.
        StringBuilder requestLogSb = appendRequestLog(request, connection, new StringBuilder());
        logger.log(requestLogSb.toString());

        Response response;
        StringBuilder responseLogSb = new StringBuilder();

        // Both exception types are converted by getHttpException, which performs a blocking DNS
        // lookup on the calling thread before the throw.
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            responseLogSb.append("<<<--- HTTP FAILED: " + e + "\n");
            throw getHttpException(request, e);
        } catch (IllegalArgumentException e) {
            responseLogSb.append("<<<--- HTTP FAILED: " + e + "\n");
            throw getHttpException(request, e);
        }

        responseLogSb = appendResponseLog(response, responseLogSb);

        responseLogSb.append("\n").append("\n");
        logger.log(responseLogSb.toString());

        return response;
    }

    private Request interceptRequest(Request origin) {
        Request.Builder requestBuilder = origin.newBuilder();
        String originUrl = origin.url().toString();

        // This is a substring test, so any URL containing "/login" or "/logout" anywhere skips the
        // login check. The server prefix comparison below ignores case.
        boolean ignoreLogin = originUrl.contains("/login") || originUrl.contains("/logout");
        if (!ignoreLogin && originUrl.toLowerCase().startsWith(NetConfig.getServerUrl().toLowerCase())) {
            UserManager.getInstance().ensureLoginServer();
        }

        Headers.Builder headerBuilder = origin.headers().newBuilder();


        // 验证是否忽略公共参数
        String ignoreHeader = origin.header("Ignore-Common-Param");
        boolean isIgnoreCommonParam = false;
        // Boolean.valueOf is true only for "true", in any case. Any other non-empty value keeps
        // the common parameters, although the header is still removed.
        if (!TxtUtils.isEmpty(ignoreHeader)) {
            isIgnoreCommonParam = Boolean.valueOf(ignoreHeader);
        }

        // The header only marks the request internally, so it is removed before the request goes
        // out.
        if (!TxtUtils.isEmpty(ignoreHeader)) {
            headerBuilder.removeAll("Ignore-Common-Param");
        }
        Headers headers = headerBuilder.build();
        requestBuilder.headers(headers);

        String requestUrl = null;
        // When parameters are ignored, requestUrl stays null and the original URL is kept.
        if (!isIgnoreCommonParam) {
            requestUrl = NetConfig.appendCommonParams(originUrl);
        }

        if (requestUrl != null) {
            requestBuilder.url(requestUrl);
        }

        return requestBuilder.build();
    }


    private StringBuilder appendRequestLog(Request request, Connection connection, StringBuilder stringBuilder) throws IOException {
        // chain.connection() is null for an application interceptor, and the log then shows
        // HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = request.method() + ' ' + request.url() + ' ' + protocol;
        stringBuilder.append("--->>> " + requestStartMessage + "\n");

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            stringBuilder.append("--->>>" + name + " : " + value + "\n");
        }
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            stringBuilder.append(" Request Body is null\n");
        } else {
            stringBuilder.append("Content-Type: " + " " + (requestBody.contentType() == null ? "UNKOWN" : requestBody.contentType()) + "\n");
            stringBuilder.append("Content-Length: " + " " + (requestBody.contentLength() < 0 ? "UNKNOWN" : requestBody.contentLength()) + "\n");
            Buffer buffer = new Buffer();
            // Writes the body into a separate buffer only for logging; the request itself still
            // carries the body object.
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            stringBuilder.append("\n");
            // Text bodies are printed in full; otherwise only the size is logged.
            if (isPlaintext(buffer)) {
                stringBuilder.append("---> Request Body " + " " + buffer.readString(charset) + "\n");
                stringBuilder.append("---> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)\n");
            } else {
                stringBuilder.append("---> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)\n");
            }
        }
        return stringBuilder;
    }

    private StringBuilder appendResponseLog(Response response, StringBuilder stringBuilder) throws IOException {
        if (response == null) {
            stringBuilder.append("<<<--- Response is null\n");
        }

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + " bytes" : "unknown bytes size";

        stringBuilder.append("<<<--- Response base info : " + response.code() + ' ' + response.message() + ' ' + response.request().url() + ' ' + bodySize + "\n");

        BufferedSource source = responseBody.source();
        // Loads the whole body into the source's buffer, so large responses are held in memory.
        // Reading a clone below leaves the buffered bytes for the converter.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                // An unsupported charset is noted in the log, but charset stays UTF-8 and the body
                // is still decoded.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                stringBuilder.append("Couldn't decode the response body; charset is likely malformed.\n");
                stringBuilder.append("<<<--- Response Info End\n");
            }
        }
        stringBuilder.append("<<<--- " + buffer.clone().readString(charset) + "\n");

        return stringBuilder;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Samples at most 64 bytes and checks at most 16 code points. For example, "{\"a\":1}"
            // passes, while a body that begins with a NUL byte returns false. Tab and newline are
            // accepted because they count as whitespace.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * 打开网络请求日志 ,默认关闭
     */
    public static void openHttpLog() {
        // There is no matching call to turn logging off.
        IS_LOG_OPEN = true;
    }

    private HttpException getHttpException(Request request, Throwable e) {
        StringBuilder result = new StringBuilder();
        try {
            result.append(InetAddress.getByName(request.url().host()).getHostAddress());
        } catch (Exception e1) {
            result.append("0.0.0.0");
        }
        HttpException httpException = new HttpException(HttpException.ERROR_IP);
        httpException.setErrorIp(result.toString());
        httpException.setThrowable(e);
        return httpException;
    }
}
