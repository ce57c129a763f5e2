/*
 * Hosts two pages, a video list and the courseware list, in a ViewPager, with two header tabs
 * above it that switch pages. A header tap and a swipe apply the same styling. The chosen tab gets
 * the pressed shape and its icon gets the yellow button shape, while the other tab and icon get
 * the normal shape. Both fragments are created once with the activity and handed to the pager
 * adapter by index.
 */
package com.vellania.doctor.activity.education;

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

public class EducationActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Array order fixes the page index, 0 for video and 1 for courseware, which onClick and
     * onPageSelected also use.
     */
    Fragment[] fs = new Fragment[]{new VideoListFragment(), new CoursewareListFragment()};
    LinearLayout ll_video, ll_courseware;
    ViewPager vpDemo;
    CustomAdppter adapter;
    ImageView iv_video, iv_courseware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);
        ActivityControlUtils.getInstance().addActivity(this);
        findView();
        vpDemo = (ViewPager) findViewById(R.id.vpDemo);
        adapter = new CustomAdppter(getSupportFragmentManager());
        vpDemo.setAdapter(adapter);
        vpDemo.setOnPageChangeListener(new CustomOnPageChangeListener());
        // Listeners are attached only after findView, so the tab views already exist.
        setonc();


    }

    private void findView() {
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        // The video tab starts highlighted because the pager opens on page 0.
        ll_video.setBackgroundResource(R.drawable.shape_item_press);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        ll_courseware = (LinearLayout) findViewById(R.id.ll_courseware);
        iv_courseware = (ImageView) findViewById(R.id.iv_courseware);
    }

    public void setonc() {
        ll_video.setOnClickListener(this);
        ll_courseware.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_video:
                // Tapping a tab moves the pager and sets the tab styling directly.
                vpDemo.setCurrentItem(0);
                ll_video.setBackgroundResource(R.drawable.shape_item_press);
                ll_courseware.setBackgroundResource(R.drawable.shape_item_normal);
                iv_video.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
                iv_courseware.setBackgroundResource(R.drawable.shape_item_normal);
                break;
            case R.id.ll_courseware:
                vpDemo.setCurrentItem(1);
                ll_courseware.setBackgroundResource(R.drawable.shape_item_press);
                ll_video.setBackgroundResource(R.drawable.shape_item_normal);
                iv_video.setBackgroundResource(R.drawable.shape_item_normal);
                iv_courseware.setBackgroundResource(R.drawable.shape_btn_normal_yellow);

                break;

            default:
                break;
        }
    }

    class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the tab styling in step when the user swipes between pages.
            switch (arg0) {
                case 0:


                    ll_video.setBackgroundResource(R.drawable.shape_item_press);
                    ll_courseware.setBackgroundResource(R.drawable.shape_item_normal);
                    iv_video.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
                    iv_courseware.setBackgroundResource(R.drawable.shape_item_normal);
                    break;
                case 1:
                    vpDemo.setCurrentItem(1);
                    ll_courseware.setBackgroundResource(R.drawable.shape_item_press);
                    ll_video.setBackgroundResource(R.drawable.shape_item_normal);
                    iv_video.setBackgroundResource(R.drawable.shape_item_normal);
                    iv_courseware.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
                    break;

            }
        }

    }

    class CustomAdppter extends FragmentStatePagerAdapter {

        public CustomAdppter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already created in fs instead of a new fragment; getCount is
            // fs.length, which is 2.
            return fs[position];
        }

        @Override
        public int getCount() {
            return fs.length;
        }
    }

}
