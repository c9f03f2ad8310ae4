/*
 * Turns a JSON string into an object, given the request URL.
 */
package com.cyroren.ttlc.net.pscontrol;

public interface IDeliverParser {
    public Object deliverJson(String json, String requestUrl);
}
