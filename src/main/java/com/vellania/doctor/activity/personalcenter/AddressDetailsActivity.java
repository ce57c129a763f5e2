/*
 * Screen with two tabs backed by a two-page ViewPager, holding a score fragment at page 0 and a
 * time fragment at page 1. Tapping a tab layout moves the pager and repaints both tabs. Swiping
 * fires the page-change listener, which repaints the tabs for the new page. The views must be
 * looked up in findView before setonc attaches the click listeners. The pager's adapter and
 * listener also read those same view fields.
 */
package com.vellania.doctor.activity.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellania.doctor.BaseFragmentActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;

public class AddressDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
	CustomAdppter adapter;
	ViewPager vpDemo;
	/**
	 * Both fragments are created once with the activity. The adapter hands back these same
	 * instances by index, so array order decides the page order.
	 */
	Fragment[] fs = { new ScoreAddressFragment(), new TimeAddressFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_details);
		ActivityControlUtils.getInstance().addActivity(this);
		// Must run before setonc and before any page change, because the click and page handlers
		// use ll_score, ll_time, iv_score and iv_time without null checks.
		findView();
		vpDemo = (ViewPager) findViewById(R.id.vpDemo);
        adapter = new CustomAdppter(getSupportFragmentManager());
        vpDemo.setAdapter(adapter);
        // Keeps the tab highlight in step when the user swipes instead of tapping a tab.
        vpDemo.setOnPageChangeListener(new CustomOnPageChangeListener());
        setonc();
	}

	LinearLayout ll_score;
	ImageView iv_score;
	LinearLayout ll_time;
	ImageView iv_time;
	private void findView() {
		ll_score=(LinearLayout) findViewById(R.id.ll_information);
		// The pager opens on page 0, so the score tab starts with the pressed background.
		ll_score.setBackgroundResource(R.drawable.shape_item_press);
		iv_score=(ImageView) findViewById(R.id.iv_information);
		ll_time=(LinearLayout) findViewById(R.id.ll_academic);
		iv_time=(ImageView) findViewById(R.id.iv_academic);
	}
	public void setonc(){
		ll_score.setOnClickListener(this);
		ll_time.setOnClickListener(this);
	}

	/**
	 * The handler repaints the tabs itself rather than relying on onPageSelected. Tapping the tab
	 * of the page already shown does not change the page, so no page-selected event follows.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_information:
			vpDemo.setCurrentItem(0);
			ll_score.setBackgroundResource(R.drawable.shape_item_press);
			ll_time.setBackgroundResource(R.drawable.shape_item_normal);
			iv_score.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
			iv_time.setBackgroundResource(R.drawable.shape_item_normal);
			break;
		case R.id.ll_academic:
			vpDemo.setCurrentItem(1);
			ll_time.setBackgroundResource(R.drawable.shape_item_press);
			ll_score.setBackgroundResource(R.drawable.shape_item_normal);
			iv_score.setBackgroundResource(R.drawable.shape_item_normal);
			iv_time.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
			break;
		default:
			break;
		}
		
	}
	/**
	 * The pager asks getItem for a page only when it needs one, and getCount limits positions to 0
	 * and 1, the indexes of fs.
	 */
	class CustomAdppter extends FragmentStatePagerAdapter {

		public CustomAdppter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fs[position];
		}

		@Override
		public int getCount() {
			return fs.length;
		}

	}

	/**
	 * ViewPager页卡内容切换监听器 根据ViewPage内容的变换设置tab的选中状态
	 * 
	 *
	 */
	class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Index 0 gives the score tab the pressed background and a yellow icon, and index 1 does
		 * the same for the time tab. Each case resets the other tab to normal.
		 */
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				ll_score.setBackgroundResource(R.drawable.shape_item_press);
				ll_time.setBackgroundResource(R.drawable.shape_item_normal);
				iv_score.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
				iv_time.setBackgroundResource(R.drawable.shape_item_normal);
				break;
			case 1:
				vpDemo.setCurrentItem(1);
				ll_time.setBackgroundResource(R.drawable.shape_item_press);
				ll_score.setBackgroundResource(R.drawable.shape_item_normal);
				iv_score.setBackgroundResource(R.drawable.shape_item_normal);
				iv_time.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
				break;
			case 2:
				ll_score.setBackgroundResource(R.drawable.shape_item_normal);
				ll_time.setBackgroundResource(R.drawable.shape_item_normal);
				iv_score.setBackgroundResource(R.drawable.shape_item_normal);
				iv_time.setBackgroundResource(R.drawable.shape_item_normal);
				break;
			
		}
	}
	
}
}
