/*
 * Gson fills these public fields by name, and data is always deserialised as a list of T.
 */
package com.solnelor.huishouuser.net.requestEntity;

import java.util.List;

/**
 * 商城服务器的统一应答
 */
public class CommonEntity<T> {
    public String status;
    public boolean success;
    public String msg;
    public List<T> data;
}
