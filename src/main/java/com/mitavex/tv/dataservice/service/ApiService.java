/*
 * Sends API requests through one lazily built HttpService and turns its raw replies into
 * ApiResponse callbacks. exec stores the caller's handler in runningRequests, keyed by the
 * request, and hands the request to HttpService with the shared httpHandler. httpHandler forwards
 * start and progress events by looking that handler up. Both the finish and the failure events
 * from HttpService start a DecryptTask, which builds a BasicApiResponse off the main thread. Then,
 * on the main thread, it removes the entry, caches qualifying replies and routes on the body's
 * result_code.
 */
package com.mitavex.tv.dataservice.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.cache.RequestCache;
import com.mitavex.tv.dataservice.base.DataService;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.dataservice.request.HttpRequest;
import com.mitavex.tv.dataservice.response.ApiResponse;
import com.mitavex.tv.dataservice.response.BasicApiResponse;
import com.mitavex.tv.dataservice.response.HttpResponse;
import com.mitavex.tv.utils.QCLog;

import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ApiService implements DataService<ApiRequest, ApiResponse> {

    /**
     * These are result_code strings, compared in onPostExecute, for a missing or invalid token;
     * either one sends TOKEN_INVALID_ACTION as a local broadcast.
     */
    private static final String NO_TOKEN_STATUS = "2011";
    private static final String TOKEN_INVALID_STATUS = "2012";
    private static final String TOKEN_INVALID_ACTION = "com.qcec.columbus.action.TOKEN_INVALID";
    /**
     * 正在执行的请求
     */
    private final ConcurrentHashMap<ApiRequest, RequestHandler<ApiRequest, ApiResponse>> runningRequests =
            new ConcurrentHashMap<ApiRequest, RequestHandler<ApiRequest, ApiResponse>>();
    private HttpService httpService;
    /**
     * Handed to the HttpService that getHttpService builds; DecryptTask runs through
     * AsyncTask.execute and does not use it.
     */
    protected Executor executor;

    private RequestCache requestCache;

    public ApiService() {
        // The queue is unbounded, so ThreadPoolExecutor never grows past its two core threads;
        // further requests wait in the queue and the maximum of six is never reached.
        executor = new ThreadPoolExecutor(2, 6, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        requestCache = RequestCache.getInstance(QCApplication.getInstance());
    }

    /**
     * A null executor is accepted; getHttpService then lets HttpService create its own pool.
     */
    public ApiService(Executor executor) {
        this.executor = executor;
        requestCache = RequestCache.getInstance(QCApplication.getInstance());
    }

    /**
     * Synchronized so that concurrent first calls build only one HttpService; every later call
     * returns that instance.
     */
    public synchronized HttpService getHttpService() {
        if (httpService == null) {
            if (executor != null) {
                httpService = new HttpService(executor);
            } else {
                httpService = new HttpService();
            }
        }
        return httpService;
    }

    /**
     * Bridges HttpService callbacks to the caller's handler. The requests coming back are the
     * ApiRequest instances that exec registered, so the casts hold and the runningRequests lookups
     * find them.
     */
    private final RequestHandler<HttpRequest, HttpResponse> httpHandler = new RequestHandler<HttpRequest, HttpResponse>() {

        @Override
        public void onRequestStart(HttpRequest request) {
            RequestHandler<ApiRequest, ApiResponse> h = runningRequests.get(request);
            // No entry means the request has already been handled or was never registered here, so
            // the event is dropped.
            if (h == null)
                return;
            h.onRequestStart((ApiRequest) request);
        }

        @Override
        public void onRequestProgress(HttpRequest request, int numWritten,
                                      int totalSize) {
            RequestHandler<ApiRequest, ApiResponse> h = runningRequests.get(request);
            if (h == null)
                return;
            h.onRequestProgress((ApiRequest) request, numWritten, totalSize);
        }

        @Override
        public void onRequestFinish(final HttpRequest request, final HttpResponse response, JsonObject jsonObject) {
            // The HTTP-level split between finish and failure is not passed on; DecryptTask checks
            // the status again itself, so both paths go through it.
            new DecryptTask(request, response).execute();
        }

        @Override
        public void onRequestFailed(final HttpRequest request,
                                    final HttpResponse response, String errorMessage) {
            new DecryptTask(request, response).execute();
        }
    };

    @Override
    public void exec(ApiRequest request,
                     RequestHandler<ApiRequest, ApiResponse> handler) {
        // Runs before the duplicate check, so a request rejected as a duplicate has still had
        // formatRequestParams applied.
        request.formatRequestParams();
        // putIfAbsent makes registration atomic: while a request is pending, the same request
        // cannot be sent again and the first handler stays in place.
        if (runningRequests.putIfAbsent(request, handler) != null) {
            QCLog.e("cannot exec duplicate request (same instance)");
            return;
        }
        getHttpService().exec(request, httpHandler);
    }

    @Override
    public void abort(ApiRequest request,
                      RequestHandler<ApiRequest, ApiResponse> handler, boolean mayInterruptIfRunning) {
    }

    public void clearCache() {
        requestCache.clear();
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(QCApplication.getInstance(), text,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private class DecryptTask extends AsyncTask<Void, Integer, ApiResponse> {

        private HttpRequest httpRequest;
        private HttpResponse httpResponse;

        public DecryptTask(HttpRequest request, HttpResponse response) {
            this.httpRequest = request;
            this.httpResponse = response;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Built without the cache flag, so replies that come from the network report
            // isFromCache as false.
            return new BasicApiResponse(httpResponse.getStatusCode(), httpResponse.getHeader(),
                            httpResponse.getResult(), httpResponse.getError());
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // Runs on the main thread. A missing entry means the reply was already handled, so it
            // is ignored.
            RequestHandler<ApiRequest, ApiResponse> h = runningRequests.get(httpRequest);
            if (h == null)
                return;

            // The two-argument remove drops the entry only while it still maps to h.
            runningRequests.remove(httpRequest, h);
            // cache
            if (((ApiRequest) httpRequest).getCacheStrategy() != 0
                    && response.getStatusCode() == HttpURLConnection.HTTP_OK
                    && response.getResultModel().result_code == 0) {
                // A reply is cached only when the request's cache strategy is nonzero, the status
                // is exactly 200 and the ResultModel decoded from the whole JSON has result_code
                // 0. A 201 reply is still delivered below but is never cached.
                requestCache.put((ApiRequest) httpRequest, response);
            }

            // Routing example: status 200 with body.result_code 0 calls onRequestFinish with
            // body.data. Code 2012 or 2011 sends the broadcast, and the caller's handler gets no
            // callback. Any other code, such as 5, calls onRequestFailed with "5".
            if (response.getStatusCode() >= 200
                    && response.getStatusCode() <= 299 && response.getJsonResult() != null) {
                JsonObject body = response.getJsonResult().getAsJsonObject("body");
                JsonElement resultCode = body.get("result_code");
                JsonObject retObject = body.getAsJsonObject("data");
                // getAsString gives "0" for both the number 0 and the string "0", so either form
                // counts as success.
                if ("0".equals(resultCode.getAsString())) {
                    h.onRequestFinish((ApiRequest) httpRequest, response, retObject);
                } else {
                    // token invalid
                    if (TOKEN_INVALID_STATUS.equals(resultCode.getAsString()) ||
                            NO_TOKEN_STATUS.equals(resultCode.getAsString())) {
                        Intent intent = new Intent(TOKEN_INVALID_ACTION);
                        // The message is result_msg from the ResultModel decoded from the whole
                        // reply, not from body.
                        intent.putExtra("message", response.getResultModel().result_msg);
                        LocalBroadcastManager.getInstance(QCApplication.getInstance()).sendBroadcast(intent);
                    } else {
                        h.onRequestFailed((ApiRequest) httpRequest, response, resultCode.getAsString());
                    }
                }
            } else {
                // Non-2xx statuses, including 0 for a connection failure, and 2xx replies with no
                // JSON object body pass the status code as the error message.
                h.onRequestFailed((ApiRequest) httpRequest, response,
                        response.getStatusCode() + "");
            }
        }

    }
}
