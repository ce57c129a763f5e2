/*
 * Shows a blood-pressure page as HTML in a WebView. The page loads once the hosting activity
 * exists, again on pull-to-refresh, and again when MeasureRecordActivity calls rCallback. Each
 * load reads archivesCode and phone from the activity's intent, builds a signed query with a fresh
 * timestamp, and passes it through HttpGetPost.toServer before loadUrl. onCreateView must run
 * first: it inflates the layout, configures the WebView and creates the wait dialog. The inner
 * MyWebViewClient shows and hides that dialog around page loads and filters each resource request
 * through StringTools.isContains.
 */
package com.vellania.doctor.activity.patient;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.NetworkInfoUtils;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.view.WaitDialog;

/**
 * 血压
 *
 */
public class PressureTrendFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener<WebView>, MeasureRecordActivity.Resush {

    /**
     * Log tag used by MyLogger in the request filter below.
     */
    private final String TAG = PressureTrendFragment.class.getSimpleName();
    /**
     * Inflated only once and kept across onCreateView calls, so the WebView and its loaded page
     * outlive a destroyed fragment view.
     */
    private View rootView;
    private WebView webView;
    /**
     * Created in onCreateView and shared with MyWebViewClient, which shows it when a page starts
     * and dismisses it when the page finishes.
     */
    WaitDialog mDialog;
    /**
     * Set in onActivityCreated and reused by onRefresh and rCallback; if the intent lacks the
     * extra it stays null, and string concatenation then writes "null" into both the query and the
     * signature input.
     */
    String archivesCode;
    String phone;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView in the fragment lifecycle, so webView is
        // already assigned here.
        archivesCode = getActivity().getIntent().getStringExtra("archivesCode");
        phone=getActivity().getIntent().getStringExtra("phone");
        // One timestamp value feeds both the signature input and the timestamp parameter, so the
        // two always match within a single request.
        String timeStame = HttpGetPost.getTimeStame();
        String secretKey = "YOUR_SECRET_KEY";
        // The signature input joins archivesCode, timestamp, key and phone in that order, then
        // goes through Paixu and md5Capital; onRefresh and rCallback repeat the same order, so any
        // change must be made in all three.
        String urlText = "http://203.0.113.10:8089/DynamicHtml/GetBloodPressHtml.aspx?" +
                "userName=" + phone +
                "&signature=" + HttpGetPost.md5Capital(HttpGetPost.Paixu(archivesCode + timeStame + secretKey + phone)) +
                "&timestamp=" + timeStame +
                "&ArchivesCode=" + archivesCode;
        // Only the result of toServer is loaded; the logged text below is urlText as built before
        // that call.
        webView.loadUrl(HttpGetPost.toServer(urlText));


        Log.e("wjl", "加密html：" + urlText);

        // Installs the client that drives the wait dialog and the request filter.
        webView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == rootView) {
            // Inflated with no parent; the fragment manager attaches the returned view itself.
            rootView = inflater.inflate(R.layout.trend_and_list1, null);
            webView = (WebView) rootView.findViewById(R.id.my_webView);
            mDialog = new WaitDialog(getActivity(), "正在加载...", R.drawable.waiting_gif);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            // Lays the page out at its own width and zooms out to fit the screen.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            //缓存机制
            if (NetworkInfoUtils.getInfo(getActivity())) {
                // When getInfo returns true, history and cache are cleared and default caching
                // applies, so the page comes fresh from the server.
                webView.clearHistory();
                webView.clearCache(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                // Otherwise cached copies are served even if expired, and the network is used only
                // when nothing is cached.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }
        // A View can have only one parent; the reused rootView may still sit in an earlier
        // container, and returning it attached would make the new attach throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        // Builds a new URL with a new timestamp instead of calling reload, so the signature is
        // recomputed for the current time.
        String timeStame = HttpGetPost.getTimeStame();
        String secretKey = "YOUR_SECRET_KEY";
        String urlText = "http://203.0.113.10:8089/DynamicHtml/GetBloodPressHtml.aspx?" +
                "userName=" + phone +
                "&signature=" + HttpGetPost.md5Capital(HttpGetPost.Paixu(archivesCode + timeStame + secretKey + phone)) +
                "&timestamp=" + timeStame +
                "&ArchivesCode=" + archivesCode;
        webView.loadUrl(HttpGetPost.toServer(urlText));
    }

    @Override
    public void rCallback() {
        // Same signed load, triggered by MeasureRecordActivity through the Resush interface.
        String timeStame = HttpGetPost.getTimeStame();
        String secretKey = "YOUR_SECRET_KEY";

        String urlText = "http://203.0.113.10:8089/DynamicHtml/GetBloodPressHtml.aspx?" +
                "userName=" + phone +
                "&signature=" + HttpGetPost.md5Capital(HttpGetPost.Paixu(archivesCode + timeStame + secretKey + phone)) +
                "&timestamp=" + timeStame +
                "&ArchivesCode=" + archivesCode;
        webView.loadUrl(HttpGetPost.toServer(urlText));
    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                // Any exception from showing the dialog is printed and swallowed, so the page load
                // goes on regardless.
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Disabled while loading; onPageFinished re-enables it.
            view.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setEnabled(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this same view and returning true keeps navigation inside the
            // WebView rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Runs for every resource request, off the UI thread. When isContains returns false, a
            // response with null mime type, encoding and data is returned in place of a fetch;
            // returning null lets the WebView load the resource normally.
            if (!StringTools.isContains(url)) {
                MyLogger.d(TAG, "不包含url=" + url);
                return new WebResourceResponse(null, null, null);
            } else {
                MyLogger.d(TAG, "包含" + url);
                return null;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only delegates to the default handling; no extra recovery is done.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

}
