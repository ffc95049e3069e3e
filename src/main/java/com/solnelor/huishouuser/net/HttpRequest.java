/*
 * Holds the server base URL. It is read once when the class loads, so setting the property later
 * has no effect.
 */
package com.solnelor.huishouuser.net;

public class HttpRequest {
    /**
     * 商城服务器地址，以 / 结尾；系统属性 huishou.host 可以指向本机的服务器
     */
    public static final String HOST_URL = System.getProperty("huishou.host", "http://shop.example/");
}
