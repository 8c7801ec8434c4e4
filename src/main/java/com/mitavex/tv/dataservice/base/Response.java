package com.mitavex.tv.dataservice.base;

/**
 * Raw outcome of a request: the body on success, the error body otherwise (either may be null).
 */
public interface Response {

    byte[] getResult();

    byte[] getError();
}
