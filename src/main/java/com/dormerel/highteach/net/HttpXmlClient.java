/*
 * Sends a single HTTP GET or form-encoded POST with Apache HttpClient and returns the response
 * body as a string, or null when sending or reading fails. post and get each create their own
 * DefaultHttpClient and pass the request to invoke, which chains sendRequest and parseResponse.
 * They then shut down that client's connection manager.
 */
package com.dormerel.highteach.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpXmlClient {

    //判断设备是否是模拟器
    String qemuPropCommand = "getprop ro.kernel.qemu";

    /**
     * post请求
     *
     * @param url
     * @return 响应数据
     */
    public static String post(String url, Map<String, String> paramsMap) {
        // A new client per call means no connections or cookies carry over from one request to the
        // next.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpUriRequest postRequest = postForm(url, paramsMap);
        String result = invoke(httpClient, postRequest);
        // Shutdown happens only after invoke has read the whole body into a string, so the result
        // is complete before connections close.
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * get请求
     *
     * @param url
     * @return 响应数据
     */
    public static String get(String url) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpUriRequest getRequest = new HttpGet(url);
        String result = invoke(httpClient, getRequest);
        httpClient.getConnectionManager().shutdown();
        return result;
    }


    private static String invoke(DefaultHttpClient httpclient, HttpUriRequest request) {
        HttpResponse response = sendRequest(httpclient, request);
        return parseResponse(response);
    }


    private static String parseResponse(HttpResponse response) {
        // A null response, meaning execute threw inside sendRequest, is passed on as a null
        // result.
        if (response == null) return null;
        HttpEntity entity = response.getEntity();
        EntityUtils.getContentCharSet(entity);

        String html = null;
        try {
            // The body is returned whatever the status code, because the status line is not
            // inspected here.
            html = EntityUtils.toString(entity);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html;
    }

    private static HttpResponse sendRequest(DefaultHttpClient httpclient, HttpUriRequest request) {
        HttpResponse response = null;
        try {
            response = httpclient.execute(request);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /*
     * Post表单信息
     */
    private static HttpPost postForm(String url, Map<String, String> params) {

        HttpPost httpost = new HttpPost(url);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // Each map entry becomes one pair; HashMap iteration order is not fixed, so field order in
        // the body can vary, and an empty map gives an empty body.
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            nvps.add(new BasicNameValuePair(key, params.get(key)));
        }

        try {
            // Names and values are URL-encoded as UTF-8, so for example a space becomes "+".
            httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return httpost;
    }


}
