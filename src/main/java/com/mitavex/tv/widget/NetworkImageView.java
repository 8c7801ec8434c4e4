package com.mitavex.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.request.BasicImageRequest;
import com.mitavex.tv.dataservice.request.ImageRequest;
import com.mitavex.tv.dataservice.response.ImageResponse;
import com.mitavex.tv.dataservice.service.ImageService;
import com.mitavex.tv.youpin.R;

/**
 * 自定义的网络图片控件,此控件仅支持HTTP及HTTPS的图片请求，其他协议的图片地址请不要使用本控件
 *
 */
public class NetworkImageView extends ImageView implements
        RequestHandler<ImageRequest, ImageResponse> {

    /**
     * Fetched from the application on first use and then kept by this view.
     */
    private ImageService imageService;

    /**
     * 请求的图片的路径
     */
    private String url;

    /**
     * <p>Is an imageRequest in flight?</p>
     */
    protected ImageRequest imageRequest;

    /**
     * <p>The {@code ImageView}'s original {@code ScaleType}.</p>
     */
    protected ScaleType savedScaleType;

    /**
     * <p>Have we altered this {@code ImageView}'s {@code ScaleType} since
     * we've saved it?</p>
     */
    protected boolean hasSavedScaleType;

    /**
     * <p>Are we currently showing a placeholder?</p>
     */
    protected boolean currentPlaceholder;

    /**
     * 当url为空或者null的时候要显示的占位图ID
     */
    protected int placeholderEmpty;

    /**
     * 当ImageView被加载
     */
    protected int placeholderLoading;

    /**
     * 当加载出错的时候要显示的占位图ID
     */
    protected int placeholderError;

    /**
     * Is the ImageView currently attached to a window?
     */
    protected boolean attached;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // read styledAttributes
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.NetworkImageView);

        // An absent attribute gives 0, meaning no resource.
        placeholderEmpty = styledAttributes.getResourceId(R.styleable.NetworkImageView_placeholderEmpty, 0);
        placeholderLoading = styledAttributes.getResourceId(R.styleable.NetworkImageView_placeholderLoading, 0);
        placeholderError = styledAttributes.getResourceId(R.styleable.NetworkImageView_placeholderError, 0);

        styledAttributes.recycle();
    }

    /**
     * Sets the resource id of the drawable to be used when the url is empty or
     * null.
     */
    public void setPlaceholderEmpty(int resId) {
        this.placeholderEmpty = resId;
    }

    /**
     * sets the resource id of the drawable to be used when the image is
     * loading.
     */
    public void setPlaceholderLoading(int resId) {
        this.placeholderLoading = resId;
    }

    /**
     * Sets the resource id of the drawable to be used when the download fails.
     */
    public void setPlaceholderError(int resId) {
        this.placeholderError = resId;
    }

    /**
     * <p>Sets the placeholder to display, setting the image's
     * {@code ScaleType} to {@code FIT_XY}.</p>
     *
     * @param imgResId the ID of the resource to use as the placeholder
     */
    public void setPlaceHolder(int imgResId) {
        // The real scale type is captured only once, on the first switch to a placeholder, so
        // repeated placeholders never overwrite it with FIT_XY.
        if (!currentPlaceholder) {
            if (!hasSavedScaleType) {
                savedScaleType = getScaleType();
                hasSavedScaleType = true;
            }
            setScaleType(ScaleType.FIT_XY);
        }
        currentPlaceholder = true;
        super.setImageResource(imgResId);
    }

    /**
     * <p>Get the application's global {@code ImageService}.</p>
     *
     * <p>Overrideable to allow subclasses to use their own as needed.</p>
     *
     * @return the application's {@code ImageService}
     */
    protected ImageService getImageService() {
        synchronized (NetworkImageView.class) {
            if (imageService == null)
                imageService = QCApplication.getInstance().getImageService();
            return imageService;
        }
    }

    /**
     * <p>Set the {@code url} to of the image that should be loaded into this
     * {@code ImageView}. Note that calling this will immediately trigger a
     * request to the specified {@code url}.</p>
     *
     * @param url the URL of the image that should be loaded into this view;
     *            {@code null} only stores the value and requests nothing
     */
    public void setImageUrl(String url) {
        this.url = url;
        if (null == url) {
            return;
        }
        // The tag records the latest url; onRequestFinish compares against it so a bitmap for an
        // earlier url is not shown.
        setTag(this.url);
        requestImage();
    }

    /**
     * <p>Request that we load the image for the currently set url.</p>
     *
     * <p>This has no effect if this view is not currently attached
     * to a window. This allows us to defer requests for
     * images for {@code ListView} items which are not
     * currently just being shown to the user.</p>
     */
    protected boolean requestImage() {
        // Nothing is requested while detached or hidden; onAttachedToWindow, or the window
        // becoming visible, calls this again.
        if (!attached) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            setPlaceHolder(placeholderEmpty);
            return true;
        }
        setPlaceHolder(placeholderLoading);
        // Other schemes keep the loading placeholder up and send no request.
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            return false;
        // Replacing the field makes callbacks for any earlier request fail the identity check in
        // onRequestFinish.
        imageRequest = new BasicImageRequest(url);
        getImageService().exec(imageRequest, this);
        return true;
    }

    /**
     * <p>Abort any in flight image request.</p>
     *
     * <p>This has no effect if no image is in the process of being
     * asynchronously loaded.</p>
     */
    protected boolean abortRequest() {
        if (null == url) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            return false;
        if (null != imageRequest) {
            getImageService().abort(imageRequest, this, true);
            imageRequest = null;
        }
        // Returns true for an http(s) url even when no request was in flight.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Restores the scale type saved by setPlaceHolder; only a bitmap set through this method
        // clears the placeholder state.
        if (hasSavedScaleType) {
            setScaleType(savedScaleType);
        }
        currentPlaceholder = false;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        requestImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        abortRequest();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window is treated like detaching: the load is aborted and restarts from
        // scratch when the window is visible again.
        if (visibility == View.VISIBLE) {
            attached = true;
            requestImage();
        } else {
            attached = false;
            abortRequest();
        }
    }

    @Override
    public void onRequestStart(ImageRequest request) {

    }

    @Override
    public void onRequestFinish(ImageRequest request, ImageResponse result,
                                JsonObject data) {

        // Results for a request that is no longer current are dropped.
        if (request == imageRequest) {
            Bitmap bitmap = result.getBitmap();
            // A null bitmap shows the error placeholder; a bitmap whose url no longer matches the
            // tag is discarded without changing the image.
            if (null == bitmap) {
                setPlaceHolder(placeholderError);
            } else if (request.getUrl().equals(String.valueOf(getTag()))) {
                setImageBitmap(bitmap);
            }
            imageRequest = null;
        }
    }

    @Override
    public void onRequestFailed(ImageRequest request, ImageResponse result,
                                String failedReason) {

        // A failure only clears the pending request; the loading placeholder stays, since the
        // error placeholder is shown only when a request finishes with no bitmap.
        if (request == imageRequest) {
            imageRequest = null;
        }
    }

    @Override
    public void onRequestProgress(ImageRequest request, int progress,
                                  int totleSize) {

    }

}
