/*
 * Converts JSON, either raw text or an org.json JSONObject, into an object.
 */
package com.cyroren.ttlc.net.pscontrol;

import org.json.JSONObject;

public interface Parser {
    public Object fromJson(String json);
    public Object fromJson(JSONObject json);
}
