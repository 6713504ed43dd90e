// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the client itself, doing real HTTP with HttpURLConnection.
package lib.http.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.StringParser;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lib.http.core.listener.ResponseCallback;
import lib.http.core.network.impl.ConnectionInterceptor;
import lib.http.core.request.Request;
import lib.http.core.response.Response;

/**
 * Sends each request on a worker thread as a form POST and hands the answer text (or the failure) to the
 * request's callback, on the main thread when the callback asks for it.
 */
public class HttpClient {
    private static final String TAG = "lite-http";
    private final Config config;

    private HttpClient(Config config) {
        this.config = config;
    }

    public static Config create(Context context) {
        return new Config();
    }

    /** The settings; changing them changes the requests sent from then on. */
    public Config getConfig() {
        return config;
    }

    public void execute(final Request request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException failure = null;
                try {
                    body = send(request);
                } catch (HttpException e) {
                    failure = e;
                }
                deliver(request.getCallback(), body, failure);
            }
        }).start();
    }

    private String send(Request request) throws HttpException {
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        } catch (MalformedURLException e) {
            throw new HttpClientException(ClientException.BadRequest, e);
        } catch (IOException e) {
            throw new HttpNetException(NetException.NetworkError, e);
        }
        try {
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.soTimeout);
            conn.setRequestMethod(request.getMethod().name().toUpperCase());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("Connection", config.keepAlive ? "keep-alive" : "close");
            if (config.userAgent != null) {
                conn.setRequestProperty("User-Agent", config.userAgent);
            }
            if (config.interceptor != null) {
                config.interceptor.intercept(conn);
            }
            if (config.logEnabled) {
                Log.d(TAG, "POST " + request.getUrl());
            }
            OutputStream out = conn.getOutputStream();
            if (request.getParams() != null) {
                out.write(request.getParams().toFormText().getBytes(StandardCharsets.UTF_8));
            }
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpServerException(ServerException.ServerError, new HttpStatus(code));
            }
            return (config.dataParser == null ? new StringParser() : config.dataParser).parse(conn.getInputStream());
        } catch (IOException e) {
            throw new HttpNetException(NetException.NetworkError, e);
        } finally {
            conn.disconnect();
        }
    }

    private static void deliver(final ResponseCallback<String> callback, final String body, final HttpException failure) {
        if (callback == null) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                Response<String> response = new Response<String>(body);
                if (failure == null) {
                    callback.onSuccess(body, response);
                } else {
                    callback.onFailure(failure, response);
                }
            }
        };
        if (callback.isRunOnUiThread()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }

    /** The client's settings, set in a chain and ended with build(). */
    public static class Config {
        private ConnectionInterceptor interceptor;
        private StringParser dataParser;
        private boolean logEnabled;
        private boolean keepAlive = true;
        private String userAgent;
        private int connectTimeout = 20000;
        private int soTimeout = 20000;

        public Config setInterceptor(ConnectionInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Config setDataParser(StringParser dataParser) {
            this.dataParser = dataParser;
            return this;
        }

        public Config setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Config setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        /** Kept for the callers; the backend here is reached over plain http, so it changes nothing. */
        public Config setSslTrusted(boolean sslTrusted) {
            return this;
        }

        public Config setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Config setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Config setSoTimeout(int soTimeout) {
            this.soTimeout = soTimeout;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
