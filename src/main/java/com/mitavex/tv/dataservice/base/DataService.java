package com.mitavex.tv.dataservice.base;

/**
 * Runs requests of type Q and reports responses of type R to a handler.
 */
public interface DataService<Q, R> {

    void exec(Q request, RequestHandler<Q, R> handler);

    void abort(Q request, RequestHandler<Q, R> handler, boolean mayInterruptIfRunning);
}
