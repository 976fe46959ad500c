/*
 * Converts any Throwable into an ApiException carrying a numeric code and a display message chosen
 * by the exception's type. ThrowableToErrorMapper calls it for each error that ends a request
 * chain.
 */
package com.solnorel.procg.network.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public   class ApiExceptionFactory {


        public static ApiException wrap(Throwable source) {
                ApiException target = new ApiException(source);
                // HttpException and connection or socket-timeout failures share code 2 but get
                // different display strings. JSON and text parse failures get 3, DataException
                // gets 5 and unknown hosts get 6.
                if (source instanceof HttpException) {
                        target.setCode(2);
                        target.setDisplayMessage("\u7cfb\u7edf\u5f02\u5e38");
                }
                else if(source instanceof  DataException){
                        target.setCode(5);
                        target.setDisplayMessage(source.getMessage());
                }
                else if(source instanceof ConnectException || source instanceof SocketTimeoutException){
                        target.setCode(2);
                        target.setDisplayMessage("\u8fde\u63a5\u5931\u8d25");
                }
                else if ((source instanceof JsonParseException) || (source instanceof JSONException) || (source instanceof ParseException)){
                        target.setCode(3);
                        target.setDisplayMessage("gson\u89e3\u6790\u5931\u8d25");
                }
                else if(source instanceof UnknownHostException){
                        target.setCode(6);
                        target.setDisplayMessage("\u65e0\u6cd5\u89e3\u6790\u8be5\u57df\u540d");
                }
                else {
                        // Fallback code 4 reuses the source's own message, which may be null, just
                        // as the DataException branch does.
                        target.setCode(4);
                        target.setDisplayMessage(source.getMessage());
                }

                return target;
        }
}
