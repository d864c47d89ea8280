/*
 * Runs blocking HTTP GET requests on the Looper this Handler is built with, then hands each result
 * back on the main thread. A message carries the request type in what, the URL in its bundle under
 * "url", and the callback in obj. A static lock guards a shared set of pending callbacks. httpGet
 * adds to the set before connecting and disconnect removes from it. Delivery on the main thread
 * calls back only if the callback is still in the set, so disconnect cancels the reply but not the
 * request.
 */
package com.JW99593311.JWQJGamePlaza03.comm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public class DWHttpHelper extends Handler {
    private static ReentrantLock s_lock = new ReentrantLock();
    /**
     * Pending callbacks. Removing one here is what stops a late reply from reaching that caller.
     */
    private static HashSet<DWUtil.HttpCallback> s_requestSet = new HashSet<>();
    DWHttpHelper(Looper loop) {
        super(loop);
    }

    public static void disconnect(DWUtil.HttpCallback session) {
        s_lock.lock();
        s_requestSet.remove(session);
        s_lock.unlock();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        // The request runs synchronously on the thread of the looper passed to the constructor.
        httpGet(msg.what, bundle.getString("url"), (DWUtil.HttpCallback) msg.obj);
    }

    public void httpGet(final int requestType, String strUrl, final DWUtil.HttpCallback callback) {
        // These defaults are delivered when the request throws: an empty body and code -1.
        String back = "";
        int resultCode = -1;
        s_lock.lock();
        s_requestSet.add(callback);
        s_lock.unlock();
        HttpURLConnection httpConn = null;
        try {
            DWUtil.logc("strUrl-------  "+strUrl);
            URL url = new URL(strUrl);
            //建立连接
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(5000);
            httpConn.setUseCaches(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");

            int respondcode = httpConn.getResponseCode();
            if (respondcode ==HttpURLConnection.HTTP_OK) {
                InputStreamReader isr = new InputStreamReader(httpConn.getInputStream());
                // resultCode becomes 0 only on HTTP 200. Any other status keeps -1 and puts "错误码："
                // followed by the status into the body, for example "错误码：404".
                resultCode = 0;
                BufferedReader bufferedReader = new BufferedReader(isr);
                String inputLine  = null;
                while (((inputLine = bufferedReader.readLine()) != null)){
                    // Lines are joined without their line breaks, so "a\nb" arrives as "ab".
                    back += inputLine;
                }
                DWUtil.logc("resultStr-------" + back);

            }else {//非200处理
                DWUtil.logc("request net error " +"错误码："+respondcode);
                back = "错误码："+respondcode;
            }
        } catch (Exception  e) {
            //异常连接处理
            e.printStackTrace();
            DWUtil.logc("request connect fail " + e.getMessage());
        } finally {
            if (httpConn != null)
                httpConn.disconnect();
        }

        final int resultCodeForCallback = resultCode;
        final String resultStr = back;
        DWUtil.runMainThread(new Runnable() {
            @Override
            public void run() {
                // A null callback means the caller wants no reply, and nothing is delivered.
                if (callback != null) {
                    s_lock.lock();
                    // The check and the removal happen together under the lock. The lock is
                    // released before the callback runs, so caller code never executes while
                    // holding it.
                    if(s_requestSet.contains(callback)) {
                        s_requestSet.remove(callback);
                        s_lock.unlock();
                        callback.httpCallback(requestType, resultCodeForCallback, resultStr);
                    } else {
                        s_lock.unlock();
                    }
                }
            }
        });
    }
}
