/*
 * Shows a bottom-anchored picker for calendar type, year, month, day, hour and minute, and turns
 * the confirmed choice into one text value. Starting positions come from the static TimeData
 * fields when they are set, and from the current time otherwise. Confirming writes the chosen
 * values back to TimeData, so the next dialog opens at the last confirmed choice. Listeners on the
 * year and month wheels rebuild the day wheel so its length follows the month and leap years.
 * Callers read the result through getDateTime after dismissal.
 */
package com.galbedex.zzysds.ui.util.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.time.HourWheelAdapter;
import com.galbedex.zzysds.ui.util.time.NumericWheelAdapter;
import com.galbedex.zzysds.ui.util.time.OnTimeWheelChangedListener;
import com.galbedex.zzysds.ui.util.time.TimeData;
import com.galbedex.zzysds.ui.util.time.TimeWheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * @Description Dialog窗体，可以选择日期和时间
 */

public class DateTimeDialog extends Dialog implements View.OnClickListener {

    private String dateTime;

    private RadioButton yangRadio;
    private RadioButton yinRadio;
    private TextView confirmBtn;
    private TimeWheelView monthView;
    private TimeWheelView yearView;
    private TimeWheelView dayView;
    private TimeWheelView hourView;
    private TimeWheelView minituneView;
    private List<String> list_big;
    private List<String> list_little;
    private Calendar mCalendar;
    /**
     * Month numbers as strings, matched against the 1-based month to pick 31 or 30 days; a month
     * in neither list is February.
     */
    private String months_big[] = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    private String months_little[] = new String[]{"4", "6", "9", "11"};
    /**
     * Hour labels used on confirm; each entry carries a trailing space that is trimmed there.
     */
    private String[] Zhi = new String[]{"子 ", "丑 ", "寅 ", "卯 ", "辰 ", "巳 ", "午 ", "未 ", "申 ", "酉 ", "戌 ", "亥 "};

    /**
     * Year wheel index 0 is START_YEAR, so a year maps to index year minus START_YEAR; for
     * example, 2024 becomes 88.
     */
    private int START_YEAR = 1936, END_YEAR = 2026;
    private String formats = "%02d" + "日";
    private String hourFormats = "%02d" + "点";

    public DateTimeDialog(Context context) {
        super(context);
        init(context);
    }

    public DateTimeDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dearcount_time,
                null);
        yangRadio = (RadioButton) view.findViewById(R.id.time_yang_btn);
        yinRadio = (RadioButton) view.findViewById(R.id.time_yin_btn);
        confirmBtn = (TextView) view.findViewById(R.id.time_confirm_txt);
        confirmBtn.setOnClickListener(this);
        yearView = (TimeWheelView) view.findViewById(R.id.time_year_view);

        monthView = (TimeWheelView) view.findViewById(R.id.time_month_view);
        dayView = (TimeWheelView) view.findViewById(R.id.time_day_view);
        hourView = (TimeWheelView) view.findViewById(R.id.time_hour_view);
        minituneView = (TimeWheelView) view.findViewById(R.id.time_branch_view);
        mCalendar = Calendar.getInstance();

        // Year, month and day count as unset when not positive, and hour and minute when negative,
        // because 0 is a valid hour or minute. The month is stored 1-based and made 0-based here
        // to match Calendar.MONTH and the month wheel index.
        int year = TimeData.curr_year > 0 ? TimeData.curr_year : mCalendar.get(Calendar.YEAR);
        int month = TimeData.curr_month > 0 ? TimeData.curr_month - 1 : mCalendar.get(Calendar.MONTH);
        int day = TimeData.curr_day > 0 ? TimeData.curr_day : mCalendar.get(Calendar.DATE);
        int hour = TimeData.curr_hour_tag >= 0 ? TimeData.curr_hour_tag : mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = TimeData.curr_minute >= 0 ? TimeData.curr_minute : mCalendar.get(Calendar.MINUTE);

        list_big = Arrays.asList(months_big);
        list_little = Arrays.asList(months_little);
        // A datatype of 0 checks the lunar radio and any other value the Gregorian one, matching
        // what onClick writes.
        if (TimeData.datatype == 0) {
            yinRadio.setChecked(true);
        } else {
            yangRadio.setChecked(true);
        }
        // 年
        yearView.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
        yearView.setCyclic(true);// 可循环滚动
        yearView.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

        // 月
        monthView.setAdapter(new NumericWheelAdapter(1, 12, "%02d" + "月"));
        monthView.setCyclic(true);
        monthView.setCurrentItem(month);

        // 日
        dayView.setCyclic(true);
        // The day count follows the starting month. For example, month index 1 (February) in 2024
        // passes 2024 % 4 == 0 and 2024 % 100 != 0, giving 29 days; 1900 would give 28, but 2000
        // gives 29 through the 400 rule.
        if (list_big.contains(String.valueOf((month + 1)))) {
            dayView.setAdapter(new NumericWheelAdapter(1, 31, "%02d" + "日"));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            dayView.setAdapter(new NumericWheelAdapter(1, 30, "%02d" + "日"));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                dayView.setAdapter(new NumericWheelAdapter(1, 29, "%02d" + "日"));
            else
                dayView.setAdapter(new NumericWheelAdapter(1, 28, "%02d" + "日"));
        }
        // The day wheel index is zero-based, so day 15 is item 14.
        dayView.setCurrentItem(day - 1);

        // 时
        hourView.setAdapter(new HourWheelAdapter(0, 23, Zhi));
        hourView.setCyclic(true);
        hourView.setCurrentItem(hour);
        // 分钟
        minituneView.setAdapter(new NumericWheelAdapter(0, 59, "%02d" + "分"));
        minituneView.setCyclic(true);
        minituneView.setCurrentItem(minute);

        // 设置"年"的监听
        OnTimeWheelChangedListener wheelListener_year = new OnTimeWheelChangedListener() {
            public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
                // Only the year changed, so the month is read from the month wheel; the leap test
                // matters only when that month is February.
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(monthView.getCurrentItem() + 1))) {
                    dayView.setAdapter(new NumericWheelAdapter(1, 31, formats));
                } else if (list_little.contains(String.valueOf(monthView
                        .getCurrentItem() + 1))) {
                    dayView.setAdapter(new NumericWheelAdapter(1, 30, formats));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0)
                        dayView.setAdapter(new NumericWheelAdapter(1, 29, formats));
                    else
                        dayView.setAdapter(new NumericWheelAdapter(1, 28, formats));
                }
            }
        };
        // 设置"月"的监听
        OnTimeWheelChangedListener wheelListener_month = new OnTimeWheelChangedListener() {
            public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
                // Wheel index 0 is January; for the February case the year is read back from the
                // year wheel.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    dayView.setAdapter(new NumericWheelAdapter(1, 31, formats));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    dayView.setAdapter(new NumericWheelAdapter(1, 30, formats));
                } else {
                    if (((yearView.getCurrentItem() + START_YEAR) % 4 == 0 && (yearView
                            .getCurrentItem() + START_YEAR) % 100 != 0)
                            || (yearView.getCurrentItem() + START_YEAR) % 400 == 0)
                        dayView.setAdapter(new NumericWheelAdapter(1, 29, formats));
                    else
                        dayView.setAdapter(new NumericWheelAdapter(1, 28, formats));
                }
            }
        };

        // The listeners are attached only after every wheel has been given its adapter and
        // starting position.
        yearView.addChangingListener(wheelListener_year);
        monthView.addChangingListener(wheelListener_month);

        // After the content is set, the window gets a transparent background, full width and
        // bottom gravity, so it sits as a sheet along the bottom edge of the screen.
        getWindow().setContentView(view);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wl);
        setCanceledOnTouchOutside(false);
        // dateTime stays null until confirm is pressed, so a dialog closed any other way yields
        // null from getDateTime.
        dateTime = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_confirm_txt) {
            TimeData.curr_year = yearView.getCurrentItem() + START_YEAR;
            TimeData.curr_month = monthView.getCurrentItem() + 1;
            TimeData.curr_day = dayView.getCurrentItem() + 1;

            String curr_hour = "";
            // Hour 23 takes the first label, like hour 0. Other hours map to index round(hour /
            // 2), with halves rounded up: hour 1 gives 0.5 → 1, hour 3 gives 1.5 → 2, hour 22
            // gives 11.
            if (hourView.getCurrentItem() == 23) {
                curr_hour = Zhi[0].trim() + "时" + hourView.getCurrentItem() + "点";
            } else {
                curr_hour = Zhi[Math.round((float) hourView.getCurrentItem() / 2)].trim() + "时" + hourView.getCurrentItem() + "点";
            }
            // The raw 0–23 wheel index is stored, which is the value init reads back as the
            // starting hour.
            TimeData.curr_hour_tag = hourView.getCurrentItem();
            TimeData.curr_minute = minituneView.getCurrentItem();

            String datatypeStr = "";
            if (yinRadio.isChecked()) {
                datatypeStr = "农历";
                TimeData.datatype = 0;
            } else {
                datatypeStr = "公历";
                TimeData.datatype = 1;
            }
            // For example, Gregorian, 2024, month 2, day 9, hour 3, minute 5 produces
            // 公历2024-02-09寅时3点05分; the hour number itself is not zero-padded.
            dateTime = datatypeStr + TimeData.curr_year + "-" + change(TimeData.curr_month) + "-" + change(TimeData.curr_day) + curr_hour + change(TimeData.curr_minute) + "分" ;

            this.dismiss();
        }
    }

    /**
     * Zero-pads to at least two digits, so 5 becomes 05 and 12 stays 12.
     */
    private String change(int i) {
        return String.format("%02d", i);
    }

    public String getDateTime() {
        return dateTime;
    }
}
