/*
 * Hosts three article lists, information, academic and media, in a ViewPager under a row of three
 * tabs. A tab tap moves the pager, and a page change from swiping restyles the tabs, so both paths
 * apply the same look. The chosen tab gets the pressed shape and its indicator the yellow shape,
 * while the other two get the normal shape. Activity results reaching this screen are passed to
 * all three fragments, and each fragment acts only on the request code it uses, such as 27 for
 * academic and 28 for information.
 */
package com.vellania.doctor.activity.article;

import android.content.Intent;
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

public class ArticleActivity extends BaseFragmentActivity implements View.OnClickListener{

	LinearLayout ll_information;
	ImageView iv_information;
	LinearLayout ll_academic;
	ImageView iv_academic;
	LinearLayout ll_media;
	ImageView iv_media;
	ViewPager vpDemo;
	CustomAdppter adapter;
	/**
	 * The three fragments are built once with the activity and reused by the adapter.
	 */
	InformationFragment mInformationFragment = new InformationFragment();
	AcademicFragment mAcademicFragment = new AcademicFragment();
	MediaFragment mMediaFragment = new MediaFragment();
	/**
	 * The array order fixes the page order: 0 information, 1 academic, 2 media, which is the order
	 * the tab handlers and onPageSelected use.
	 */
	Fragment[] fragments = {mInformationFragment,mAcademicFragment,mMediaFragment};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		ActivityControlUtils.getInstance().addActivity(this);
		// findView must run after setContentView, and setonc after findView, because it attaches
		// listeners to the views found there.
		findView();
		vpDemo = (ViewPager) findViewById(R.id.vpDemo);
		 adapter = new CustomAdppter(getSupportFragmentManager());
		vpDemo.setAdapter(adapter);
		vpDemo.setOnPageChangeListener(new CustomOnPageChangeListener());
		setonc();
	}

	
	
	private void findView() {
		ll_information = (LinearLayout) findViewById(R.id.ll_information);
		// Information is page 0, the one shown first, so its tab starts highlighted.
		ll_information.setBackgroundResource(R.drawable.shape_item_press);
		iv_information = (ImageView) findViewById(R.id.iv_information);
		ll_academic = (LinearLayout) findViewById(R.id.ll_academic);
		iv_academic = (ImageView) findViewById(R.id.iv_academic);
		ll_media = (LinearLayout) findViewById(R.id.ll_media);
		iv_media = (ImageView) findViewById(R.id.iv_media);
		
	}

	public void setonc(){
		ll_information.setOnClickListener(this);
		ll_academic.setOnClickListener(this);
		ll_media.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_information:
			vpDemo.setCurrentItem(0);
			ll_information.setBackgroundResource(R.drawable.shape_item_press);
			ll_academic.setBackgroundResource(R.drawable.shape_item_normal);
			ll_media.setBackgroundResource(R.drawable.shape_item_normal);
			
			iv_information.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
			iv_academic.setBackgroundResource(R.drawable.shape_item_normal);
			iv_media.setBackgroundResource(R.drawable.shape_item_normal);
			break;
		case R.id.ll_academic:
			vpDemo.setCurrentItem(1);
			ll_academic.setBackgroundResource(R.drawable.shape_item_press);
			ll_information.setBackgroundResource(R.drawable.shape_item_normal);
			ll_media.setBackgroundResource(R.drawable.shape_item_normal);
			
			iv_information.setBackgroundResource(R.drawable.shape_item_normal);
			iv_academic.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
			iv_media.setBackgroundResource(R.drawable.shape_item_normal);
			break;
		case R.id.ll_media:
			vpDemo.setCurrentItem(2);
			ll_media.setBackgroundResource(R.drawable.shape_item_press);
			ll_information.setBackgroundResource(R.drawable.shape_item_normal);
			ll_academic.setBackgroundResource(R.drawable.shape_item_normal);
			
			iv_information.setBackgroundResource(R.drawable.shape_item_normal);
			iv_academic.setBackgroundResource(R.drawable.shape_item_normal);
			iv_media.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
			break;
		}
	}
	/** 
	 * Pager adapter serving the three article fragments.
	 */
	class CustomAdppter extends FragmentStatePagerAdapter {

		public CustomAdppter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// Returns the prebuilt instance instead of a new one, so each page keeps the state
			// held in its fragment object.
			return fragments[pos];
		}

		@Override
		public int getCount() {
			// Three pages, one per array entry.
			return fragments.length;
		}
	}
	
	/**
	 * Highlights the tab matching the selected page.
	 */
	class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				ll_information.setBackgroundResource(R.drawable.shape_item_press);
				ll_academic.setBackgroundResource(R.drawable.shape_item_normal);
				ll_media.setBackgroundResource(R.drawable.shape_item_normal);
				
				iv_information.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
				iv_academic.setBackgroundResource(R.drawable.shape_item_normal);
				iv_media.setBackgroundResource(R.drawable.shape_item_normal);
				break;
			case 1:
				vpDemo.setCurrentItem(1);
				ll_academic.setBackgroundResource(R.drawable.shape_item_press);
				ll_information.setBackgroundResource(R.drawable.shape_item_normal);
				ll_media.setBackgroundResource(R.drawable.shape_item_normal);
				
				iv_information.setBackgroundResource(R.drawable.shape_item_normal);
				iv_academic.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
				iv_media.setBackgroundResource(R.drawable.shape_item_normal);
				
				break;

			case 2:
				ll_media.setBackgroundResource(R.drawable.shape_item_press);
				ll_information.setBackgroundResource(R.drawable.shape_item_normal);
				ll_academic.setBackgroundResource(R.drawable.shape_item_normal);
				
				iv_information.setBackgroundResource(R.drawable.shape_item_normal);
				iv_academic.setBackgroundResource(R.drawable.shape_item_normal);
				iv_media.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
				break;
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mInformationFragment.onActivityResult(requestCode, resultCode, data);
		mAcademicFragment.onActivityResult(requestCode, resultCode, data);
		mMediaFragment.onActivityResult(requestCode, resultCode, data);
	}
}
