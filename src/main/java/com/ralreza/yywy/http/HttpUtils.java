/*
 * Sends a GET request for the given URL through OkGo and passes the response to the supplied
 * callback, adding no headers or parameters.
 */
package com.ralreza.yywy.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;

public class HttpUtils {


    /**
     * GET请求
     * @param url url
     */
    public static void sendGet(String url, Callback callback){
        OkGo.<String>get(url)//请求方式和请求url
        .execute(callback);
    }

}
