/*
 * Base for MyOkHttp callbacks: the caller fixes T, and MyOkHttp passes onOK the parsed result or
 * onFailed the error, both on the main thread.
 */
package com.solnelor.huishouuser.ok_http_tools;

import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonObjectCallback<T> {
    /**
     * Reads T from the direct superclass. An anonymous GsonObjectCallback<VersionBean> yields
     * VersionBean; a superclass without a type argument makes the cast throw.
     */
    Type getResultType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onOK(T t);

    public abstract void onFailed(Request request, IOException e);
}
