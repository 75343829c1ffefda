/*
 * Shows one of two remote HTML pages in a WebView, picked by the title passed in the intent, and
 * falls back to bundled raw-resource HTML when loading fails. onCreate reads the title and raw
 * resource id from the extras, configures the WebView, shows a progress dialog and starts the
 * load. The webViewClient callbacks dismiss the dialog when the page finishes or fails. On failure
 * they replace the content with the text that loadWordsSingle reads from that raw resource.
 */
package com.dormerel.highteach.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormerel.highteach.BaseActivity;
import com.renvonor.englishfour.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class YinsishengmingActivity extends BaseActivity {
    private WebView mWebView;
    private String unitName ;
    private int rawId ;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsishengming_webview);
        mWebView = (WebView) findViewById(R.id.web_view);
        // The starting intent must carry extras with unitName and explainRawId. unitName serves as
        // the title and picks the page; explainRawId is the raw resource shown on error.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        unitName = bundle.getString("unitName");
        setTopbarTitle(unitName);
        rawId = bundle.getInt("explainRawId");
        // Clearing the cache, disk files included, makes each visit fetch the page from the
        // network again.
        mWebView.clearCache(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is allowed in Lollipop and above
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true); //设置js可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许javascript调用window.open
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        mWebView.setWebViewClient(webViewClient);
        showProgressDialog();
        // Only an exact match with this title string loads the first page; any other title,
        // including a misspelt one, loads the second.
        if (unitName.equals("隐私政策")){
            mWebView.loadUrl("http://pages.example/yinsi02/en_four_yinsi.html");
        }else {
            mWebView.loadUrl("http://pages.example/yinsi02/en_four_xieyi.html");
        }
    }


    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            stopProgressDialog();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            stopProgressDialog();
            // Only main-frame failures swap in the bundled HTML, so a failing image or script
            // leaves the loaded page in place.
            if (request.isForMainFrame()) {
                view.loadDataWithBaseURL(null,loadWordsSingle(rawId),"text/html","utf-8",null);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            stopProgressDialog();
            // HTTP error statuses on the main frame, such as 404 or 500, also trigger the bundled
            // fallback.
            if (request.isForMainFrame()) {
                view.loadDataWithBaseURL(null,loadWordsSingle(rawId),"text/html","utf-8",null);
            }
        }

        // Older callback signature for devices below API 23; it has no request to inspect, so
        // every error reported through it replaces the page.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            stopProgressDialog();
            view.loadDataWithBaseURL(null,loadWordsSingle(rawId),"text/html","utf-8",null);
        }
    };


    /**
     * Reads the raw resource as UTF-8 line by line, trimming each line and ending it with a
     * newline, so "  <p>Hi</p>  " becomes "<p>Hi</p>\n"; an empty resource yields an empty string.
     */
    public String loadWordsSingle(int rawId) {
        InputStreamReader inputReader = null;
        try {
            InputStream is = getResources().openRawResource(rawId);
            inputReader = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferReader = new BufferedReader(inputReader);
        String line = "";
        StringBuffer result = new StringBuffer();
        // A read failure is printed and the lines gathered so far are still returned.
        try {
            while ((line = bufferReader.readLine()) != null) {
                result.append(line.trim());
                result.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bufferReader.close();
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
