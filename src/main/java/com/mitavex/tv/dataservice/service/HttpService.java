/*
 * Performs HTTP calls over HttpURLConnection, one AsyncTask per request, and reports them to a
 * RequestHandler. exec registers each HttpTask in runningTasks, so the same request cannot run
 * twice and abort can find and cancel it. In the background, HttpTask opens the connection with
 * the request's timeout and adds an SP-AUTH header. It then sets the method and, for POST and PUT,
 * writes an AES-encrypted payload built from the request's headers and body params. It reads the
 * status, the headers and the body, AES-decrypting the body into the result bytes. Back on the
 * main thread it unregisters itself, calls finish for 2xx statuses or failed otherwise, and logs a
 * one-line summary.
 */
package com.mitavex.tv.dataservice.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitavex.tv.dataservice.base.DataService;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.request.HttpRequest;
import com.mitavex.tv.dataservice.response.BasicHttpResponse;
import com.mitavex.tv.dataservice.response.HttpResponse;
import com.mitavex.tv.netty.Md5Utils;
import com.mitavex.tv.utils.QCLog;
import com.mitavex.tv.utilsapp.Cryptos;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class HttpService implements DataService<HttpRequest, HttpResponse> {

    /**
     * Maps each pending request to its task from exec until onPostExecute or abort removes it. The
     * two-argument remove calls keep one task from removing another task's entry.
     */
    protected final ConcurrentHashMap<HttpRequest, HttpTask> runningTasks =
            new ConcurrentHashMap<HttpRequest, HttpTask>();

    protected Executor executor;

    public HttpService() {
        // With an unbounded queue, only the two core threads ever run; the maximum of six is never
        // reached.
        executor = new ThreadPoolExecutor(2, 6, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public HttpService(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void exec(HttpRequest request,
                     RequestHandler<HttpRequest, HttpResponse> handler) {
        // The task is created before the duplicate check; if the request is already running, the
        // new task is discarded without running.
        HttpTask task = new HttpTask(request, handler);

        if (runningTasks.putIfAbsent(request, task) != null) {
            QCLog.e("http", "cannot exec duplicate request (same instance)");
            return;
        }

        // executeOnExecutor 需要 API 11 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor);
        } else {
            task.execute();
        }
    }

    @Override
    public void abort(HttpRequest request,
                      RequestHandler<HttpRequest, HttpResponse> handler, boolean mayInterruptIfRunning) {
        // Cancels only when the caller passes the same handler the task was started with; a call
        // with any other handler does nothing.
        HttpTask task = runningTasks.get(request);

        if (task != null && task.handler == handler) {
            // The entry is removed before cancel, so even a task that still completes is no longer
            // registered, and its handler is not notified.
            runningTasks.remove(request, task);
            task.cancel(mayInterruptIfRunning);
        }
    }

    protected class HttpTask extends
            AsyncTask<Void, Integer, HttpResponse> {
        protected final HttpRequest req;
        protected final RequestHandler<HttpRequest, HttpResponse> handler;
        /**
         * Set in doInBackground and read by the helper methods below; the finally block there
         * disconnects it.
         */
        protected HttpURLConnection connection;
        private long startTime;

        // 耗时，单位ms
        private long elapse;

        public HttpTask(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
            this.req = req;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called on the main thread before the background work. startTime is taken after it,
            // so the measured time excludes the handler's own work.
            handler.onRequestStart(req);
            startTime = System.currentTimeMillis();
        }

        @Override
        protected HttpResponse doInBackground(Void... params) {
            HttpResponse response = null;

            String url = req.getUrl();

            try {
                URL formatUrl = new URL(url);
                connection = openConnection(formatUrl);
                setConnectionParameters();
                // getResponseCode returns -1 when the reply is not valid HTTP; that case becomes
                // an IOException and ends with status 0.
                int statusCode = connection.getResponseCode();
                if (statusCode == -1) {
                    throw new IOException(
                            "Could not retrieve response code from HttpUrlConnection.");
                }
                HashMap<String, String> headers = new HashMap<String, String>();
                Map<String, List<String>> meta = connection.getHeaderFields();
                // HttpURLConnection lists the status line under a null key, which is skipped. For
                // a repeated header, only the first value in its list is kept.
                for (Map.Entry<String, List<String>> entry : meta.entrySet()) {
                    if (entry.getKey() != null) {
                        headers.put(entry.getKey(), entry.getValue().get(0));
                    }
                }
                connection.getContentLength();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int read = 0;
                // The 5120-byte buffer is reused for both the body and the error stream.
                byte[] buf = new byte[5120];
                try {
                    // For statuses of 400 and above, getInputStream throws, which leads into the
                    // error-stream branch.
                    InputStream inputStream = connection.getInputStream();
                    if (inputStream != null) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        int len;
                        // The loop stops when read returns 0 or -1.
                        while ((len = inputStream.read(buf)) > 0) {
                            body.write(buf, 0, len);
                        }

                        // decrypt
                        String result = Cryptos.aesDecrypt(body.toByteArray(), Base64.decode(Md5Utils.AESKEY.getBytes(), Base64.DEFAULT));
                        Log.e("httpser", result);
                        // getBytes uses the platform default charset, and the error bytes stay
                        // null on this path.
                        response = new BasicHttpResponse(statusCode, headers, result.getBytes(), null);
                    } else {
                        // A null stream is treated like a read failure.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // Any failure reading or decrypting the body falls back to the error stream,
                    // returned as error bytes with the status and headers kept. A 2xx reply has
                    // no error stream, and then the error bytes are empty.
                    InputStream errorStream = connection.getErrorStream();
                    if (errorStream != null) {
                        while ((read = errorStream.read(buf)) != -1) {
                            byteArrayOutputStream.write(buf, 0, read);
                        }
                    }
                    response = new BasicHttpResponse(statusCode, headers, null,
                            byteArrayOutputStream.toByteArray());
                } finally {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure before or while connecting, including an unknown method or a
                // body-encoding error, yields status 0 with null headers, result and error.
                // ApiService reports that status as the failure message.
                response = new BasicHttpResponse(0, null, null, null);
            } finally {
                if (connection != null) {
                    // Runs on every path, including errors.
                    connection.disconnect();
                }
            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // 暂不做进度处理,如没有content-length
        }

        @Override
        protected void onPostExecute(HttpResponse response) {

            // Only a task still registered in runningTasks notifies its handler; the summary below
            // is logged either way.
            if (runningTasks.remove(req, this)) {
                Log.e("code", response.getStatusCode() + "");
                Log.e("result", response.toString());
                if (response.getStatusCode() >= 200 && response.getStatusCode() <= 299) {
                    Log.e("CCCCCC", "onRequestFinish");
                    // The null third argument means no parsed JSON is passed at this layer;
                    // ApiService parses the body itself.
                    handler.onRequestFinish(req, response,
                            null);
                } else {
                    handler.onRequestFailed(req, response,
                            response.getStatusCode() + "");
                }
            }

            elapse = System.currentTimeMillis() - startTime;

            StringBuilder builder = new StringBuilder();
            // The finish or fail label depends on whether result bytes exist, not on the status: a
            // 200 whose body failed to decrypt logs fail. Example: finish (POST,200,153ms)
            // followed by the URL.
            if (response.getResult() != null) {
                builder.append("finish (");
            } else {
                builder.append("fail (");
            }

            // Method codes 0 to 3 map to GET, POST, PUT and DELETE, as in setRequestType; any
            // other code leaves the method out of the line.
            switch (req.getMethod()) {
                case 0:
                    builder.append("GET");
                    builder.append(',');
                    break;
                case 1:
                    builder.append("POST");
                    builder.append(',');
                    break;
                case 2:
                    builder.append("PUT");
                    builder.append(',');
                    break;
                case 3:
                    builder.append("DELETE");
                    builder.append(',');
                    break;
                default:
                    break;
            }

            builder.append(response.getStatusCode());
            builder.append(',');
            builder.append(elapse);
            builder.append("ms");
            builder.append(')');
            builder.append(' ');
            builder.append(req.getUrl());

            QCLog.i(builder.toString());
        }

        private HttpURLConnection openConnection(URL url) throws IOException {
            HttpURLConnection connection = createConnection(url);

            // The same value, in milliseconds, bounds both connecting and each read.
            int timeoutMs = req.getTimeout();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            return connection;
        }

        private void setConnectionParameters() throws IOException {
            addHeaders();
            setRequestType();
        }

        private void addHeaders() {
            // The SP-AUTH value is the MD5 of the two constants joined by a colon, so it is
            // identical for every request.
            String spAuth = Md5Utils.md5("YOUR_APP_ID" + ":" + "YOUR_APP_SECRET");

            connection.addRequestProperty("SP-AUTH", spAuth);
        }

        private void setRequestType() throws IOException {
            // POST and PUT write a body, while GET and DELETE send none. An unknown code throws,
            // and doInBackground turns that into status 0.
            switch (req.getMethod()) {
                case 0:
                    connection.setRequestMethod("GET");
                    break;
                case 1:
                    connection.setRequestMethod("POST");
                    addBody();
                    break;
                case 2:
                    connection.setRequestMethod("PUT");
                    addBody();
                    break;
                case 3:
                    connection.setRequestMethod("DELETE");
                    break;
                default:
                    throw new IllegalStateException("Unknown method type.");
            }
        }

        private void addBody() throws IOException {
            HashMap<String, String> bodyParams = req.getBodyParams();
            HashMap<String, String> headers = req.getHeaders();
            // Nothing is written unless the request has at least one header, so a POST without
            // headers goes out with no body. The request's headers are not set on the connection
            // here; they travel only inside the encrypted payload.
            if (headers != null && headers.size() > 0) {
                byte[] body = encodeBody(bodyParams, headers, "UTF-8");
                if (body != null) {
                    // setDoOutput must be set before getOutputStream, which also opens the
                    // connection.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    DataOutputStream out = new DataOutputStream(
                            connection.getOutputStream());
                    out.write(body);
                    // Closing the stream finishes the body before getResponseCode reads the reply.
                    out.close();
                }
            }
        }

        private byte[] encodeBody(Map<String, String> bodyParams, Map<String,
                String> headers, String paramsEncoding) {
            try {
                // sn, timestamp, service_name and session_id must all be present. Arrays.sort
                // throws on a null String, and that exception is rethrown below as a
                // RuntimeException.
                String strs[] = new String[]{headers.get("sn"), headers.get("timestamp"),
                        headers.get("service_name"), headers.get("session_id")};
                Arrays.sort(strs);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < strs.length; i++) {
                    stringBuilder.append(strs[i]);
                }


                String accountId = headers.get("session_id");
                // disableHtmlEscaping keeps characters such as <, > and = literal instead of
                // writing them as unicode escapes.
                final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String json = gson.toJson(bodyParams);
                String headJson = gson.toJson(headers);
                // Example: headers {"sn":"a"} and params {"k":"v"} give
                // {header:{"sn":"a"},body:{"k":"v"}}, which is then encrypted; a null params map
                // serializes as null.
                String allStr = "{header:" + headJson + ",body:" + json + "}";
                return Cryptos.aesEncrypt(allStr.getBytes(), Base64.decode(Md5Utils.AESKEY.getBytes(), Base64.DEFAULT));
            } catch (Exception e) {
                // Every failure here is wrapped, not only charset problems; the outer catch in
                // doInBackground turns it into a status-0 response.
                throw new RuntimeException("Encoding not supported: "
                        + paramsEncoding, e);
            }
        }

        /**
         * Protected so that a subclass of HttpTask can supply its own connection; openConnection
         * applies the timeouts to whatever this returns.
         */
        protected HttpURLConnection createConnection(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }

    }
}
