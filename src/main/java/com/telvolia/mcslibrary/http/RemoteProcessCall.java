/*
 * Plain mutable holder for one SOAP call's namespace, endpoint, method and named parameters, read
 * by RemoteCaller.call.
 */
package com.telvolia.mcslibrary.http;

import java.util.Map;

/** 一次远程调用：命名空间、服务地址、方法名和参数 */
public class RemoteProcessCall {
    public String Namespace;
    public String Remote;
    public String Method;
    public Map<String, Object> Params;
}
