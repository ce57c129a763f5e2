/*
 * Shows blood pressure and blood sugar records in a four-page ViewPager, with a trend page and a
 * list page for each kind. Two separate selections, trendOrList and pressureOrSugar, pick the
 * page. A tab click changes one of them and calls chege, which maps the pair to a page index and
 * recolors the tabs; a swipe sets both from the page index in onPageSelected. The refresh button,
 * or a second tap on the trend or list tab that is already active, reaches the current fragment
 * through its Resush callback.
 */
package com.vellania.doctor.activity.patient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.vellania.doctor.BaseFragmentActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.MyLogger;

/**
 * 血压 血糖测量记录页面（包括血压 血糖的趋势及列表）
 * 
 * PressureTrendFragment:血压趋势 PressureListFragment：血压列表
 * 
 * SugarTreadFragment  ：血糖趋势  SugarListFragment  ：血糖列表
 */
public class MeasureRecordActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	// ======血压+血糖=====声明===========//
	public Resush ptResush;// 血压趋势刷新接口对象
	/**
	 * Together with ptResush, these hold the same instances as the fragments below, seen through
	 * Resush. Each of those fragment classes must implement Resush for the assignments in onCreate
	 * to compile.
	 */
	public Resush plResush;// 血压列表刷新接口对象
	public Resush stResush;// 血糖趋势刷新接口对象
	public Resush slResush;// 血糖列表刷新接口对象
	CustomAdppter adapter;
	ViewPager vpDemo;// viampager 加载 SugarTreadFragment ,SugarListFragment ,PressureListFragment ,PressureTrendFragment四个fragment

	private TableRow tb_list;// 列表tab
	private TableRow tb_trend;// 趋势tab
	private TableRow tb_bloodPressure;// 血压tab
	private TableRow tb_bloodSugar;// 血糖 tab
	// 血压声明
	PressureTrendFragment ptf = new PressureTrendFragment();// 血压趋势fragment
	PressureListFragment plf = new PressureListFragment();// 血压列表fragment
	// 血糖声明

	SugarTreadFragment stf = new SugarTreadFragment(); // 血糖趋势fragment
	SugarListFragment slf = new SugarListFragment(); // 血糖列表fragment
	/**
	 * The array order is the page index used everywhere: 0 pressure trend, 1 pressure list, 2
	 * sugar trend, 3 sugar list. chege, onPageSelected and the refresh switch all rely on it.
	 */
	Fragment[] fragments = new Fragment[] { ptf, plf, stf, slf };// 加载fragment

	private TextView tv_refush;//刷新

	//哪个title被选中
	private String trendOrList = "tread";// tread list
	/**
	 * The pair starts as "tread" + pressure, matching page 0, which the pager shows first. Both
	 * strings are compared by exact value in chege, onClick and onPageSelected, so a new value
	 * must be added to all three.
	 */
	private String pressureOrSugar = "pressure";// pressure or sugar

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measure_record);
		ActivityControlUtils.getInstance().addActivity(this);
		findView();
		
		// These run after the field initializers have created the fragments and before any click
		// can reach the refresh handler.
		ptResush = ptf;			//血压趋势刷新接口初始化
		plResush = plf;			//血压列表刷新接口初始化
		stResush = stf;			//血糖趋势刷新接口初始化
		slResush = slf;			//血糖列表刷新接口初始化

		adapter = new CustomAdppter(getSupportFragmentManager());
		vpDemo.setAdapter(adapter);
		vpDemo.setOnPageChangeListener(new CustomOnPageChangeListener());

		setonc();
	}

	private void findView() {
		tv_refush = (TextView) findViewById(R.id.tv_refush);
		vpDemo = (ViewPager) findViewById(R.id.vpDemo);

		// 血压 血糖 列表 趋势
		tb_list = (TableRow) findViewById(R.id.tb_list);
		tb_trend = (TableRow) findViewById(R.id.tb_trend);
		tb_bloodPressure = (TableRow) findViewById(R.id.tb_bloodPressure);
		tb_bloodSugar = (TableRow) findViewById(R.id.tb_bloodSugar);

	}

	public void setonc() {
		tb_list.setOnClickListener(this);
		tb_trend.setOnClickListener(this);
		tb_bloodPressure.setOnClickListener(this);
		tb_bloodSugar.setOnClickListener(this);
		
		tv_refush.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dispatches to the fragment on screen by page index. For example, on the sugar
				// list page, index 3 calls slResush.
				int currentItem = vpDemo.getCurrentItem();
				switch (currentItem) {
				case 0:
					ptResush.rCallback();
					break;
				case 1:
					plResush.rCallback();
					break;
				case 2:
					stResush.rCallback();
					break;
				case 3:
					slResush.rCallback();
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * getItem returns the preallocated instance, so each page shows the same fragment that the
	 * matching Resush field points to.
	 */
	class CustomAdppter extends FragmentStatePagerAdapter {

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

	// 滑动监听
	class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 滑动后同步
		@Override
		public void onPageSelected(int pos) {
			// Sets both selections from the index so later tab taps start from the page actually
			// shown. For example, swiping to page 2 gives "tread" + sugar.
			switch (pos) {
			case 0:
				recoverColor(tb_trend, tb_bloodPressure);
				trendOrList = "tread";
				pressureOrSugar = "pressure";
				break;
			case 1:
				recoverColor(tb_list, tb_bloodPressure);
				trendOrList = "list";
				pressureOrSugar = "pressure";
				break;
			case 2:
				recoverColor(tb_trend, tb_bloodSugar);
				trendOrList = "tread";
				pressureOrSugar = "sugar";
				break;
			case 3:
				recoverColor(tb_list, tb_bloodSugar);
				trendOrList = "list";
				pressureOrSugar = "sugar";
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

	/* 切换tabbar颜色背景 */
	private void chege() {
		MyLogger.i("TAG", "chaenge");
		// Maps the selection pair to a page: "tread"+pressure→0, list+pressure→1, "tread"+sugar→2,
		// list+sugar→3. An unrecognised value on either side changes nothing.
		if ("tread".equals(trendOrList)) {
			if ("pressure".equals(pressureOrSugar)) {
				recoverColor(tb_trend, tb_bloodPressure);
				vpDemo.setCurrentItem(0);
			} else if ("sugar".equals(pressureOrSugar)) {
				recoverColor(tb_trend, tb_bloodSugar);
				vpDemo.setCurrentItem(2);
			}
		} else if ("list".equals(trendOrList)) {
			if ("pressure".equals(pressureOrSugar)) {
				recoverColor(tb_list, tb_bloodPressure);

				vpDemo.setCurrentItem(1);
			} else if ("sugar".equals(pressureOrSugar)) {
				recoverColor(tb_list, tb_bloodSugar);
				vpDemo.setCurrentItem(3);
			}
		}
	}

	// 恢复颜色
	private void recoverColor(TableRow old, TableRow temp) {
		// All four tabs are reset to the base color before two are marked, so only the two rows
		// passed in look selected. The first argument gets the highlight color and the second gets
		// the drawable background. Callers pass the trend or list row first and the pressure or
		// sugar row second.
		tb_trend.setBackgroundColor(getResources().getColor(R.color.measure_blue));
		tb_list.setBackgroundColor(getResources().getColor(R.color.measure_blue));
		tb_bloodPressure.setBackgroundColor(getResources().getColor(R.color.measure_blue));
		tb_bloodSugar.setBackgroundColor(getResources().getColor(R.color.measure_blue));

		old.setBackgroundColor(getResources().getColor(R.color.measure_yellow));
		temp.setBackgroundResource(R.drawable.xiaya_true);
	}

	/**
	 * Refresh hook exposed by the four record fragments, so this activity can trigger it without
	 * knowing their concrete types.
	 */
	public interface Resush {
		public void rCallback();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Choosing a kind always reruns chege, even when that kind is already selected.
		case R.id.tb_bloodPressure:
			pressureOrSugar = "pressure";
			chege();
			break;
		case R.id.tb_bloodSugar:
			pressureOrSugar = "sugar";
			chege();
			break;
		case R.id.tb_list:
			// A tap on the trend or list tab that is not active switches pages. A tap on the one
			// already active refreshes the current fragment instead, chosen by kind. For example,
			// on page 1 a tap on the list tab calls plResush.
			if (!"list".equals(trendOrList)) {
				trendOrList = "list";
				chege();
			} else {
				if ("pressure".equals(pressureOrSugar)) {
					plResush.rCallback();
				} else if ("sugar".equals(pressureOrSugar)) {
					slResush.rCallback();
				}
			}
			break;
		case R.id.tb_trend:
			if (!"tread".equals(trendOrList)) {
				trendOrList = "tread";
				chege();
			} else {
				if ("pressure".equals(pressureOrSugar)) {
					ptResush.rCallback();
				} else if ("sugar".equals(pressureOrSugar)) {
					stResush.rCallback();
				}
			}
			break;
		default:
			break;
		}
	}
}
