/*
 * Stand-in for the afinal HTTP helper's callback (net.tsz.afinal.http.AjaxCallBack), with only the
 * members this app calls. Subclasses override the methods and call super, so the bodies are empty.
 */
package net.tsz.afinal.http;

/**
 * Progress and result callbacks of a FinalHttp request, all called on the main thread.
 *
 * @param <T> the result type (a File for download)
 */
public abstract class AjaxCallBack<T> {

    /** The request is starting. */
    public void onStart() {
    }

    /**
     * Bytes have arrived.
     *
     * @param count   total length in bytes, or -1 when the server does not say
     * @param current bytes received so far
     */
    public void onLoading(long count, long current) {
    }

    /** The request finished; t is its result. */
    public void onSuccess(T t) {
    }

    /**
     * The request failed.
     *
     * @param t       the cause
     * @param errorNo the HTTP status, or 0 when there was no HTTP answer
     * @param strMsg  a short description
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
