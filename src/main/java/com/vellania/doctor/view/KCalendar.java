/*
 * Sign-in calendar view built in code: a weekday header and a 6 by 7 grid of TextViews for one
 * month, Sunday first. calendarYear and calendarMonth (1 to 12) select the month. setCalendarDate
 * refills every cell from them, stores each cell's yyyy-MM-dd string in dates, and applies the
 * entries in marksMap and dayBgColorMap. nextMonth and lastMonth also notify the listener;
 * showCalendar, addMarks and setCalendarDayBgColor only redraw.
 */
package com.vellania.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 签到日历: 一个月的日期格子(6行7列), 可标记日期、设置某天背景、翻月
 * 日期格式 yyyy-MM-dd
 */
public class KCalendar extends LinearLayout {

	/**
	 * Six rows always suffice. A 31-day month starting on Saturday needs 6 leading cells plus 31
	 * days, 37 of the 42.
	 */
	private static final int ROWS_TOTAL = 6;
	private static final int COLS_TOTAL = 7;
	private static final int COLOR_TX_WEEK_TITLE = Color.parseColor("#ffcc3333");
	private static final int COLOR_TX_THIS_MONTH_DAY = Color.parseColor("#aa564b4b");
	private static final int COLOR_TX_OTHER_MONTH_DAY = Color.parseColor("#ffcccccc");
	private static final int COLOR_BG_MARK = Color.parseColor("#fff5a623");
	private static final String[] WEEKDAY = { "日", "一", "二", "三", "四", "五", "六" };

	private int calendarYear; // 日历年份
	private int calendarMonth; // 日历月份 1-12
	/**
	 * dates mirrors dayViews cell by cell.
	 */
	private TextView[][] dayViews = new TextView[ROWS_TOTAL][COLS_TOTAL];
	private String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];
	/**
	 * Keyed by the padded string from format. A value of 0 means the default mark colour; anything
	 * else is a drawable resource id.
	 */
	private Map<String, Integer> marksMap = new HashMap<String, Integer>(); // 标记的日期
	/**
	 * Values are applied with setBackgroundResource, so they are used as resource ids.
	 */
	private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>(); // 日期背景
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		LinearLayout title = new LinearLayout(getContext());
		for (int j = 0; j < COLS_TOTAL; j++) {
			TextView tv = newCell();
			tv.setText(WEEKDAY[j]);
			tv.setTextColor(COLOR_TX_WEEK_TITLE);
			title.addView(tv);
		}
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < ROWS_TOTAL; i++) {
			LinearLayout row = new LinearLayout(getContext());
			for (int j = 0; j < COLS_TOTAL; j++) {
				dayViews[i][j] = newCell();
				row.addView(dayViews[i][j]);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar now = Calendar.getInstance();
		calendarYear = now.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to keep the 1 to 12 convention.
		calendarMonth = now.get(Calendar.MONTH) + 1;
		setCalendarDate();
	}

	/**
	 * Zero width with weight 1 makes the seven cells in a row share its width equally. The padding
	 * is in pixels.
	 */
	private TextView newCell() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 16, 0, 16);
		tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	/**
	 * 填充日历(日期、标记、背景)
	 */
	private void setCalendarDate() {
		Calendar c = Calendar.getInstance();
		// clear resets every field, including the time of day, before the first of the month is
		// set.
		c.clear();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the following add of 1 minus it
		// steps back to that week's Sunday. A month starting on Wednesday (4) moves back 3 days;
		// one starting on Sunday stays put.
		c.set(calendarYear, calendarMonth - 1, 1);
		// 第一格从本月1号所在周的星期日开始
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		String today = format(Calendar.getInstance());
		for (int i = 0; i < ROWS_TOTAL; i++) {
			for (int j = 0; j < COLS_TOTAL; j++) {
				String date = format(c);
				dates[i][j] = date;
				TextView tv = dayViews[i][j];
				// Cells from neighbouring months get the lighter colour and never show marks or
				// backgrounds.
				boolean thisMonth = c.get(Calendar.MONTH) == calendarMonth - 1;
				// Today's cell shows the today label instead of its day number.
				tv.setText(date.equals(today) ? "今天" : String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				tv.setTextColor(thisMonth ? COLOR_TX_THIS_MONTH_DAY : COLOR_TX_OTHER_MONTH_DAY);
				// Colour and background are reset for every cell so that marks from the previously
				// shown month do not linger.
				tv.setBackgroundColor(Color.TRANSPARENT);
				Integer mark = marksMap.get(date);
				if (mark != null && thisMonth) {
					tv.setTextColor(Color.WHITE);
					if (mark != 0) {
						tv.setBackgroundResource(mark);
					} else {
						tv.setBackgroundColor(COLOR_BG_MARK);
					}
				}
				// Applied after the mark, so a day present in both maps ends up with this
				// background.
				Integer bg = dayBgColorMap.get(date);
				if (bg != null && thisMonth) {
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundResource(bg);
				}
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	private static String format(Calendar c) {
		// Locale.US keeps the digits ASCII, and month and day are zero-padded, so month 3 day 7
		// give -03-07. Keys in both maps must match this form.
		return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 根据具体的某年某月(月 1-12)展示日历
	 */
	public void showCalendar(int year, int month) {
		// Unlike nextMonth and lastMonth, this does not notify the listener.
		calendarYear = year;
		calendarMonth = month;
		setCalendarDate();
	}

	public synchronized void nextMonth() {
		// December rolls over to January of the next year.
		if (calendarMonth == 12) {
			calendarYear++;
			calendarMonth = 1;
		} else {
			calendarMonth++;
		}
		monthChanged();
	}

	public synchronized void lastMonth() {
		// January rolls back to December of the previous year.
		if (calendarMonth == 1) {
			calendarYear--;
			calendarMonth = 12;
		} else {
			calendarMonth--;
		}
		monthChanged();
	}

	private void monthChanged() {
		// The grid is refilled before the listener runs, so the listener sees the new month
		// already displayed.
		setCalendarDate();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 标记一组日期, id为标记的背景图片(0用默认颜色)
	 */
	public void addMarks(List<String> date, int id) {
		// Re-adding a date replaces its earlier id. Entries are never removed, so marks persist
		// across month changes.
		for (int i = 0; i < date.size(); i++) {
			marksMap.put(date.get(i), id);
		}
		setCalendarDate();
	}

	/**
	 * 设置某天的背景
	 */
	public void setCalendarDayBgColor(String date, int color) {
		// A later call for the same date replaces the earlier value, and every call redraws all 42
		// cells.
		dayBgColorMap.put(date, color);
		setCalendarDate();
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}
}
