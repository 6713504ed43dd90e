/*
 * Client for the backend: request() runs post() on a new thread per call, turns the decrypted JSON
 * into a response bean with Gson and posts it to the default EventBus, while post() builds the
 * encrypted form body, sends it and decrypts the result field. A failure at any step becomes a
 * response bean carrying errorText(), so subscribers get an event unless the bean class itself
 * cannot be instantiated. The instance holds no state of its own.
 */
package com.rm.bus100.utils.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.utils.ApiKeys;
import com.rm.bus100.utils.AppConfig;
import com.rm.bus100.utils.crypto.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Sends the app's requests to the backend and posts the answers on EventBus.
 * <p>
 * Every request is a form POST: {@code param} = the bean as "&key=value" text encrypted with
 * ApiKeys.ENCRYPT_KEY (left out without a bean), {@code encrypt_type=RSA}, {@code terminalType=L1}.
 * The answer is {"result": encrypted JSON}, decrypted with ApiKeys.DECRYPT_KEY.
 */
public class HttpRequestManager {
    private static final int TIMEOUT = 25000;
    private static final Gson GSON = new Gson();
    private static HttpRequestManager instance;

    /**
     * Lazily creates the one instance; synchronized so two threads calling first cannot make two.
     */
    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * Sends on a background thread, parses the answer into responseClass, marks it with the
     * listener's class (subscribers filter on currentClass) and posts it. On any failure it posts
     * a responseClass instance with is_success 0 and the error text.
     *
     * @param method the callers' request kind; every request of the backend is a POST
     */
    public void request(int method, final String url, final BaseRequestBean bean,
                        final Class<?> responseClass, final Object listener) {
        // Each call gets its own thread, so answers can arrive in any order and subscribers tell
        // them apart by type and currentClass.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponseBean answer;
                try {
                    // Gson yields null for an empty decrypted answer; throwing here routes that
                    // case into the same failure bean as any other error.
                    answer = (BaseResponseBean) GSON.fromJson(post(url, bean), responseClass);
                    if (answer == null) {
                        throw new IllegalArgumentException("empty answer");
                    }
                } catch (Exception e) {
                    AppConfig.logError(e);
                    answer = failure(responseClass, e);
                }
                // answer is null only when failure() could not build the bean (no accessible
                // no-argument constructor, or a class that is not a BaseResponseBean); then no
                // event is posted. listener must be non-null, since its class is read here.
                if (answer != null) {
                    answer.currentClass = listener.getClass();
                    EventBus.getDefault().post(answer);
                }
            }
        }).start();
    }

    /**
     * The request of the wire format, on the calling thread: returns the decrypted answer JSON.
     * Throws on a network error, an HTTP status other than 200 or an answer that cannot be read.
     */
    public String post(String url, Object bean) throws Exception {
        StringBuilder form = new StringBuilder();
        if (bean != null) {
            // The base64 ciphertext holds '+', '/' and '=', which a form body would misread, so it
            // is URL-encoded; the fixed fields are plain ASCII and go as they are.
            form.append("param=").append(encode(CryptoUtils.encrypt(queryString(bean), ApiKeys.ENCRYPT_KEY))).append('&');
        }
        form.append("encrypt_type=RSA&terminalType=L1");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // HttpError is an IOException that keeps the status, so errorText can show it.
                throw new HttpError(code);
            }
            String body = read(conn.getInputStream());
            // The body must be a JSON object whose result is a string; a missing result makes get
            // return null and the call throw, which errorText reports as a parse failure.
            String result = JsonParser.parseString(body).getAsJsonObject().get("result").getAsString();
            return CryptoUtils.decrypt(result, ApiKeys.DECRYPT_KEY);
        } finally {
            conn.disconnect();
        }
    }

    /** "&key=value" for every non-null field of the bean, as Gson names it; values not encoded. */
    private static String queryString(Object bean) {
        StringBuilder sb = new StringBuilder();
        // Gson's default tree leaves out null fields; nested objects and arrays go in as their
        // JSON text. Example: a bean with from = "A" and count = 2 gives &from=A&count=2.
        for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(bean).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            sb.append('&').append(entry.getKey()).append('=')
                    .append(value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return sb.toString();
    }

    private static BaseResponseBean failure(Class<?> responseClass, Exception e) {
        try {
            // Built by reflection because only the class is known here; the flag and text set on
            // it let screens handle it like a failed backend answer.
            BaseResponseBean bean = (BaseResponseBean) responseClass.getDeclaredConstructor().newInstance();
            bean.is_success = 0;
            bean.error = errorText(e);
            return bean;
        } catch (Exception e1) {
            AppConfig.logError(e1);
            return null;
        }
    }

    /** The text a screen shows for a failed request. */
    public static String errorText(Exception e) {
        // HttpError is tested before IOException because it is one; any other exception, such as a
        // crypto or JSON error, falls to the parse-failure text.
        if (e instanceof HttpError) {
            return "服务器异常（" + ((HttpError) e).code + "）";
        }
        if (e instanceof IOException) {
            return "网络连接失败，请稍后重试";
        }
        return "数据解析失败，请稍后重试";
    }

    /** An answer with an HTTP status other than 200. */
    public static class HttpError extends IOException {
        public final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    /**
     * Reads the whole body into memory before decoding it as UTF-8, so a multi-byte character
     * split across reads is never cut.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
