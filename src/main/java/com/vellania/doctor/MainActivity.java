package com.vellania.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.activity.answer.AnswerActivity;
import com.vellania.doctor.activity.article.ArticleActivity;
import com.vellania.doctor.activity.education.EducationActivity;
import com.vellania.doctor.activity.interaction.InteractionActivity;
import com.vellania.doctor.activity.manage.ManageActivity;
import com.vellania.doctor.activity.message.MessageActivity;
import com.vellania.doctor.activity.patient.PatientActivity;
import com.vellania.doctor.activity.personalcenter.CenterActivity;
import com.vellania.doctor.activity.senior_expert.ExpertActivity;
import com.vellania.doctor.model.MainTurnImage;
import com.vellania.doctor.model.UnreadCount;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.DialogTools;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyClickText;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.bitmaputils.PicassoUtils;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.utils.httputils.UpteThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：轮播文章、消息未读数、各功能入口
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/** 启动后检查一次新版本 */
	public static boolean IS_UPDATE = false;

	private SharedPreferencesUtil spUtil;
	private ViewPager vpBanner;
	private TextView tvUnread;
	private List<MainTurnImage> turnImages = new ArrayList<MainTurnImage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityControlUtils.getInstance().addActivity(this);
		spUtil = SharedPreferencesUtil.getInstance(this);
		vpBanner = (ViewPager) findViewById(R.id.vp_banner);
		tvUnread = (TextView) findViewById(R.id.tv_unread);
		// Every entry shares onClick below; a new id also needs a case there, or it falls to
		// default and opens CenterActivity.
		int[] entries = { R.id.bt_article, R.id.bt_education, R.id.bt_expert, R.id.bt_answer,
				R.id.bt_interaction, R.id.bt_patient, R.id.bt_manage, R.id.bt_message, R.id.bt_center };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		TextView tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
		SpannableString privacy = new SpannableString("使用即表示同意《隐私政策》");
		// The span starts at 7, just after the seven characters before 《, so only 《隐私政策》 is
		// clickable; new wording needs this offset recounted.
		privacy.setSpan(new MyClickText(this), 7, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPrivacy.setText(privacy);
		// Without LinkMovementMethod the span receives no clicks.
		tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
		if (IS_UPDATE) {
			// Cleared before the check starts, so later home screens in the same process skip it
			// until the flag is set again.
			IS_UPDATE = false;
			new UpteThread(this) {
				@Override
				public void noUpdate() {
				}
			}.execute("http://203.0.113.10:8089/doctor/YHHome/GetEdition");
		}
		getTurnImage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, not once in onCreate, so the badge follows logins and messages
		// read on other screens.
		getUnreadCount();
	}

	@Override
	public void onClick(View v) {
		Class<?> area;
		// Login is required by default; only the first four entries clear it.
		boolean needLogin = true;
		switch (v.getId()) {
		case R.id.bt_article:
			area = ArticleActivity.class;
			needLogin = false;
			break;
		case R.id.bt_education:
			area = EducationActivity.class;
			needLogin = false;
			break;
		case R.id.bt_expert:
			area = ExpertActivity.class;
			needLogin = false;
			break;
		case R.id.bt_answer:
			area = AnswerActivity.class;
			needLogin = false;
			break;
		case R.id.bt_interaction:
			area = InteractionActivity.class;
			break;
		case R.id.bt_patient:
			area = PatientActivity.class;
			break;
		case R.id.bt_manage:
			area = ManageActivity.class;
			break;
		case R.id.bt_message:
			area = MessageActivity.class;
			break;
		default:
			// bt_center is the only other listened id, so it lands here.
			area = CenterActivity.class;
			break;
		}
		// A logged-out user asking for a protected area gets LoginActivity instead; the requested
		// area is not passed along.
		if (needLogin && !spUtil.getIfLogin()) {
			area = LoginActivity.class;
		}
		startActivity(new Intent(this, area));
	}

	/** 轮播的文章 */
	private void getTurnImage() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "turnImage");
		map.put("User_ID", spUtil.getUserId());
		new CustomInitTask<MainTurnImage>(MainTurnImage.class, null, this) {
			@Override
			public void init(List<MainTurnImage> list) {
				// On null the old banner stays; a new adapter makes the pager rebuild every page
				// from the new list.
				if (list != null) {
					turnImages = list;
					vpBanner.setAdapter(new BannerAdapter());
				}
			}

			@Override
			public void initNull() {
			}
		}.execute("http://203.0.113.10:8089/doctor/YHArticle/Article", "Article", GsonTools.getMapJson(map));
	}

	/** 消息未读数 */
	private void getUnreadCount() {
		// Logged out: hide the badge and send no request.
		if (!spUtil.getIfLogin()) {
			tvUnread.setVisibility(View.GONE);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "unreadCount");
		map.put("User_ID", spUtil.getUserId());
		new CustomInitTask<UnreadCount>(UnreadCount.class, null, this) {
			@Override
			public void init(List<UnreadCount> list) {
				// Only the first row is read; the badge shows notices plus reminders and hides at
				// zero.
				if (list != null && list.size() > 0) {
					int count = list.get(0).getNoticeCount() + list.get(0).getRemindCount();
					tvUnread.setText(count + "");
					tvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void initNull() {
			}
		}.execute("http://203.0.113.10:8089/doctor/YHHome/Notice", "Notice", GsonTools.getMapJson(map));
	}

	/**
	 * Pages are built on demand from turnImages; the ImageView itself is the key, hence the
	 * identity check.
	 */
	class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return turnImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final MainTurnImage item = turnImages.get(position);
			ImageView imageView = new ImageView(MainActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			PicassoUtils.setImageByUrl(MainActivity.this, item.getImagePath(), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The banner index goes as the list position, with request code 0.
					CommonIntent.go2MyArticleWebView(MainActivity.this, item.getTitle(), item.getArticle_Id(),
							item.getArticle_Type(), item.getIsCollect(), item.getAnswerCount(), position, 0);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view instantiateItem added, or old pages stay in the container.
			container.removeView((View) object);
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back here shows the dialog instead of finishing the screen.
		DialogTools.showDialog(this);
	}
}
