/*
 * Shows an AlertDialog holding a DatePicker and a TimePicker, seeds them from an initial string,
 * and keeps a formatted copy of the selection in dateTime and in the dialog title. A dialog method
 * inflates the layout and stores the pickers, mode and dialog in fields before calling init. init
 * needs mCurrentType to be set first, because getCalendarByInintData parses differently per mode.
 * Every date or time change lands in onDateChanged, which pulls a selection later than now back to
 * today, reformats dateTime and, when a spinner is held, selects a time slot in it. The positive
 * button hands dateTime to the listener and to the given TextView.
 */
package com.vellania.doctor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.vellania.doctor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框，可传入初始时间（为空时使用当前时间）。
 * mCurrentType：0 只选时间，1 只选日期，其他值选日期和时间。
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    /**
     * Time-slot spinner; assigned only by dateTimePicKDialog2, and while it is null onDateChanged
     * skips the slot selection.
     */
    private Spinner sp;
    private AlertDialog ad;
    /**
     * Latest formatted selection, written by onDateChanged and read by the positive button.
     */
    private String dateTime;
    private String initDateTime;
    private Activity activity;
    private TimePicker timePicker;
    /**
     * Decides which picker is hidden, how getCalendarByInintData parses and which pattern
     * onDateChanged formats with.
     */
    private int mCurrentType;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * Starts from now, or from the parsed initDateTime when one is given, and copies year, month,
     * day, hour and minute into the pickers; datePicker.init also registers this object as the
     * date listener.
     */
    public void init(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        if (!(initDateTime == null || "".equals(initDateTime))) {
            calendar = getCalendarByInintData(initDateTime);
        } else {
            // Fields are not zero-padded, so minute 7 appears as 7 rather than 07; this text is
            // only the first title and is replaced once onDateChanged runs.
            initDateTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                    + calendar.get(Calendar.MINUTE);
        }

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * Same as dateTimePicKDialog, but it also keeps sp so that each change selects a time slot in
     * it.
     */
    public AlertDialog dateTimePicKDialog2(final Spinner sp, final TextView inputDate, int mCurrentType,
                                           final onTimeDialogListener listener) {

        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        this.mCurrentType = mCurrentType;
        this.sp = sp;
        // Any other mode leaves both pickers visible.
        switch (mCurrentType) {
            case 0:
                datePicker.setVisibility(View.GONE);
                break;

            case 1:
                timePicker.setVisibility(View.GONE);
                break;
        }

        timePicker.setIs24HourView(true);
        init(datePicker, timePicker);
        // Attached after init, so the initial setCurrentHour and setCurrentMinute calls are not
        // routed to onDateChanged before the new dialog is built.
        timePicker.setOnTimeChangedListener(this);
        // show() returns the dialog, so ad is assigned before the closing onDateChanged call
        // writes its title.
        ad = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The listener may be null, but inputDate may not, because it always
                        // receives dateTime.
                        if (listener != null) {
                            listener.onSureClick(dateTime);
                        }
                        inputDate.setText(dateTime);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null) {
                            listener.onCancleClick();
                        }
                    }
                }).show();

        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    /**
     * 弹出日期时间选择对话框
     *
     * @param inputDate 显示所选时间的控件
     * @return 弹出的对话框
     */
    public AlertDialog dateTimePicKDialog(final TextView inputDate, int mCurrentType,final onTimeDialogListener listener) {
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        this.mCurrentType = mCurrentType;
        switch (mCurrentType) {
            case 0:
                datePicker.setVisibility(View.GONE);
                break;

            case 1:
                timePicker.setVisibility(View.GONE);
                break;
        }

        timePicker.setIs24HourView(true);
        init(datePicker, timePicker);
        timePicker.setOnTimeChangedListener(this);

        ad = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null) {
                            listener.onSureClick(dateTime);
                        }
                        inputDate.setText(dateTime);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null) {
                            listener.onCancleClick();
                        }
                    }
                }).show();
        // Produces the first dateTime, title and clamp check, since the pickers were filled before
        // any change callback could run.
        onDateChanged(datePicker, 0, 0, 0);
        return ad;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The new hour and minute arguments are ignored; onDateChanged reads both pickers
        // directly.
        onDateChanged(datePicker, 0, 0, 0);
    }

    /**
     * True only when the picked date and time, with seconds set to zero, is strictly later than
     * the current moment.
     */
    private boolean isDateAfter(DatePicker view, TimePicker timePicker) {
        boolean isFinalDate = false;

        Calendar todayCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(view.getYear(), view.getMonth(), view.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        if (currentCal.after(todayCal)) {
            isFinalDate = true;
        }
        return isFinalDate;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The year, month and day arguments are not read; the date comes from datePicker, and
        // calendar starts as now so it can also serve as the reset target.
        Calendar calendar = Calendar.getInstance();

        // A selection later than now is moved back: picking tomorrow, for example, resets the date
        // picker to today.
        if (isDateAfter(datePicker, timePicker)) {
            view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                    .get(Calendar.DAY_OF_MONTH), this);
            // In time-only mode only the hidden date picker is reset, and the chosen time is kept.
            if (mCurrentType != 0) {
                timePicker.setCurrentHour(calendar.getTime().getHours());
                timePicker.setCurrentMinute(calendar.getTime().getMinutes());
            }
        }
        // Read after any reset, so the formatted text matches what the pickers now show.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        switch (mCurrentType) {
            case 0:
                dateFormat = new SimpleDateFormat("HH:mm");
                break;

            case 1:
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                break;
        }
        dateTime = dateFormat.format(calendar.getTime());
        // 按当天的分钟数选中对应时段
        int time = calendar.getTime().getHours() * 60 + calendar.getTime().getMinutes();
        MyLogger.i("aaaa",time+"");
        // The eight ranges cover each minute from 0 to 1439 exactly once; e.g. 14:30 gives
        // 14*60+30 = 870, which falls in 840..1019 and selects index 3, while 05:59 gives 359 and
        // selects index 7.
        if(sp!=null) {
            if (time >= 360 && time <= 539) {
                sp.setSelection(0);
            }
            if (time >= 540 && time <= 659) {
                sp.setSelection(1);
            }
            if (time >= 660 && time <= 839) {
                sp.setSelection(2);
            }
            if (time >= 840 && time <= 1019) {
                sp.setSelection(3);
            }
            if (time >= 1020 && time <= 1199) {
                sp.setSelection(4);
            }
            if (time >= 1200 && time <= 1319) {
                sp.setSelection(5);
            }
            if (time >= 1320 && time <= 1439) {
                sp.setSelection(6);
            }
            if (time >= 0 && time <= 359) {
                sp.setSelection(7);
            }
        }


        // Needs ad to be set already, and both dialog methods assign it before their first call
        // here.
        ad.setTitle(dateTime);
    }

    /**
     * 将初始时间转换为 Calendar：只选时间时解析日期后的“HH:mm”，否则解析“yyyy-MM-dd”或“yyyy-MM-dd HH:mm”
     *
     * @param initDateTime 初始日期时间值
     * @return Calendar
     */
    private Calendar getCalendarByInintData(String initDateTime) {
        Calendar calendar = Calendar.getInstance();

        int hourOfDay;
        int minute;
        // With no space, lastIndexOf gives -1 and the whole string is kept, so "08:30" stays
        // "08:30".
        String time = initDateTime.substring(initDateTime.lastIndexOf(" ") + 1); // 日期后面的时间

        switch (mCurrentType) {
            case 0:
                // For "08:30" this gives hour 8 and minute 30; without a ':' the part is empty and
                // Integer.valueOf throws NumberFormatException.
                hourOfDay = Integer.valueOf(spliteString(time, ":", "index", "front").trim()); // 截取“:”前面的字符串
                minute = Integer.valueOf(spliteString(time, ":", "index", "back").trim()); // 截取“:”后面的字符串
                break;

            default:
                try {
                    // DateFormat.parse(String) need not consume the whole text, so in mode 1 a
                    // full "yyyy-MM-dd HH:mm" value still yields its date.
                    calendar.setTime(new SimpleDateFormat(mCurrentType == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm").parse(initDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();// 格式不对时用当前时间
                }
                return calendar;
        }
        // Year, month and day are set to 0, so only the hour and minute of this calendar carry
        // meaning.
        calendar.set(0, 0, 0, hourOfDay, minute);

        return calendar;
    }

    /*
     * 截取子串
     * 
     * @param srcStr 源串
     * 
     * @param pattern 匹配模式
     * 
     * @param indexOrLast
     * 
     * @param frontOrBack
     * 
     * @static
     * 
     * @return String
     */
    public static String spliteString(String srcStr, String pattern, String indexOrLast,
                                      String frontOrBack) {
        String result = "";
        int loc = -1;
        if (indexOrLast.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
        }
        // indexOrLast "index" (any case) uses the first match and any other value the last;
        // frontOrBack "front" returns the text before it and anything else the text after; no
        // match returns "". For example ("10:30:15", ":", "last", "front") gives "10:30".
        if (frontOrBack.equalsIgnoreCase("front")) {
            if (loc != -1)
                result = srcStr.substring(0, loc); // 截取子串
        } else {
            // Starts one character past the match start, so the whole pattern is dropped only when
            // it is one character long.
            if (loc != -1)
                result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
        }
        return result;
    }

    /**
     * onSureClick receives the same dateTime text that is written to the TextView; onCancleClick
     * runs from the cancel button.
     */
    public interface onTimeDialogListener {
        void onSureClick(String time);

        void onCancleClick();
    }

}
