/*
 * Reply to a third-party login that Gson fills by field name and that is read through getters
 * only; every field, hasAddress included, arrives as a string.
 */
package com.solnelor.huishouuser.bean;

public class ThirdLoginBean {
    private String id;
    private String name;
    private String hasAddress;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHasAddress() {
        return hasAddress;
    }

    public String getUrl() {
        return url;
    }
}
