/*
 * Shows two pages in a ViewPager, unanswered questions on page 0 (NotAQFragment) and all questions
 * on page 1 (AllQFragment), with two tab layouts above them that switch pages and are restyled
 * whenever the page changes. The activity relays between the fragments. Their count callbacks set
 * the tab labels, and question-id callbacks from one list are forwarded to the other through the
 * IdCallBack references taken in onCreate. Results from the details screen with request code 8 or
 * 9 are passed on to the matching fragment.
 */
package com.vellania.doctor.activity.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.doctor.BaseFragmentActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.adapter.MyViewPagerAdapter;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.view.ViewUtils;

/**
 * 医患互动 全部问题/未回答问题
 */
public class InteractionActivity extends BaseFragmentActivity implements View.OnClickListener,
        NotAQFragment.NotAnswerLenthCallBack,AllAnswerLenthCallBack{
    /**
     * Tab labels, rewritten by the fragments' count callbacks through callBack and allcallBack.
     */
    TextView tv_allanswer_question,tv_noanswer_question;
    LinearLayout ll_information;
    ImageView iv_information;
    LinearLayout ll_academic;
    ImageView iv_academic;
    NotAQFragment mNotAQFragment = new NotAQFragment();
    AllQFragment  mAllQFragment = new AllQFragment();
    /**
     * Array order fixes the page indices: 0 is the unanswered list and 1 the all list, and both
     * onClick and onPageSelected rely on that order.
     */
    Fragment[] fragments = new Fragment[]{mNotAQFragment, mAllQFragment};
    ViewPager myViewPager;
    MyViewPagerAdapter adapter;
    /**
     * The same two fragment instances seen as IdCallBack, so that each list's changes can be
     * pushed into the other.
     */
    IdCallBack myAllIdcallBack,myNotIdcallBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction);
        ActivityControlUtils.getInstance().addActivity(this);
        // Assigned before the pager is given its adapter, so the references exist before either
        // fragment can call back.
        myAllIdcallBack =  mAllQFragment;
        myNotIdcallBack = mNotAQFragment;

        findView();
        myViewPager = (ViewPager) findViewById(R.id.vpDemo);
        adapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
        myViewPager.setAdapter(adapter);
        myViewPager.setOnPageChangeListener(new CustomOnPageChangeListener());
        setonclick();
    }
    private void findView(){
        ll_information = (LinearLayout) findViewById(R.id.ll_information);
        // The first tab starts highlighted because the pager opens on page 0.
        ll_information.setBackgroundResource(R.drawable.shape_item_press);
        iv_information = (ImageView) findViewById(R.id.iv_information);
        ll_academic = (LinearLayout) findViewById(R.id.ll_academic);
        iv_academic = (ImageView) findViewById(R.id.iv_academic);
        tv_noanswer_question = (TextView) findViewById(R.id.tv_noanswer_question);
        tv_allanswer_question = (TextView) findViewById(R.id.tv_allanswer_question);
    }
    /**
     * Must run after findView, since it uses the layouts that findView looks up.
     */
    public void setonclick(){
        ll_information.setOnClickListener(this);
        ll_academic.setOnClickListener(this);
    }
    @Override
    public void back(View v){
        this.finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping a tab moves the pager and applies the same styles that onPageSelected
            // applies after a swipe, keeping tabs and page in step.
            case R.id.ll_information://未回答
                myViewPager.setCurrentItem(0);
                ll_information.setBackgroundResource(R.drawable.shape_item_press);
                ll_academic.setBackgroundResource(R.drawable.shape_item_normal);
                iv_information.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
                iv_academic.setBackgroundResource(R.drawable.shape_item_normal);
                break;
            case R.id.ll_academic://全部
                myViewPager.setCurrentItem(1);
                ll_academic.setBackgroundResource(R.drawable.shape_item_press);
                ll_information.setBackgroundResource(R.drawable.shape_item_normal);
                iv_information.setBackgroundResource(R.drawable.shape_item_normal);
                iv_academic.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
                break;
        }
    }


    /**
     * Receives the unanswered total as a string, for example "5" after the first page loads or "0"
     * when the list is empty, and writes it into the first tab label.
     */
    @Override
    public void callBack(String len) {
        ViewUtils.setNumText(tv_noanswer_question,"未回答问题",len,1000);
    }

    @Override
    public void allcallBack(String len) {
        ViewUtils.setNumText(tv_allanswer_question,"全部问题",len,1000);
    }

    /**
     * 将详情页返回的结果转给对应的fragment
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 is the one NotAQFragment uses to open details, and 9 belongs to the
        // all-questions list.
        if(requestCode==8){
            mNotAQFragment.onActivityResult(requestCode, resultCode, data);//未回答
        }
        if(requestCode==9){
            mAllQFragment.onActivityResult(requestCode, resultCode, data);//全部问题
        }

    }

    /**
     * 从我的全部问题回调到 未回答问题
     *
     * @param qid
     * @param answerCount
     * @param flag
     */
    @Override
    public void fromallCallBackid(String qid, String answerCount, int flag) {
        // A change seen in the all list is forwarded so the unanswered list can drop that
        // question. The flag is passed through unchanged, and in NotAQFragment only flag 0 lowers
        // the unanswered count.
        myNotIdcallBack.callbackId(qid,answerCount,flag);
    }

    /**
     * 从未回答问题刷新到我的全部问题
     *  @param qid
     * @param answerCount
     */
    @Override
    public void fromnotcallBackid(String qid, String answerCount) {
        // Forwards a question answered from the unanswered list to the all list, always with flag
        // -1.
        myAllIdcallBack.callbackId(qid,answerCount,-1);
    }

    /**
     * Restyles the tabs when the user swipes. Only onPageSelected does any work.
     */
    class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    ll_information.setBackgroundResource(R.drawable.shape_item_press);
                    ll_academic.setBackgroundResource(R.drawable.shape_item_normal);
                    iv_information.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
                    iv_academic.setBackgroundResource(R.drawable.shape_item_normal);
                    break;
                case 1:
                    ll_academic.setBackgroundResource(R.drawable.shape_item_press);
                    ll_information.setBackgroundResource(R.drawable.shape_item_normal);
                    iv_information.setBackgroundResource(R.drawable.shape_item_normal);
                    iv_academic.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
                    break;
            }

        }

    }

}
