/*
 * Callback contract that receives a numeric code together with a result string.
 */
package com.velnoza.zyk.http;

public interface ResponseData {

    public void getResponseData(int code, String result);
}
