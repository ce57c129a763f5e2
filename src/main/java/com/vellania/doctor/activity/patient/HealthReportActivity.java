/*
 * Hosts two report pages, doctor reports and everyday assessments, in a ViewPager with two tab
 * buttons above it. Tapping a tab moves the pager and paints that tab as selected. Swiping fires
 * onPageSelected, which repaints the tabs the same way, so both paths keep the highlight and the
 * page in step. Page index 0 pairs with ll_knowledge and index 1 with ll_equipment.
 */
package com.vellania.doctor.activity.patient;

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

/**
 * 健康报告首页
 */
public class HealthReportActivity extends BaseFragmentActivity implements View.OnClickListener {
	ViewPager vpDemo;
	TextView tv_all,tv_wait;
	LinearLayout ll_knowledge;
	ImageView iv_knowledge;
	LinearLayout ll_equipment;
	ImageView iv_equipment;
	
	/**
	 * Fragments are created once with the activity and handed out by index, so getItem returns the
	 * same instance for a page each time. The array order fixes which tab maps to which page.
	 */
	Fragment[] fragments = new Fragment[]{
			new DoctorReportFragment(),
			new EverydayAssessFragment()};
	CustomAdppter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_report);
		ActivityControlUtils.getInstance().addActivity(this);

		findView();
		
		// The pager is looked up here rather than in findView. It must be set before any tab
		// click, since onClick calls setCurrentItem on it.
		vpDemo = (ViewPager)findViewById(R.id.vpDemo);
		adapter = new CustomAdppter(getSupportFragmentManager());
		vpDemo.setAdapter(adapter);
		vpDemo.setOnPageChangeListener(new CustomOnPageChangeListener());
		
		setonc();
	}
	
	private void findView(){
		tv_all = (TextView)findViewById(R.id.tv_all);
		tv_wait = (TextView) findViewById(R.id.tv_wait);
		
		ll_knowledge = (LinearLayout) findViewById(R.id.ll_knowledge);
		//初始为彩色 
		ll_knowledge.setBackgroundResource(R.drawable.shape_item_press);
		iv_knowledge = (ImageView) findViewById(R.id.iv_knowledge);
		ll_equipment = (LinearLayout) findViewById(R.id.ll_equipment);
		iv_equipment = (ImageView) findViewById(R.id.iv_equipment);
	}
	
	public void setonc()
	{
		ll_knowledge.setOnClickListener(this);
		ll_equipment.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each tab sets the pager page and all four backgrounds, so the result does not depend on
		// the previous state. setCurrentItem also fires onPageSelected when the page changes,
		// which applies the same backgrounds again.
		switch (view.getId()) {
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
		default:
			break;
		}
	}
	
	/**
	 * FragmentStatePagerAdapter may destroy and restore state for off-screen pages, but getItem
	 * always returns the preallocated instance for the position.
	 */
	class CustomAdppter extends FragmentStatePagerAdapter{
		
		public CustomAdppter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return fragments[pos];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
		
	}
	
	class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener{

		//滑动后同步 
		@Override
		public void onPageSelected(int pos) {
			switch (pos) {
			case 0:
				ll_knowledge.setBackgroundResource(R.drawable.shape_item_press);
				ll_equipment.setBackgroundResource(R.drawable.shape_item_normal);
				iv_knowledge.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
				iv_equipment.setBackgroundResource(R.drawable.shape_item_normal);
				break;
			case 1:
				vpDemo.setCurrentItem(1);
				ll_equipment.setBackgroundResource(R.drawable.shape_item_press);
				ll_knowledge.setBackgroundResource(R.drawable.shape_item_normal);
				iv_knowledge.setBackgroundResource(R.drawable.shape_item_normal);
				iv_equipment.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
				
				break;
				
			default:
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	
	
	
}
