/*
 * Shows one expert Q&A topic: a header with theme, expert, participant and question counts, the
 * topic period and a live-broadcast period, above a two-page ViewPager holding a newest-questions
 * fragment and a hot-questions fragment. onCreate reads the launching intent's extras, findview
 * fills the header and computes the broadcast status in myflag, and setListener wires tab clicks
 * and page changes. Counts reported by the fragments update the tab labels and question count and
 * trigger a network fetch of the participant count, while question id and count events from one
 * fragment are forwarded to the other. On back, the displayed counts return to the caller with the
 * original position.
 */
package com.vellania.doctor.activity.answer;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.doctor.BaseFragmentActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.adapter.MyViewPagerAdapter;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.MySetImageUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.view.ViewUtils;

import vellania.health.activity.gensee.uis.DazhongActivity;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 专家问答主界面
 *
 */
public class ExAnswerDetailActivity extends BaseFragmentActivity implements View.OnClickListener,NewQuestionCallBack,HotQuestionCallBack
{
	/**
	 * 发表问题
	 */
	private TextView tvGo2Ask;
	private MyViewPagerAdapter adapter;
	//最新提问
	private LinearLayout llNewQuestion;
	private ImageView ivNew;
	/**
	 * Created at field initialization, before the fragments array below, so that array receives
	 * these instances rather than null; the same objects later serve as callback targets and
	 * receive forwarded results.
	 */
	NewQuestionFrogment NewQuestionFrogment=new NewQuestionFrogment();
	//热门提问
	private LinearLayout llHotQuestion;
	private ImageView ivHot;
	HotQuestionFrogment HotQuestionFrogment=new HotQuestionFrogment();
	//监听事件回调
	ActivityIdCallBack myNewIdcallBack;
	ActivityIdCallBack myHotIdcallBack;
	
	//主题图片
	private ImageView ivTheme;
	//主题状态
	private ImageView iv_my_flag;
	//标题
	private LinearLayout lltitle;
	//最新提问，热门提问
	private TextView tvNew,tvHot;
	//主题名称
	private TextView tvTheme;
	//专家名字
	private TextView tvName;
	//主题参与人数
	private TextView tvPeopleCount;
	//问题数量
	private TextView tvQuestionCount;
	//主题时间
	private TextView tvTime;
	//直播时间
	private TextView tvTime2;
	//ViewPager滑动
	private ViewPager myViewPager;
	/**
	 * Index order defines the tabs: page 0 is newest questions and page 1 is hot questions, which
	 * both the page listener and onClick rely on.
	 */
	private Fragment[] fragments={NewQuestionFrogment,HotQuestionFrogment};
	private Fragment[] fragments2={HotQuestionFrogment};
	//活动数据实体类
	private ActivityEntity entity;
	//发送意图
	private Intent intent;
	private SharedPreferencesUtil sputil;
	WindowManager wm;
	int width/* 界面的宽度 */, height/* 界面的高度 */;
	
	private int position;
	//点击跳转大众直播的编号
	private String number;
	private String zStartTime;
	private String zEndtime;
	/**
	 * Broadcast status set in findview: 0 not started, 1 running, 2 ended, and 3 when the times
	 * could not be parsed; any value outside 0–2 shows the topic image and makes intoBroadcasting
	 * report that there is no broadcast.
	 */
	int myflag;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//设置屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ex_answer_detail);
		
		// 获取屏幕宽度
		wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		
		ActivityControlUtils.getInstance().addActivity(this);
		//监听关联
		 myNewIdcallBack = NewQuestionFrogment;
		 myHotIdcallBack = HotQuestionFrogment;
		sputil = SharedPreferencesUtil.getInstance(this);
		//界面位置
		position=getIntent().getIntExtra("position", -1);
		
		//大众直播跳转的参数
		number = getIntent().getStringExtra("number");
		zStartTime = getIntent().getStringExtra("zStartTime");
		zEndtime = getIntent().getStringExtra("zEndtime");
		
		// Must run after the extras are read, because findview uses zStartTime and zEndtime, and
		// before setListener, which needs the views findview looks up.
		findview();
		setListener();
	}

	private void findview() {
		llNewQuestion=(LinearLayout) findViewById(R.id.llNew);
		ivNew=(ImageView) findViewById(R.id.ivNew);
		llHotQuestion=(LinearLayout) findViewById(R.id.llHot);
		ivHot=(ImageView) findViewById(R.id.ivHot);
		ivTheme=(ImageView) findViewById(R.id.ivTheme);
		iv_my_flag=(ImageView) findViewById(R.id.iv_my_flag);
		lltitle=(LinearLayout) findViewById(R.id.lltitle);
		tvNew=(TextView) findViewById(R.id.tvNew);
		tvHot=(TextView) findViewById(R.id.tvHot);
		tvTheme=(TextView) findViewById(R.id.tvTheme);
		tvName=(TextView) findViewById(R.id.tvName);
		tvName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvPeopleCount=(TextView) findViewById(R.id.tvPeopleCount);
		tvQuestionCount=(TextView) findViewById(R.id.tvQuestionCount);
		tvTime=(TextView) findViewById(R.id.tvTime);
		tvTime2=(TextView) findViewById(R.id.tvTime2);
		myViewPager=(ViewPager) findViewById(R.id.myViewPager);
		tvGo2Ask=(TextView) findViewById(R.id.go_to_ask);
		
		intent = getIntent();
		entity = intent.getParcelableExtra("ActivityEntity");
		// The header is filled only when the launching intent carried an ActivityEntity.
		if(entity!=null&&!"".equals(entity))
		{
			
			tvTheme.setText(entity.getThemeName());
			tvName.setText(entity.getExpertsName());
			tvPeopleCount.setText(""+entity.getPopleCount());
			tvQuestionCount.setText(""+entity.getQuestionCount());
			tvTime.setText(entity.getStartTime()+"~"+entity.getEndtime());
			
			tvTime2.setText(zStartTime+"~"+zEndtime);
			
			
			// The theme image is a square three tenths of the screen width; for example, 1080 px
			// gives 1080*3/10 = 324, so the image is 324 by 324.
			width = width * 3 / 10;
			try {
				myflag = StringTools.getFlag(zStartTime, zEndtime);
			} catch (ParseException e) {
				e.printStackTrace();
				// A parse failure is treated as status 3, which falls to the last branch and loads
				// the topic's own image instead of a broadcast icon.
				myflag=3;
			}
			//直播未开始
			if(myflag==0){
				ivTheme.setImageResource(R.drawable.broadcasting);
				iv_my_flag.setImageResource(R.drawable.broad_no_start);
			}
			//直播进行中
			else if(myflag==1){
				ivTheme.setImageResource(R.drawable.broadcasting);
				iv_my_flag.setImageResource(R.drawable.broad_underway);
			}else if(myflag==2){
				ivTheme.setImageResource(R.drawable.broadcasting);
				iv_my_flag.setImageResource(R.drawable.broad_already_over);
			}else{
			MySetImageUtils.setimages(this, ivTheme, entity.getImgPath(), R.drawable.default_answer_main_item, width, width);
			}
		}
		// Topics whose flag is 2 hide the ask button, so no question can be posted from this
		// screen.
		if(2==entity.getFlag())
			tvGo2Ask.setVisibility(View.GONE);
		
		adapter = new MyViewPagerAdapter(getSupportFragmentManager(),fragments);
		myViewPager.setAdapter(adapter);
	}

	

	private void setListener() {
		tvName.setOnClickListener(this);
		tvGo2Ask.setOnClickListener(this);
		llNewQuestion.setOnClickListener(this);
		llHotQuestion.setOnClickListener(this);
		
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			// Swiping keeps the tab styling in step with the page: the selected tab gets the
			// pressed background and yellow marker, and the other tab gets the plain light colour.
			@Override
			public void onPageSelected(int position)
			{
				// 最新提问
				if (position == 0)
				{
					llNewQuestion.setBackgroundResource(R.drawable.shape_item_press);
					ivNew.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
					ivHot.setBackgroundResource(R.color.center_top_light_white);
					llHotQuestion.setBackgroundResource(R.color.center_top_light_white);

				}
				// 热门提问
				else if (position == 1)
				{
					llHotQuestion.setBackgroundResource(R.drawable.shape_item_press);
					ivHot.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
					ivNew.setBackgroundResource(R.color.center_top_light_white);
					llNewQuestion.setBackgroundResource(R.color.center_top_light_white);

				}

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				
			}
		});
		}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// Tapping a tab switches the page and applies the same styling as onPageSelected.
		case R.id.llNew:
			myViewPager.setCurrentItem(0);
			llNewQuestion.setBackgroundResource(R.drawable.shape_item_press);
			ivNew.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
			ivHot.setBackgroundResource(R.color.center_top_light_white);
			llHotQuestion.setBackgroundResource(R.color.center_top_light_white);
			break;
		case R.id.llHot:
			myViewPager.setCurrentItem(1);
			llHotQuestion.setBackgroundResource(R.drawable.shape_item_press);
			ivHot.setBackgroundResource(R.drawable.shape_btn_normal_yellow);
			ivNew.setBackgroundResource(R.color.center_top_light_white);
			llNewQuestion.setBackgroundResource(R.color.center_top_light_white);
			break;
		case R.id.go_to_ask:
			// Logged-in users open the ask screen with request code 11, which onActivityResult
			// matches; other users are sent to login, and nothing comes back to this screen.
			if(sputil.getIfLogin())
			{
				Intent intent = new Intent(ExAnswerDetailActivity.this,AskActivity.class);
				intent.putExtra("aqid", entity.getAQ_ID());
				startActivityForResult(intent,11);
			}else
			{
				startActivity(new Intent(ExAnswerDetailActivity.this, LoginActivity.class));
			}
			break;
		case R.id.tvName://医生名字跳转
			Intent intent=new Intent(this, ExpertDetailActivity.class);
			String experts=entity.getAQ_ExpertsID();
			// The expert screen opens only for a non-empty expert id; otherwise the tap does
			// nothing.
			if(!"".equals(experts)&&experts!=null)
			{
				intent.putExtra("expertId", experts);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK)return;
		
		// Only a request-11 result whose "result" extra is exactly "True" is passed on to both
		// fragments; any exception they throw is printed and dropped.
		if((11==requestCode)&&(data!=null&&!"".equals(data))&&("True".equals(data.getStringExtra("result"))))
		{
			try {
				NewQuestionFrogment.onActivityResult(requestCode, resultCode, data);
				HotQuestionFrogment.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Posts the topic id as a JSON map to the theme service in the background and shows the first
	 * returned object's AQ_Participation as the participant count.
	 */
	private void getPeopleCount() {
		Map<String, String> map=new HashMap<String, String>();
		map.put("type", "theme");
		map.put("AQ_ID", entity.getAQ_ID());
		String mapJson = GsonTools.getMapJson(map);
		AsyncTask<String, Void, Integer> task = new AsyncTask<String, Void, Integer>() {

			@Override
			protected Integer doInBackground(String... params) {
				HttpGetPost post = new HttpGetPost();
				int people = 0;
				try {
					// params holds the service URL, the form field name and the JSON body, in that
					// order; this URL is only printed, and the request is sent by the post call.
					String url = params[0] + "?" + params[1] + "=" + params[2];
					System.out.println(url);
					String result = post.postRequest("" + params[0],"" + params[1], "" + params[2]);
					JSONArray array = new JSONArray(result);
					people = array.getJSONObject(0).getInt("AQ_Participation");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any network or JSON failure leaves people at 0, so the participant count is then
				// shown as 0.
				return people;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == null
						|| result.equals("")) {
					return;
				}
				MyLogger.i("peopleCount", "参与人数="+result);
				tvPeopleCount.setText(""+result);
			}

		};

		task.execute(new String[] { "http://203.0.113.10:8089/doctor/YHRemoteTraining/AnswerTheme", "AnswerTheme", mapJson });
	
		
	}
	@Override
	public void onBackPressed() {
		// The caller receives the counts as displayed text plus the position it passed in, so it
		// can update its own row without reloading.
		String peopleCount=tvPeopleCount.getText().toString();
		String questionCount=tvQuestionCount.getText().toString();
		Intent intent=new Intent();
		intent.putExtra("position", position);
		intent.putExtra("peopleCount", peopleCount);
		intent.putExtra("questionCount", questionCount);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	//最新提问
	@Override
	public void callBackFilm(String tvnumber) {
		System.out.println("最新提问....");
		ViewUtils.setNumText(tvNew, "最新提问", tvnumber, 1000);
		tvQuestionCount.setText(tvnumber);
		//进行人数
		getPeopleCount();
	}

	//热门提问
	@Override
	public void hotcallBackFilm(String tvnumber) {
		System.out.println("热门提问....");
		ViewUtils.setNumText(tvHot, "热门提问", tvnumber, 1000);
		tvQuestionCount.setText(tvnumber);
		//进行人数
		getPeopleCount();
	}

	//监听回调事件
	@Override
	public void hotcallid(String aq_question) {
		myNewIdcallBack.callbackId(aq_question);
	}

	//监听回调事件
	@Override
	public void newcallid(String aq_question) {
		myHotIdcallBack.callbackId(aq_question);
	}
	
	//监听回调事件
	@Override
	public void hotcallidCount(String aq_question,String praiseCount,String answerCount,int isPoint) {
		myNewIdcallBack.countcallbackId(aq_question,praiseCount,answerCount,isPoint);


	}
	//监听回调事件
	@Override
	public void newcallidCount(String aq_question,String praiseCount,String answerCount,int isPoint) {
		myHotIdcallBack.countcallbackId(aq_question,praiseCount,answerCount,isPoint);

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 跳转大众直播
	 */
	public void intoBroadcasting(View v) {
		Intent broadcasting = new Intent(this, DazhongActivity.class);
		broadcasting.putExtra("number", number);
		if(myflag==0){
			BaseToast.show2(this, "直播未开始");
		}else if(myflag==1){
			startActivity(broadcasting);
		}else if(myflag==2){
			BaseToast.show2(this, "直播已结束");
		}else{
			BaseToast.show2(this, "暂无直播");
		}
	}
}
