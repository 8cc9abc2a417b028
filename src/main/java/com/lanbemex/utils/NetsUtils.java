/*
 * Sends HTTP GET, POST, PUT and DELETE requests with User-Agent and Auth headers from MdjUtils,
 * and hands back either the AES-decrypted response body or an error text through an Android
 * Handler message. Each public method wraps one request in a MyAsyncTask, and its doInBackground
 * does all the work. It builds the request and creates a new HttpClient with 15-second timeouts.
 * It runs the request, decrypts a 200 body with AESUtils using the shared key and IV, and posts
 * the string with the caller's what code. The methods return nothing, so the Handler message is
 * the only result, and both success and failure paths send one. No client or connection is reused
 * between calls.
 */
package com.lanbemex.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetsUtils {
    /*连接超时时间*/
    protected static final int TIME_CONNECTION_OUT = 15 * 1000;
    /*获取数据的超时时间*/
    protected static final int TIME_SO_OUT = 15 * 1000;

    /*响应解密用的AES密钥和向量*/
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    private static final String AES_IV = "AES_IV_PLACEHOLDER";

    /**
     * The map feeds only the Auth header and a log line and is not added to the URL, so any query
     * parameters must already be in url. On every failure path the Handler gets a text that starts
     * with "exception:".
     */
    public static void requestGetAES(final Context context, final LinkedHashMap<String, String> map,
            final String url,
            final Handler handler,
            final int what) {
        Log.d("dev", "requestGetAES ");
        // onPreExecute and onPostExecute stay empty; the whole request, including posting to the
        // Handler, happens in doInBackground.
        MyAsyncTask getAesTask = new MyAsyncTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {

                HttpGet httpRequest = new HttpGet(url);
                MdjLog.logE("dev", "requestGetAES url = " + url);
                // map must be non-null here, because this call sits before the try block that
                // turns exceptions into Handler messages.
                MdjLog.logE("dev", "requestGetAES map :" + map.toString());
                try {

                    // Because the header calls are inside the try, an exception while building
                    // them is reported through the Handler with the 未知网络错误 text.
                    httpRequest.setHeader("User-Agent", MdjUtils.getMdjUserAgent(context));
                    httpRequest.setHeader("Auth", MdjUtils.getMDJAuth(map));

                    // A fresh DefaultHttpClient per call, so the timeouts set on its params below
                    // apply only to this request.
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT,
                            TIME_CONNECTION_OUT);
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT,
                            TIME_SO_OUT);
                    // Blocks until the response arrives or a timeout fires; a timeout jumps to the
                    // matching catch below.
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    int statusCode = httpResponse.getStatusLine()
                            .getStatusCode();
                    // Only exactly 200 counts as success; a 201 or 204 goes to the else branch and
                    // is reported as an error with its code.
                    if (statusCode == HttpStatus.SC_OK) {
                        MdjLog.logE("dev", "requestGetAES statusCode == 200");
                        // Uses the charset from the response's Content-Type and falls back to
                        // UTF-8 when none is given.
                        String strResult =
                                EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                        MdjLog.logE("dev", "requestGetAES rsp before decrypt:" + strResult);
                        // Default error text, kept only when the body string is null; otherwise
                        // the decrypt result overwrites it.
                        String result = "exception: \"null data from server!\"";
                        if (strResult != null) {
                            //对返回值结果 进行解密

                            result = AESUtils.decrypt(strResult, AES_KEY, AES_IV);
                            MdjLog.logE("dev", "requestGetAES rsp: after decrypt:" + result);
                            // A null from AESUtils.decrypt becomes a readable error, so on the 200
                            // path the Handler never gets a null obj.
                            if (result == null) {
                                result = "exception: \"fail to decrypt data\"";
                            }
                        }
                        handler.sendMessage(handler.obtainMessage(what, result));
                    } else {
                        MdjLog.logE("dev",
                                "requestGetAES statusCode != 200 statusCode = " + statusCode);
                        // A 500 reply, for example, sends "exception:服务器返回码：500".
                        handler.sendMessage(
                                handler.obtainMessage(what, "exception:服务器返回码：" + statusCode));
                    }
                    // Shutdown releases this client's connections and runs after the message has
                    // been sent on both status branches.
                    httpClient.getConnectionManager().shutdown();
                } catch (ConnectTimeoutException ce) {
                    // The two timeout catches must come before the Exception catch, as Java
                    // requires for subclasses, and this order keeps their specific messages.
                    ce.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "exception:连接超时，请检查网络再试"));
                } catch (SocketTimeoutException se) {
                    se.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "exception:socket超时，请检查网络再试"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure, such as an unresolvable host or an exception from
                    // AESUtils, is reported with the exception's message appended.
                    handler.sendMessage(handler.obtainMessage(what, "exception:未知网络错误：" + e.getMessage()));
                }
            }

            @Override
            public void onPostExecute() {
            }
        };
        getAesTask.execute();
    }



    /**
     * The parameters travel as a UTF-8 form body, and the Auth header is computed from the same
     * list, so the signed values and the sent values have one source. Error texts here carry no
     * "exception:" prefix.
     */
    public static void requestPostAES(final Context context, final String url,
            final List<NameValuePair> params, final Handler handler,
            final int what) {
        MyAsyncTask postAesTask = new MyAsyncTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                HttpPost httpRequest = new HttpPost(url);
                try {
                    // A null or empty list leaves the request without a body; the Auth header is
                    // still computed below.
                    if (params != null && params.size() > 0) {
                        httpRequest.setEntity(new UrlEncodedFormEntity(params,
                                HTTP.UTF_8));
                        MdjLog.logE("dev", "客户端发送请求: " + params.toString());
                    }
                    // The list that forms the body is also the input for getMDJAuth, once
                    // converted to a LinkedHashMap.
                    LinkedHashMap<String, String> map = MdjUtils.listToMap(params);
                    httpRequest.setHeader("User-Agent", MdjUtils.getMdjUserAgent(context));
                    httpRequest.setHeader("Auth", MdjUtils.getMDJAuth(map));
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT,
                            TIME_CONNECTION_OUT);
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT,
                            TIME_SO_OUT);
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    //服务器响应的状态码
                    int statusCode = httpResponse.getStatusLine()
                            .getStatusCode();
                    // Only 200 is read and decrypted.
                    if (statusCode == HttpStatus.SC_OK) {
                        String strResult =
                                EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                        MdjLog.logE("dev", "网络返回——解密前：  " + strResult);
                        // No null check follows: whatever AESUtils.decrypt returns, null included,
                        // becomes the message obj.
                        strResult = AESUtils.decrypt(strResult, AES_KEY, AES_IV);
                        MdjLog.logE("dev", "网络返回——解密后：  " + strResult);
                        handler.sendMessage(handler.obtainMessage(what, strResult));
                    } else {
                        // A 404 reply, for example, sends "http错误码：404".
                        handler.sendMessage(
                                handler.obtainMessage(what, "http错误码：" + statusCode));
                    }
                    // Same shutdown step as the GET path, after the message is sent.
                    httpClient.getConnectionManager().shutdown();
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "连接超时"));
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "读取超时"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Throwable.toString puts the exception class name before its message, unlike
                    // the GET path, which appends only getMessage().
                    handler.sendMessage(handler.obtainMessage(what, e.toString()));
                }
            }

            @Override
            public void onPostExecute() {
            }
        };
        postAesTask.execute();
    }

    /**
     * Same flow as requestPostAES but with HttpPut: UTF-8 form body, Auth header from the same
     * parameters, and the 200 body decrypted and passed on unchecked. The parameters are not
     * logged here.
     */
    public static void requestPutAES(final Context context, final String url,
            final List<NameValuePair> params, final Handler handler,
            final int what) {
        MyAsyncTask putAesTask = new MyAsyncTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                HttpPut httpRequest = new HttpPut(url);
                try {
                    // Null or empty params sends a PUT with no entity.
                    if (params != null && params.size() > 0) {
                        httpRequest.setEntity(new UrlEncodedFormEntity(params,
                                HTTP.UTF_8));
                    }
                    LinkedHashMap<String, String> map = MdjUtils.listToMap(params);
                    httpRequest.setHeader("User-Agent", MdjUtils.getMdjUserAgent(context));
                    httpRequest.setHeader("Auth", MdjUtils.getMDJAuth(map));
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT,
                            TIME_CONNECTION_OUT);
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT,
                            TIME_SO_OUT);
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    //服务器响应的状态码
                    int statusCode = httpResponse.getStatusLine()
                            .getStatusCode();
                    // Only 200 is read and decrypted; as in POST, a null decrypt result is sent as
                    // it is.
                    if (statusCode == HttpStatus.SC_OK) {
                        //读取响应的消息内容
                        String result =
                                EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                        //对返回值结果 进行解密

                        String decryptREsult = AESUtils.decrypt(result, AES_KEY,
                                AES_IV);

                        handler.sendMessage(
                                handler.obtainMessage(what, decryptREsult));
                    } else {
                        // A 401 reply, for example, sends "服务器返回:401".
                        handler.sendMessage(
                                handler.obtainMessage(what, "服务器返回:" + statusCode));
                    }
                    httpClient.getConnectionManager().shutdown();
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    // The connect-timeout text here is 链接超时, not the 连接超时 sent by requestPostAES.
                    handler.sendMessage(handler.obtainMessage(what, "链接超时"));
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "读取超时"));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, e.toString()));
                }
            }

            @Override
            public void onPostExecute() {
            }
        };
        putAesTask.execute();
    }

    /**
     * As in requestGetAES, the map only feeds the Auth header and is not sent. Unlike the other
     * three methods, this one builds its client with getNewHttpClient, which adds HTTP/1.1, UTF-8
     * and a thread-safe connection manager.
     */
    public static void requestDeleteAES(final Context context,
            final LinkedHashMap<String, String> map,
            final String url,
            final Handler handler,
            final int what) {
        MyAsyncTask deleteAesTask = new MyAsyncTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {

                HttpDelete httpRequest = new HttpDelete(url);

                try {

                    httpRequest.setHeader("User-Agent", MdjUtils.getMdjUserAgent(context));
                    httpRequest.setHeader("Auth", MdjUtils.getMDJAuth(map));

                    // The timeouts below go into the same params object that getNewHttpClient
                    // filled, next to its version and charset settings.
                    HttpClient httpClient = getNewHttpClient();
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT,
                            TIME_CONNECTION_OUT);
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT,
                            TIME_SO_OUT);
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    int statusCode = httpResponse.getStatusLine()
                            .getStatusCode();
                    // A 200 body is decrypted and forwarded unchecked; other codes send "服务器返回:"
                    // plus the code, the same text as requestPutAES.
                    if (statusCode == HttpStatus.SC_OK) {
                        String result =
                                EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                        //对返回值结果 进行解密

                        String decryptREsult = AESUtils.decrypt(result, AES_KEY,
                                AES_IV);

                        handler.sendMessage(handler.obtainMessage(what, decryptREsult));
                    } else {
                        handler.sendMessage(
                                handler.obtainMessage(what, "服务器返回:" + statusCode));
                    }
                    // Shuts down the ThreadSafeClientConnManager created for this call; nothing
                    // else holds a reference to it.
                    httpClient.getConnectionManager().shutdown();
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "链接超时"));
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "读取超时"));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, e.toString()));
                }
            }

            @Override
            public void onPostExecute() {
            }
        };
        deleteAesTask.execute();
    }

    /**
     * 使用系统默认SSL工厂的HttpClient，失败时退回默认HttpClient
     */

    private static HttpClient getNewHttpClient() {
        try {
            // The library's default SSL socket factory handles https; nothing here changes its
            // trust or hostname settings.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            // The returned client keeps this params object, so a caller's later
            // getParams().setParameter calls write into it.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            // 80 and 443 are the ports used when the URL gives none; a URL with a scheme other
            // than http or https fails at execute.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // A pooled, thread-safe manager bound to this registry, which lives as long as the
            // returned client.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any failure while building the custom setup yields a plain DefaultHttpClient, so the
            // caller always gets a client.
            return new DefaultHttpClient();
        }
    }
}
