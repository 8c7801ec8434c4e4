/*
 * Serves image requests from a cache by URL, falling back to a shared HttpService. On a cache miss
 * the request is recorded in runningRequests, and one shared httpHandler routes each HTTP callback
 * back to the caller's handler through that map. A finished download is handed to a DecodeTask,
 * which decodes a downsampled bitmap off the main thread, caches it, and then removes the entry
 * and notifies the caller. Failures remove the entry and report the HTTP response without a
 * bitmap.
 */
package com.mitavex.tv.dataservice.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.cache.ImageCache;
import com.mitavex.tv.dataservice.base.DataService;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.request.HttpRequest;
import com.mitavex.tv.dataservice.request.ImageRequest;
import com.mitavex.tv.dataservice.response.BasicImageResponse;
import com.mitavex.tv.dataservice.response.HttpResponse;
import com.mitavex.tv.dataservice.response.ImageResponse;
import com.mitavex.tv.utils.QCLog;
import com.mitavex.tv.utils.ScreenUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageService implements DataService<ImageRequest, ImageResponse> {
    /**
     * Longest-edge target in dip; decodeToBitmap converts it to pixels to pick the sample size.
     */
    private static final int DEFAULT_IMAGE_SIZE = 76; // unit: dip

    private HttpService httpService;
    protected Executor executor;
    private ImageCache imageCache;
    /**
     * Keyed by the request object and shared by exec, abort and every callback; an entry lives
     * from exec until the failure callback, the end of decoding, or abort.
     */
    private final ConcurrentHashMap<HttpRequest, Entity> runningRequests = new ConcurrentHashMap<>();

    public ImageService() {
        // Two core threads and an unbounded queue, so tasks beyond two running wait in the queue
        // rather than starting more threads.
        this.executor = new ThreadPoolExecutor(2, 6, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        imageCache = ImageCache.getInstance(QCApplication.getInstance());
    }

    public ImageService(Executor executor) {
        this.executor = executor;
        imageCache = ImageCache.getInstance(QCApplication.getInstance());
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share a single HttpService.
     */
    public synchronized HttpService getHttpService() {
        if (httpService == null) {
            httpService = new HttpService();
        }
        return httpService;
    }

    public void exec(ImageRequest request, RequestHandler<ImageRequest, ImageResponse> handler) {
        // A cache hit completes synchronously on the calling thread with status 200 and null
        // header, result and error.
        Bitmap bitmap = imageCache.get(request.getUrl());
        if (bitmap != null) {  // fromCache
            BasicImageResponse imageResponse = new BasicImageResponse(HttpURLConnection.HTTP_OK, null, null, null);
            imageResponse.setBitmap(bitmap);
            handler.onRequestFinish(request, imageResponse, null);
        } else {
            Entity entity = new Entity(request, handler);
            // putIfAbsent rejects a request equal to one still running; it is only logged, and its
            // handler is never called.
            Entity existed = runningRequests.putIfAbsent(request, entity);
            if (existed == null) {
                getHttpService().exec(request, httpHandler);
            } else {
                QCLog.e("api", "cannot exec duplicate request (same instance)");
            }
        }
    }

    @Override
    public void abort(ImageRequest request, RequestHandler<ImageRequest, ImageResponse> handler, boolean interrupt) {
        getHttpService().abort(request, httpHandler, interrupt);
        // Removing after the abort lets the same request be executed again.
        runningRequests.remove(request);
    }

    /**
     * One handler serves every request; it finds the caller's handler and stored response through
     * runningRequests.
     */
    private final RequestHandler<HttpRequest, HttpResponse> httpHandler = new RequestHandler<HttpRequest, HttpResponse>() {
        @Override
        public void onRequestStart(HttpRequest request) {
            Entity entity = runningRequests.get(request);
            // A null caller handler means start and progress callbacks are simply dropped.
            if (entity.handler == null) {
                return;
            }
            entity.handler.onRequestStart((ImageRequest) request);
        }

        @Override
        public void onRequestProgress(HttpRequest request, int numBytes, int totalBytes) {
            Entity entity = runningRequests.get(request);
            if (entity.handler == null) {
                return;
            }
            entity.handler.onRequestProgress((ImageRequest) request, numBytes, totalBytes);

        }

        @Override
        public void onRequestFinish(HttpRequest request, HttpResponse response, JsonObject json) {
            Entity entity = runningRequests.get(request);
            // The entry stays in the map while decoding, so an equal request is still rejected
            // until the decode completes.
            entity.response = response;
            // doInBackground runs off the main thread; onPostExecute then delivers the result on
            // the main thread.
            new DecodeTask(entity).execute();
        }

        @Override
        public void onRequestFailed(HttpRequest request, HttpResponse response, String exceptionMessage) {
            Entity entity = runningRequests.get(request);
            // The two-argument remove deletes the mapping only while it still points to this
            // entity.
            runningRequests.remove(request, entity);
            if (entity.handler == null) {
                return;
            }
            // A failure is reported through onRequestFinish, with the HTTP fields and no bitmap.
            BasicImageResponse imageResponse = new BasicImageResponse(
                    response.getStatusCode(), response.getHeader(), response.getResult(), response.getError());
            entity.handler.onRequestFinish((ImageRequest) request, imageResponse, null);
        }
    };

    public class DecodeTask extends AsyncTask<Void, Integer, Bitmap> {
        private Entity decodeEntity;
        public DecodeTask(Entity decodeEntity) {
            this.decodeEntity = decodeEntity;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = decodeToBitmap(decodeEntity.response.getResult());
            if (bitmap != null) {
                // Caching before delivery lets a later exec for the same URL complete from the
                // cache.
                imageCache.put(decodeEntity.request.getUrl(), bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Removed before notifying, so the handler may reissue the same request.
            runningRequests.remove(decodeEntity.request, decodeEntity);
            BasicImageResponse imageResponse = new BasicImageResponse(
                decodeEntity.response.getStatusCode(), decodeEntity.response.getHeader(), decodeEntity.response.getResult(), decodeEntity.response.getError());
            if (bitmap != null) {
                imageResponse.setBitmap(bitmap);
            }
            decodeEntity.handler.onRequestFinish((ImageRequest) decodeEntity.request, imageResponse, null);
        }
    }

    /**
     * Two passes: the first reads only the bounds, and the second decodes with a sample size.
     * Example: with maxSize 152 px, a 1920-pixel-wide image gives 1920/152 = 12 and be = 13, while
     * a 100-pixel image gives 0 and be = 1 (full size). Null data, or a zero maxSize, throws
     * inside the first try and returns null.
     */
    private Bitmap decodeToBitmap(byte[] data) {
        Bitmap bitmap = null;
        int maxSize = ScreenUtils.dip2px(QCApplication.getInstance(), DEFAULT_IMAGE_SIZE);
        int be;
        try {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, ops);
            int originalWidth = ops.outWidth;
            int originalHeight = ops.outHeight;
            int originalSize = (originalWidth > originalHeight) ? originalWidth : originalHeight;
            be = (originalSize / maxSize);
            // The increment keeps be at 1 or more; unreadable data reports -1 bounds, giving be =
            // 1, and the second decode then yields null.
            be++;
        } catch (Exception e) {
            return null;
        }
        try {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inSampleSize = be;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, ops);
        } catch (OutOfMemoryError e) {
            // Out of memory is swallowed, so the caller receives a response without a bitmap.
            System.gc();
        }
        return bitmap;
    }

    /**
     * Ties a request to its caller's handler and, once it arrives, the HTTP response used by
     * DecodeTask.
     */
    public class Entity {
        public HttpRequest request;
        public RequestHandler<ImageRequest, ImageResponse> handler;
        public HttpResponse response;
        public Entity(HttpRequest request, RequestHandler<ImageRequest, ImageResponse> handler) {
            this.request = request;
            this.handler = handler;
        }
    }

    public void clearCache() {
        imageCache.clear();
        imageCache = ImageCache.getInstance(QCApplication.getInstance());
    }

    public long getDiskCacheSize() {
        return imageCache.getDiskCacheSize();
    }
}
