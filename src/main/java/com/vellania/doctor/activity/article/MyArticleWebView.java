/*
 * Shows one article page in a WebView, loaded with the article id, type and user id, and lets the
 * user comment on, collect and share it. A native comment box sends comments through a key
 * listener and, on success, calls the page's addComment function with escaped values. The page
 * calls back through the "Android" bridge to report a share image, delete a comment or switch to
 * another article. The answer count, collect flag and list position from the launching intent are
 * kept in fields and returned on back so the caller can patch its row. If the user moved to
 * another article, no result is sent and the list screens are flagged to reload instead.
 */
package com.vellania.doctor.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.activity.personalcenter.CollectActivity;
import com.vellania.doctor.activity.personalcenter.ReleaseActivity;
import com.vellania.doctor.model.ResultEntity;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CollectUtil;
import com.vellania.doctor.utils.DeleteUtils;
import com.vellania.doctor.utils.MyArticleOnKeyListener;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.NetworkInfoUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.WebAppInterface;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.utils.httputils.ShareUtil;
import com.vellania.doctor.view.ViewUtils;
import com.vellania.doctor.view.WaitDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyArticleWebView extends BaseActivity implements View.OnClickListener {
	private final String TAG = MyArticleWebView.class.getSimpleName();
	private WebView webView;
	private TextView activityTitle;
	private WaitDialog mDialog;
	private ImageView ivShare;
	private ImageView ivcollect;
	SharedPreferencesUtil spUtil;
	EditText et_comment;
	/**
	 * Cleared once gotodetail switches article, because the caller's row position no longer
	 * matches the shown article.
	 */
	boolean isSetResult = true;
	String imageUrl;
	String from, myurl, myArticleid, myTitle, myShareUrl;
	TextView textCount;
	/**
	 * position and count default to -1 and collectInfo to 0 when the intent lacks them.
	 */
	int position, myBackCount, myCollectInfo;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_web_view);
		ActivityControlUtils.getInstance().addActivity(this);
		spUtil = SharedPreferencesUtil.getInstance(MyArticleWebView.this);
		from = getIntent().getStringExtra("from");
		myTitle = getIntent().getStringExtra("title");
		myArticleid = getIntent().getStringExtra("Articleid");
		type = getIntent().getStringExtra("type");
		position = getIntent().getIntExtra("position", -1);
		myBackCount = getIntent().getIntExtra("count", -1);
		myCollectInfo = getIntent().getIntExtra("collectInfo", 0);
		MyLogger.d(TAG, "collectInfo=" + myCollectInfo);
		// 查找控件
		findView();
		// 初始化
		init();
	}

	/** 查找控件 */
	private void findView() {
		ivShare = (ImageView) findViewById(R.id.ivShare);
		ivcollect = (ImageView) findViewById(R.id.ivcollect);
		et_comment = (EditText) findViewById(R.id.et_comment);
		textCount = (TextView) findViewById(R.id.textCount);
		activityTitle = (TextView) findViewById(R.id.activityTitle);
		webView = (WebView) findViewById(R.id.webView);
		// 设置评论数据量
		textCount.setText(myBackCount + "");
		// 设置收藏标志
		ViewUtils.setCollectImage(myCollectInfo, ivcollect);
		// 收藏、分享监听
		ivcollect.setOnClickListener(this);
		ivShare.setOnClickListener(this);
	}

	/** 转义后放入 JavaScript 单引号字符串 */
	private static String escapeJs(String text) {
		// Null passes through, and the caller's concatenation then yields the literal 'null'.
		if (text == null) {
			return null;
		}
		// Backslashes are doubled first so the escapes added afterwards are not doubled again;
		// e.g. it's becomes it\'s.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	private void comment() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "sendInfoID");
		map.put("Article_ID", myArticleid);
		map.put("User_ID", spUtil.getUserId());
		map.put("User_Type", spUtil.getType());
		// onresult receives the server result and the sent text as msg.
		MyArticleOnKeyListener l = new MyArticleOnKeyListener(this, mDialog, map, "Article", "http://203.0.113.10:8089/doctor/YHArticle/Article", et_comment) {
			@Override
			public void onresult(ResultEntity result, String msg) {
				String state = result.getState();
				if ("True".equals(state)) {
					BaseToast.show2(MyArticleWebView.this, "评论成功");
					// Incremented before the call so the page shows the new total, e.g. 4 becomes
					// 5.
					myBackCount = myBackCount + 1;
					// Each argument is wrapped in single quotes to form a JavaScript string
					// literal; the count goes in as a bare number.
					String image = "'" + spUtil.getImage() + "'";
					String name = "'" + escapeJs(spUtil.getName()) + "'";
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String now = formatter.format(curDate);
					String time = "'" + now + "'";
					String useid = "'" + spUtil.getUserId() + "'";
					String content = "'" + escapeJs(msg) + "'";
					String qurId = "'" + result.getId() + "'";
					// A javascript: URL runs addComment inside the loaded page.
					webView.loadUrl("javascript:addComment(" + image + "," + content + "," + name + "," + time + "," + useid + "," + qurId + "," + myBackCount + ")");
					MyLogger.i("nanleiting", "评论成功--" + image + "," + content + "," + name + "," + time + "," + useid + "," + qurId + "," + myBackCount);
				} else if ("NoPermissions".equals(state)) {
					BaseToast.show2(MyArticleWebView.this, "没有权限");
				} else {
					BaseToast.show2(MyArticleWebView.this, "评论失败");
				}
				// The box is cleared whatever the outcome.
				et_comment.setText("");
			}
		};
		// Logged-out users get a disabled, struck-through box, and the send listener is never
		// attached.
		if (!spUtil.getIfLogin()) {
			et_comment.setEnabled(false);
			et_comment.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			et_comment.setOnKeyListener(l);
		}
	}

	private void init() {
		// Created before any load so MyWebViewClient can show it when a page starts.
		mDialog = new WaitDialog(this, "正在加载...", R.drawable.waiting_gif);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Online, history and cache are cleared and the normal cache policy is used; offline, a
		// cached copy is preferred.
		if (NetworkInfoUtils.getInfo(this)) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// Only "articleInfo" loads a page, wires comments and adds the bridge; other values leave
		// the WebView empty.
		if ("articleInfo".equals(from)) {

			activityTitle.setText("文章详情");
			myurl = "http://203.0.113.10:8089/H5/YHH5/articleInfo.html?" + "Articleid=" + myArticleid + "&Articletype=" + type + "&Userid=" + spUtil.getUserId();
			// Same address without Userid, so a shared link does not carry the user's id.
			myShareUrl = "http://203.0.113.10:8089/H5/YHH5/articleInfo.html?" + "Articleid=" + myArticleid + "&Articletype=" + type;
			MyLogger.d("nanleiting", "myurl=" + myurl);
			webView.loadUrl(HttpGetPost.toServer(myurl));
			comment();
			// Bridge methods are called from the page on a background thread, not the main thread.
			webView.addJavascriptInterface(new WebAppInterface(this) {
				@Override
				@JavascriptInterface
				public void setshareImageUrl(String shareImageUrl) {
					super.setshareImageUrl(shareImageUrl);
					imageUrl = shareImageUrl;
					MyLogger.i("imageUrl", "---imageUrl=" + imageUrl);
				}

				@Override
				@JavascriptInterface
				public void deldted(final int count, final String id) {
					String userId = spUtil.getUserId();
					new DeleteUtils(MyArticleWebView.this, "information", id, userId) {
						public void deleted() {
							MyLogger.i("nanleiting", "---count=" + count);
							// count is the page's total before the delete, e.g. 5 becomes 4, and
							// isHide gets the new total and the removed comment id.
							myBackCount = count - 1;
							MyLogger.i("nanleiting", "---backCount=" + myBackCount);
							webView.loadUrl("javascript:isHide(" + myBackCount + "," + "'" + id + "')");
						};
					}.delete();
				};

				@JavascriptInterface
				public void gotodetail(String articleid, final int collectInfo, int AnswerCount, String title) {
					MyLogger.i("nanleiting", "--click--1");
					// Switching articles rewrites these fields, so collect, share and back all act
					// on the new article.
					myArticleid = articleid;
					myBackCount = AnswerCount;
					myCollectInfo = collectInfo;
					myTitle = title;
					imageUrl = "";
					MyLogger.i("nanleiting", "--click--2");
					// 刷新界面
					MyLogger.i("nanleiting", "--click--3");

					// Every list screen is flagged to reload on resume, since patching a single
					// row no longer fits.
					CollectActivity.ISREFUSH = true;
					MediaFragment.ISREFUSH = true;
					InformationFragment.ISREFUSH = true;
					AcademicFragment.ISREFUSH = true;
					ReleaseActivity.ISREFUSH = true;
					isSetResult = false;
					myurl = "http://203.0.113.10:8089/H5/YHH5/articleInfo.html?" + "Articleid=" + myArticleid + "&Articletype=" + type + "&Userid=" + spUtil.getUserId();
					myShareUrl = "http://203.0.113.10:8089/H5/YHH5/articleInfo.html?" + "Articleid=" + myArticleid + "&Articletype=" + type;
					MyLogger.i("nanleiting", myCollectInfo + "==collectInfo--newUrl----" + myurl);
					// The WebView and the collect icon must be changed on the main thread, so the
					// work is posted there.
					webView.post(new Runnable() {

						@Override
						public void run() {

							webView.loadUrl(HttpGetPost.toServer(myurl));
							// 页面经 JavaBridge 线程调用：控件在主线程改
							if (collectInfo == 1) {
								ivcollect.setImageResource(R.drawable.collected);
							} else {
								ivcollect.setImageResource(R.drawable.collect);
							}
						}
					});
					MyLogger.i("nanleiting", "--click--4");
				}
			}, "Android");

		}
		webView.setWebViewClient(new MyWebViewClient());

		// Returning true consumes long presses, so the WebView's default long-press handling never
		// runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});

	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				// Any exception from the dialog is only logged, so the page load goes on.
				mDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Disabled while loading and re-enabled in onPageFinished.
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

		// 不在允许范围内的请求返回空响应
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			boolean b = StringTools.isContains(url);
			if (!b) {
				MyLogger.d("nannan", "url不包含" + url);
				// A response with null mime type, encoding and data gives the page nothing for
				// that URL; returning null lets the WebView fetch it normally.
				return new WebResourceResponse(null, null, null);
			} else {
				MyLogger.d("nannan", "包含" + url);
			}
			return null;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels navigation started from inside the page, so it stays on the
			// article; switching articles goes through gotodetail.
			return true;
		}
	}

	private void collect(String articleId, String articleType) {
		// 0 means not collected, so it collects; any other value removes the collection, and each
		// success callback flips the flag so the next tap toggles back and onBackPressed reports
		// the new state.
		if (myCollectInfo == 0) {
			new CollectUtil() {
				public void success() {
					myCollectInfo = 1;
				};
			}.collect(articleId, articleType, this, ivcollect);
		} else {
			new CollectUtil() {
				public void success() {
					myCollectInfo = 0;
				};
			}.deleCollect(articleId, articleType, this, ivcollect);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivShare:
			// Sharing and collecting need a login; otherwise the login screen opens instead.
			if (spUtil.getIfLogin()) {
				share();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.ivcollect:
			if (spUtil.getIfLogin()) {
				collect(myArticleid, type);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	private void share() {
		// The share button is disabled before sharing starts; ShareUtil receives the button
		// itself.
		ivShare.setEnabled(false);
		MyLogger.i("nanleiting", "ivShare.setEnabled(false);");
		ShareUtil.share(null, this, this, myShareUrl, myTitle, ivShare);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// These keys match what MediaFragment's onActivityResult reads.
		intent.putExtra("collectInfo", myCollectInfo);
		intent.putExtra("position", position);
		intent.putExtra("count", myBackCount);
		if (isSetResult) {
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

}
