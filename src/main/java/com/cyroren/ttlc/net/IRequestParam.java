/*
 * Lets a request object report its method code and build its URL.
 */
package com.cyroren.ttlc.net;

/**
 * 本接口内规定了requestUrl 及参数 为获取数据源做准备
 */
public interface IRequestParam
{
    public int requestMethod();

    public String buildRequestUrl();
}
