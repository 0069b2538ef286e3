/*
 * Builds the cells of one month grid from a CalendarMonth. Leading days of the previous month run
 * back to Sunday, then come all days of the month, then trailing days of the next month up to
 * Saturday. setCalendarDays fills the list and records the selected index. setSelectLocation moves
 * the selection to another index and redraws. getView styles each cell by its today, in-month and
 * selected flags. It also adds text built by CalendarUtil and GregorianUtil from the cell's date.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.CalendarDay;
import com.galbedex.zzysds.dao.entity.CalendarMonth;
import com.galbedex.zzysds.util.chinesealmanac.CalendarUtil;
import com.galbedex.zzysds.util.chinesealmanac.GregorianUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @descript : com.galbedex.zzysds.ui.util.adapter 日历月视图的GridView的适配器
 */
public class CalendarGridAdapter extends BaseAdapter {
    private static final String TAG = "CalendarGridAdapter";
    private LayoutInflater mInflate;
    private Context mContext;
    /**
     * 用于存储每一天
     */
    private List<CalendarDay> calendarDays;
    /**
     * 记录当前选定日期的位置
     */
    private int selectLocation;

    /**
     * The grid is built once here from the given month. A different month needs setCalendarDays
     * and then a data-set notification.
     */
    public CalendarGridAdapter(Context context, CalendarMonth calendarMonth) {
        this.mContext = context;
        this.mInflate = LayoutInflater.from(context);
        // Logs the month calendar's time before setCalendarDays moves that calendar.
        Log.d(TAG, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendarMonth.getmCalendar().getTime()));
        setCalendarDays(calendarMonth);
    }

    /**
     * 将月所有天数进行加载
     * 1.通过1(星期天)-7(星期六)的顺序获取某月最小的天数在星期几上
     * 2.将该星期几以前的和该月天数结束后到星期六之间的天数与该月的天数差别开，作为其它月的
     * <p>
     * 说明：每个月的最大天数和最小天数，以及今天
     * <p>
     * SUNDAY = 1; //星期天排在第一天，因为星期天是一个星期的第一天；
     * MONDAY = 2; //星期一排在第二天，因为星期一是一个星期的第二天；
     * TUESDAY = 3; //星期二排在第三天，因为星期二是一个星期的第三天；
     * WEDNESDAY = 4; //星期三排在第四天，因为星期三是一个星期的第四天；
     * THURSDAY = 5; //星期四排在第五天，因为星期四是一个星期的第五天；
     * FRIDAY = 6; //星期五排在第六天，因为星期五是一个星期的第六天；
     * SATURDAY = 7; //星期六排在第七天，因为星期六是一个星期的第七天；
     */
    public void setCalendarDays(CalendarMonth calendarMonth) {
        // A new list on every call, so days from an earlier month never mix into this one.
        calendarDays = new ArrayList<>();
        Calendar currentCalendar = null;

        Calendar monthCalendar = calendarMonth.getmCalendar();

        // Calendar.DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday. If the calendar sits on a
        // Wednesday (4), three leading cells are needed.
        int minimumWeek = monthCalendar.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "minimumWeek " + minimumWeek);
        boolean isFill = false;
        // Each pass steps one day back and inserts at index 0, so the leading days end up in date
        // order. For a Wednesday start the order is Sunday, Monday, Tuesday.
        for (int i = 1; i < minimumWeek; i++) {
            monthCalendar.add(Calendar.DAY_OF_MONTH, -1);
            CalendarDay calendarDay = new CalendarDay(monthCalendar.getTime(), false);
            calendarDay.setCurrent(false);
            calendarDays.add(0, calendarDay);
            isFill = true;
        }
        Log.d(TAG, "isFill " + isFill);
        // The back-stepping left the calendar in the previous month. Setting day 1 of that month
        // and then adding one month brings it back to day 1 of the month being shown.
        if (isFill) {
            int minimum = monthCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            monthCalendar.set(Calendar.DAY_OF_MONTH, minimum);
            // Reading and writing back the time makes Calendar recompute its fields before the
            // next add.
            monthCalendar.setTime(monthCalendar.getTime());

            monthCalendar.add(Calendar.MONTH, 1);
            monthCalendar.setTime(monthCalendar.getTime());
        }

        // The current moment, compared below against each day of a current month.
        currentCalendar = Calendar.getInstance();
        // Taken after the calendar is back in the shown month, so it is that month's length, for
        // example 30 or 31.
        int maximum = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= maximum; i++) {
            monthCalendar.set(Calendar.DAY_OF_MONTH, i);
            Date monthDay = monthCalendar.getTime();
            boolean isToday = false;
            boolean isSelelct = false;
            // In a current month, today is marked and selected. If isToday() is set on the
            // CalendarMonth, day 1 takes that role. In any other month, day 1 is selected and
            // nothing is marked today.
            if (calendarMonth.isCurrent()) {
                if (i == 1 && calendarMonth.isToday()) {
                    isToday = true;
                    isSelelct = true;
                    // The cell index is the leading count plus the day offset. With a Wednesday
                    // start (4), day 15 lands at 3 + 15 - 1 = 17.
                    selectLocation = (minimumWeek - 1) + i - 1;
                } else if (CalendarUtil.compareEquals(monthDay, currentCalendar.getTime())) {
                    isToday = true;
                    isSelelct = true;
                    selectLocation = (minimumWeek - 1) + i - 1;
                }
            } else {
                if (i == 1) {
                    isSelelct = true;
                    selectLocation = (minimumWeek - 1) + i - 1;
                }
            }
            CalendarDay calendarDay = new CalendarDay(monthDay, isToday);
            calendarDay.setSelected(isSelelct);
            calendarDays.add(calendarDay);
        }
        // After the loop the calendar is on the month's last day. Its weekday decides how many
        // next-month cells fill the row.
        int maxinumWeek = monthCalendar.get(Calendar.DAY_OF_WEEK);
        // A last day on Friday (6) adds one Saturday cell. A last day on Saturday (7) adds none.
        for (int i = maxinumWeek + 1; i < 8; i++) {
            monthCalendar.add(Calendar.DAY_OF_MONTH, 1);
            CalendarDay calendarDay = new CalendarDay(monthCalendar.getTime(), false);
            calendarDay.setCurrent(false);
            calendarDays.add(calendarDay);
        }
    }

    public int getSelectLocation() {
        return selectLocation;
    }

    /**
     * The index must be within the list, or get throws. Passing the current index changes nothing
     * and skips the redraw.
     */
    public void setSelectLocation(int select) {
        if (select != selectLocation) {
            CalendarDay calendarDay = calendarDays.get(selectLocation);
            calendarDay.setSelected(false);
            calendarDays.set(selectLocation, calendarDay);
            selectLocation = select;
            calendarDay = calendarDays.get(selectLocation);
            calendarDay.setSelected(true);
            calendarDays.set(selectLocation, calendarDay);
            // The grid redraws so both the old and the new cell restyle.
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        // Zero cells when no list exists.
        return calendarDays != null ? calendarDays.size() : 0;
    }

    @Override
    public CalendarDay getItem(int position) {
        return calendarDays != null ? calendarDays.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated only when none is recycled. The holder kept in the tag saves the
        // three lookups on reuse.
        if (convertView == null) {
            convertView = mInflate.inflate(R.layout.item_calendar_month_grid, parent, false);
            holder = new ViewHolder();
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvChinaDay = (TextView) convertView.findViewById(R.id.tv_china_day);
            holder.tvHoliday = (TextView) convertView.findViewById(R.id.tv_holiday);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CalendarDay calendarDay = getItem(position);
        // The today style takes precedence. Only other days are coloured dark for this month or
        // grey for the neighbouring months.
        if (calendarDay.isToday()) {
            holder.tvDay.setTextColor(mContext.getResources().getColorStateList(R.color.main_name_color));
            holder.tvDay.setBackgroundResource(R.drawable.calendar_today_text_bg_selector);
        } else {
            if (calendarDay.isCurrent()) {
                holder.tvDay.setTextColor(Color.parseColor("#080808"));
            } else {
                holder.tvDay.setTextColor(Color.parseColor("#969696"));
            }
            holder.tvDay.setBackgroundResource(R.drawable.calendar_other_day_text_bg_selector);
        }
        // A selected cell has its day text disabled and its CalendarUtil text hidden. The else
        // restores both on recycled views.
        if (calendarDay.isSelected()) {
            holder.tvDay.setEnabled(false);
            holder.tvChinaDay.setVisibility(View.GONE);
        } else {
            holder.tvDay.setEnabled(true);
            holder.tvChinaDay.setVisibility(View.VISIBLE);
        }

        Date date = calendarDay.getmDate();
        // A Calendar copy of the cell date is needed because both helper classes take a Calendar.
        Calendar calCalendar = Calendar.getInstance();
        calCalendar.setTime(date);
        // Date.getDate returns the day of the month, for example 15.
        holder.tvDay.setText(String.valueOf(date.getDate()));

        // The second line shows the text CalendarUtil builds for this date.
        holder.tvChinaDay.setText(new CalendarUtil(calCalendar).toString());

        // The holiday line shows the text GregorianUtil returns for this date.
        holder.tvHoliday.setText(new GregorianUtil(calCalendar).getGreHoliday());

        return convertView;
    }

    private class ViewHolder {
        TextView tvDay;
        TextView tvChinaDay;
        TextView tvHoliday;
    }
}
