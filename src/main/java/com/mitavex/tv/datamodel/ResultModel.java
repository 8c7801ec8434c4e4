package com.mitavex.tv.datamodel;

/**
 * The result part of an API answer: result_code 0 means success.
 */
public class ResultModel {
    public int result_code;
    public String result_msg;
}
