/*
 * The answer to a key request: a code and a nested Data that holds the app key and salt. Both are
 * read through getters only.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

/**
 * The app key and salt for calls to the shop server.
 */
public class TokenMeta implements Serializable {

    int code;
    TokenMeta.Data data;

    public int getCode() {
        return code;
    }

    public TokenMeta.Data getData() {
        return data;
    }

    /**
     * Static nested, so a Data can exist without an outer TokenMeta.
     */
    public static class Data implements Serializable {

        String app_key;
        String salt;

        public String getApp_key() {
            return app_key;
        }

        public String getSalt() {
            return salt;
        }
    }
}
