/*
 * Hosts two swipeable pages, the knowledge list at index 0 and the equipment list at index 1,
 * under a two-tab bar. Tapping a tab moves the ViewPager. Any page change, by tap or swipe,
 * restyles both tabs through onPageSelected, so the highlighted tab follows the visible page.
 */
package com.vellania.doctor.activity.manage;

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

/**
 * 远程管理
 */
public class ManageActivity extends BaseFragmentActivity implements View.OnClickListener {
	LinearLayout ll_knowledge,ll_equipment;
	ImageView iv_knowledge,iv_equipment;
	ViewPager vpDemo;
	CustomAdppter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);
		ActivityControlUtils.getInstance().addActivity(this);
		findView();
		vpDemo = (ViewPager)this.findViewById(R.id.vpDemo);
		adapter = new CustomAdppter(getSupportFragmentManager());
		vpDemo.setAdapter(adapter);
		vpDemo.setOnPageChangeListener(new CustomOnPageChangeListener());
		setonc();

	}
	private void findView(){
		ll_knowledge = (LinearLayout) findViewById(R.id.ll_knowledge);
		// Only the knowledge tab is highlighted at start because the pager opens on page 0.
		ll_knowledge.setBackgroundResource(R.drawable.shape_item_press);
		iv_knowledge = (ImageView) findViewById(R.id.iv_knowledge);

		ll_equipment = (LinearLayout) findViewById(R.id.ll_equipment);
		iv_equipment = (ImageView) findViewById(R.id.iv_equipment);
	}
	public void setonc(){
		ll_knowledge.setOnClickListener(this);
		ll_equipment.setOnClickListener(this);
	}
	/**
	 * Built as a field initializer, so it exists before onCreate runs. The array order fixes the
	 * page indices used by onClick and onPageSelected, and the pager is handed the same two
	 * instances each time it asks.
	 */
	Fragment[] fragments = new Fragment[]{new KnowledgeFragment(),new EquipmentFragment()};
	@Override
	public void onClick(android.view.View v) {

		switch (v.getId()){

			case R.id.ll_knowledge:
				// The restyling here matches onPageSelected, which also runs when setCurrentItem
				// changes the page.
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
		}
	}

	class CustomAdppter extends FragmentStatePagerAdapter{

		public CustomAdppter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// arg0 is 0 or 1, matching the two entries of fragments; getCount bounds it to the
			// array length.
			return fragments[arg0];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

	}
	/**
	 * Only page selection is handled; scroll progress and scroll state changes are ignored.
	 */
	class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Indices 0 and 1 match the order of the fragments array; any other index leaves the
			// tabs as they are.
			switch (arg0) {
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
			}

		}

	}

}
