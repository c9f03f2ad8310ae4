/*
 * Shared response constants: the data key and numeric codes 0 and 200.
 */
package com.cyroren.ttlc.net;

public class ResultCode
{
    public static final String DATA = "data";
    public static final int CODE_0 = 0;
    public static final int SUCCESS = 200;
}
