package com.vellania.doctor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.doctor.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {


	TextView mTextGoin;
	ViewPager viewpager;
	CustomAdapterP adapters;
	LinearLayout llpoints;
	int preposition = 0;

	int[] imags = { R.drawable.feature_guide_0, R.drawable.feature_guide_1,
			R.drawable.feature_guide_2, R.drawable.feature_guide_3,
			R.drawable.feature_guide_4 };
	List<ImageView> imagelist = new ArrayList<ImageView>();
	ImageView image;
	SharedPreferencesUtil spUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		image = (ImageView) findViewById(R.id.image);
		image.setBackgroundResource(R.anim.animation_list);
		spUtils = SharedPreferencesUtil.getInstance(this);
		viewpager = (ViewPager) this.findViewById(R.id.guidePages);
		llpoints = (LinearLayout) findViewById(R.id.llPoints);
		mTextGoin = (TextView) findViewById(R.id.goin);
		mTextGoin.setVisibility(View.INVISIBLE);
		mTextGoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.getCurrentItem();
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				startActivity(intent);
				spUtils.setIfLoad(true);
				WelcomeActivity.this.finish();
			}
		});
		initPics();
		initpoints();
		adapters = new CustomAdapterP();
		viewpager.setAdapter(adapters);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				llpoints.getChildAt(position).setBackgroundResource(
						R.drawable.checked);
				llpoints.getChildAt(preposition).setBackgroundResource(
						R.drawable.unchecked);
				preposition = position;
				if (4 == position) {
					mTextGoin.setVisibility(View.VISIBLE);
					image.setVisibility(View.INVISIBLE);
				} else {
					mTextGoin.setVisibility(View.INVISIBLE);
					image.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 1-2获得逐帧动画的对象
		AnimationDrawable anim = (AnimationDrawable) image.getBackground();
		// 1-3启动逐帧动画
		anim.start();
	}

	class CustomAdapterP extends PagerAdapter {
		@Override
		public int getCount() {
			return imagelist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imagelist.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imagelist.get(position));
		}
	}


	public void initpoints() {
		for (int i = 0; i < imagelist.size(); i++) {
			ImageView point = new ImageView(this);
			point.setBackgroundResource(R.drawable.unchecked);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
			params.setMargins(10, 0, 0, 0);
			point.setLayoutParams(params);
			point.setScaleType(ImageView.ScaleType.FIT_XY);
			llpoints.addView(point);
		}
		llpoints.getChildAt(0).setBackgroundResource(R.drawable.checked);
	}

	private void initPics() {
		for (int i = 0; i < imags.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imags[i]);
			imageView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imagelist.add(imageView);
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
