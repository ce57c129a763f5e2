/*
 * Hosts the patient record screen: a two-page ViewPager with a pending-management list and a full
 * record list, plus a button that opens NewFilesActivity. Tab clicks move the pager and page
 * swipes restyle the tabs, so the highlighted tab stays in step with the page either way. Each
 * fragment's count arrives through a callback that updates its tab label. A result from
 * NewFilesActivity is forwarded to the full-list fragment.
 */
package com.vellania.doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.doctor.BaseFragmentActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.view.ViewUtils;

/**
 * 档案列表页
 */
public class PatientActivity extends BaseFragmentActivity implements
		View.OnClickListener, WaitRecordFragment.WaitRecordCallBack, AllRecordFragment.AllRecordCallBack {
	ViewPager vpDemo;
	CustomAdppter adapter;
	LinearLayout ll_knowledge, ll_equipment;// 待管理列表，档案列表
	ImageView iv_knowledge, iv_equipment;
	TextView tv_new_files, tv_all,tv_wait;
	/**
	 * Kept in its own field so onActivityResult can forward results to it; it is also page 1 of
	 * fs.
	 */
	AllRecordFragment mAllRecordFragment = new AllRecordFragment();
	/**
	 * Page order: index 0 is the pending list and index 1 the full list. Both are created once
	 * with the activity and returned as they are by the adapter.
	 */
	Fragment[] fs = new Fragment[] { new WaitRecordFragment(), mAllRecordFragment };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient);
		ActivityControlUtils.getInstance().addActivity(this);
		findView();
		
		vpDemo = (ViewPager) findViewById(R.id.vpDemo);
		adapter = new CustomAdppter(getSupportFragmentManager());

		vpDemo.setAdapter(adapter);
		// Keeps the tab styling in step when the user swipes instead of tapping.
		vpDemo.setOnPageChangeListener(new CustomOnPageChangeListener());
		setonc();
	}

	private void findView() {
		tv_new_files = (TextView) findViewById(R.id.tv_new_files);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_wait = (TextView) findViewById(R.id.tv_wait);
		ll_knowledge = (LinearLayout) findViewById(R.id.ll_knowledge);
		ll_knowledge.setBackgroundResource(R.drawable.shape_item_press);
		iv_knowledge = (ImageView) findViewById(R.id.iv_knowledge);
		ll_equipment = (LinearLayout) findViewById(R.id.ll_equipment);
		iv_equipment = (ImageView) findViewById(R.id.iv_equipment);
	}
	
	public void setonc(){
		ll_knowledge.setOnClickListener(this);
		ll_equipment.setOnClickListener(this);
		tv_new_files.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab sets the pager page and swaps the pressed and normal backgrounds; the active
		// tab's icon gets the yellow shape.
		case R.id.ll_knowledge:
			vpDemo.setCurrentItem(0);
			ll_knowledge.setBackgroundResource(R.drawable.shape_item_press);
			ll_equipment.setBackgroundResource(R.drawable.shape_item_normal);
			iv_knowledge.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
			iv_equipment.setBackgroundResource(R.drawable.shape_item_normal);
			break;
		case R.id.ll_equipment:
			vpDemo.setCurrentItem(1);
			ll_equipment.setBackgroundResource(R.drawable.shape_item_press);
			ll_knowledge.setBackgroundResource(R.drawable.shape_item_normal);
			iv_knowledge.setBackgroundResource(R.drawable.shape_item_normal);
			iv_equipment.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
			break;
		case R.id.tv_new_files:
			// Request code 25 is the one onActivityResult matches.
			startActivityForResult(new Intent(PatientActivity.this,NewFilesActivity.class), 25);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards any non-null result for request 25 to the full-list fragment, whatever the
		// result code.
		if(requestCode==25){
			if(null!=data && !"".equals(data)){
				mAllRecordFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	class CustomAdppter extends FragmentStatePagerAdapter{

		public CustomAdppter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the prebuilt fragment for position 0 or 1 rather than creating a new one.
			return fs[arg0];
		}

		@Override
		public int getCount() {
			return fs.length;
		}
	}
	class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				ll_knowledge.setBackgroundResource(R.drawable.shape_item_press);
				ll_equipment.setBackgroundResource(R.drawable.shape_item_normal);
				iv_knowledge.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
				iv_equipment.setBackgroundResource(R.drawable.shape_item_normal);
				break;
			case 1:
				// Same styling as the tab clicks, so swiping and tapping look alike;
				// setCurrentItem here targets the page already selected.
				vpDemo.setCurrentItem(arg0);
				ll_equipment.setBackgroundResource(R.drawable.shape_item_press);
				ll_knowledge.setBackgroundResource(R.drawable.shape_item_normal);
				iv_knowledge.setBackgroundResource(R.drawable.shape_item_normal);
				iv_equipment.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Implements WaitRecordCallBack by putting the reported count into the pending tab label
	 * through ViewUtils.setNumText.
	 */
	@Override
	public void callBackCount(String num) {
		ViewUtils.setNumText(tv_wait, "待管理列表", num, 1000);
	}

	/**
	 * Implements AllRecordCallBack the same way for the full-list tab label.
	 */
	@Override
	public void allcallBackCount(String num) {
		ViewUtils.setNumText(tv_all, "档案列表", num, 1000);
	}
}
