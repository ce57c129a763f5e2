/*
 * Shows an HTML page in a WebView, chosen by the "from" extra. The page is either a fixed page, a
 * page whose query is built from the stored user id and notice or article ids, or an address
 * supplied by the caller under "url" or "Url". Each address passes through HttpGetPost.toServer
 * before loading. MyWebViewClient shows a wait dialog while a page loads, blocks navigation inside
 * the page and, for every source except "equipment", replaces requests rejected by
 * StringTools.isContains with a response that has no data. When opened with fromto set to
 * "newmessage", turnAlreadyRead reports the notice as read and, on success, sets a result carrying
 * the list position.
 */
package com.vellania.doctor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.NetworkInfoUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class MyWebView extends BaseActivity {
    private WebView webView;
    private TextView activityTitle;
    private WaitDialog mDialog;
    String myurl;
    SharedPreferencesUtil spUtil;
    String from, articleid;
    String fromto, noticeid, noticetype;
    /**
     * position is the caller's list index, or -1 when the extra is absent, and it is returned
     * unchanged in turnAlreadyRead's result.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        ActivityControlUtils.getInstance().addActivity(this);
        spUtil = SharedPreferencesUtil.getInstance(this);

        from = getIntent().getStringExtra("from");
        articleid = getIntent().getStringExtra("Articleid");
        fromto = getIntent().getStringExtra("fromto");
        noticeid = getIntent().getStringExtra("noticeid");
        noticetype = getIntent().getStringExtra("noticetype");
        position = getIntent().getIntExtra("position",-1);

        // findView must come first, because init uses both webView and activityTitle.
        findView();
        init();
        turnAlreadyRead();
    }

    private void findView() {
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        webView = (WebView) findViewById(R.id.webView);
    }

    private void init() {
        mDialog = new WaitDialog(this, "正在加载...", R.drawable.waiting_gif);
        WebSettings wSet = webView.getSettings();
        // JavaScript is on; the wide viewport combined with overview mode scales the page to fit
        // the screen width.
        wSet.setJavaScriptEnabled(true);
        wSet.setSupportZoom(false);// 设置是否支持缩放的方法，默认是true，即用缩放功能，但是实际上打开页面默认不显示缩放按钮
        wSet.setBuiltInZoomControls(false); // 设置是否显示缩放的按钮，前提是setSupportZoom(true)
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 有网络时清除缓存并正常加载，无网络时优先使用缓存
        if (NetworkInfoUtils.getInfo(this)) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // These checks are separate ifs, but each compares against a different literal, so at most
        // one matches. An unknown or missing from loads nothing and leaves the title as set in the
        // layout.
        if ("yinsi".equals(from)) {
            activityTitle.setText("隐私政策");
            myurl = "http://203.0.113.10:8089/H5/Privacy_policy.html";
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }
        if ("xieyi".equals(from)) {
            activityTitle.setText("用户协议");
            myurl = "http://203.0.113.10:8089/H5/protocol_module.html";
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }
        if ("aboutUs".equals(from)) {
            activityTitle.setText("关于我们");
            myurl = "http://203.0.113.10:8089/H5/YHH5/aboutUs.html";
            webView.loadUrl(HttpGetPost.toServer("http://203.0.113.10:8089/H5/YHH5/aboutUs.html"));
        }
        if ("helpCenter".equals(from)) {
            activityTitle.setText("帮助中心");
            myurl = "http://203.0.113.10:8089/H5/YHH5/helpCenter.html";
            webView.loadUrl(HttpGetPost.toServer("http://203.0.113.10:8089/H5/YHH5/helpCenter.html"));
        }

        if ("message".equals(from)) {
            String userid = SharedPreferencesUtil.getInstance(this).getUserId();
            activityTitle.setText("通知详情");
            // The query is built by plain string concatenation, so a missing noticeid or
            // noticetype extra shows up in it as the text "null".
            myurl = "http://203.0.113.10:8089/H5/YHH5/notice.html?Userid=" + userid + "&Noticeid=" + noticeid + "&Noticetype=" + noticetype;
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }
        if ("equipment".equals(from)) {
            // This branch reads the lower-case "url" extra, while the follow-up and assessment
            // branches read "Url"; extra keys are case-sensitive.
            myurl = getIntent().getStringExtra("url");

            activityTitle.setText("设备详情");
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }
        if ("phone".equals(from)) {
            myurl = getIntent().getStringExtra("Url");

            activityTitle.setText("电话随访详情");
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }
        if ("menzhen".equals(from)) {
            myurl = getIntent().getStringExtra("Url");

            activityTitle.setText("门诊随访详情");
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }
        if ("year".equals(from)) {
            myurl = getIntent().getStringExtra("Url");

            activityTitle.setText("年度随访详情");
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }
        if ("knowledge".equals(from)) {
            activityTitle.setText("详情");
            myurl = "http://203.0.113.10:8089/H5/remoteInfo.html?Userid=" + spUtil.getUserId() + "&Remoteid=" + articleid;
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }
        if ("Manual".equals(from)) {//用户手册
            activityTitle.setText("用户使用手册");
            myurl = "http://203.0.113.10:8089/H5/protocol_module.html";
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }
        if ("WeekAssess".equals(from)) {
            myurl = getIntent().getStringExtra("Url");

            activityTitle.setText("评估报告详情");
            webView.loadUrl(HttpGetPost.toServer(myurl));
        }

        webView.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The dialog stays up and the view stays disabled until onPageFinished reverses both.
            mDialog.show();
            view.setEnabled(false);//加载网页时禁用WebView
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mDialog.dismiss();
            view.setEnabled(true);//加载完成后重新启用WebView
        }


        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if ("equipment".equals(from)) {
                return null;//继续加载网页
            } else {
                if (!StringTools.isContains(url)) {

                        MyLogger.d("nannan", "url不包含" + url);
                        // A response with null mime type, encoding and data is returned in place
                        // of the resource, so the request yields no content.
                        return new WebResourceResponse(null, null, null);

                } else {

                    MyLogger.d("nonannan", "包含" + url);
                    return null;//继续加载网页

                }
            }
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拦截页面内的所有跳转
            return true;
        }
    }


    /**
     * Runs only when fromto is "newmessage" and posts type ReadNotice with the stored user id and
     * the notice id. On "True" it sets RESULT_OK with position and "result" but does not finish,
     * so the caller receives that result once the user leaves the page. Other replies set no
     * result.
     */
    private void turnAlreadyRead() {
        if ("newmessage".equals(fromto)) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "ReadNotice");
            map.put("User_ID", spUtil.getUserId());
            map.put("Notice_ID", noticeid);
            new TrueOrFalseTask(this) {
                @Override
                public void init(String result) {
                    if ("True".equals(result)) {
                        Intent intent = new Intent();
                        intent.putExtra("position",position);
                        intent.putExtra("result","True");
                        setResult(RESULT_OK,intent);
                    }
                }
            }.execute("http://203.0.113.10:8089/doctor/YHHome/Notice", "Notice", GsonTools.getMapJson(map));
        }
    }
}
