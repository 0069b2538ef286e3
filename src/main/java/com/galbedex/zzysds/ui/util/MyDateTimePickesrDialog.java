/*
 * A modal date picker with three WheelView columns for year, month and day, preset to today, that
 * reports the chosen date to an OnDateTimeSetListener when the positive button is pressed. The
 * constructor inflates the layout and gives each wheel its adapter and starting position. It then
 * attaches change listeners to the year and month wheels, which rebuild the day wheel's adapter
 * with 28, 29, 30 or 31 entries. Wheel positions are zero-based offsets: the year position is the
 * year minus the start year, and the month and day positions are the value minus one; onClick
 * reverses this.
 */
package com.galbedex.zzysds.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.time.NumericWheelAdapter;
import com.galbedex.zzysds.ui.util.time.OnWheelChangedListener;
import com.galbedex.zzysds.ui.util.time.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyDateTimePickesrDialog extends AlertDialog implements DialogInterface.OnClickListener{
	/**
	 * Static, so each constructor call overwrites these for every instance; onClick reads
	 * this dialog's own start year instead.
	 */
	private static int START_YEAR = 1936 , END_YEAR = 2026;
	/**
	 * Year shown at position 0 of the year wheel for this dialog.
	 */
	private final int mStartYear;
	/**
	 * The curr_ fields are written only in onClick, just before the callback receives them.
	 */
	private int curr_year ; 
	private int curr_month ; 
	private int curr_day ; 
	final List<String> list_big;  
	final List<String> list_little;

	/**
	 * Month numbers are kept as decimal strings, so lookups go through String.valueOf; 31-day
	 * months are in the big list and 30-day months in the little one, and February is the only
	 * month in neither.
	 */
	String[] months_big = {"1","3","5","7","8","10","12"}; //大月  
	String[] months_little = {"4","6","9","11"};              //小月  
	
	/**
	 * Created in the constructor and read later by the change listeners and onClick.
	 */
	final WheelView wv_year; 
	final WheelView wv_month; 
	final WheelView wv_day; 
	
	private final OnDateTimeSetListener mCallBack;
	/**
	 * Used only to read today's date for the initial wheel positions.
	 */
	private final Calendar mCalendar;
	
	/**
	 * @param context
	 * @param callBack
	 */
	public MyDateTimePickesrDialog(Context context, OnDateTimeSetListener callBack) {
		// Delegates with whatever START_YEAR and END_YEAR hold at the moment of the call.
		this(context, START_YEAR, END_YEAR, callBack);
	}
	
	/**@param context
	 * @param start_year
	 * @param end_year
	 * @param callBack
	 */
	public  MyDateTimePickesrDialog(Context context,final int start_year, int end_year, final OnDateTimeSetListener callBack){
		super(context);
		START_YEAR = start_year;
		mStartYear = start_year;
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), which matches the month wheel position
		// directly; the 1-based month is month + 1 below.
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		END_YEAR = end_year;
		mCallBack = callBack;
		// Arrays.asList gives fixed-size list views over the arrays; they are only searched with
		// contains.
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);
		///添加确认按钮
		setButton(context.getText(R.string.yes),this);
		///添加取消按钮
		setButton2(context.getText(R.string.dialog_right),(OnClickListener)null);
		setIcon(R.drawable.shizhong);//添加icon
		setTitle("日期时间选择");//设置标题
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.birth_layout,null);
		// One text size for all three wheels, chosen from the screen width by adjustFontSize.
		int val_size = adjustFontSize(getWindow().getWindowManager());
		//得到年控件
		wv_year = (WheelView) view.findViewById(R.id.year_view); 
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR)); //设置年的区间
		wv_year.setCyclic(true);//是否可以循环滑动
		wv_year.setLabel("年"); 
		// The position is the offset from the start year; for example, 2024 with a start year of
		// 1936 is position 88.
		wv_year.setCurrentItem(year-START_YEAR);
		//得到月控件
		wv_month = (WheelView) view.findViewById(R.id.month_view); 
		wv_month.setAdapter(new NumericWheelAdapter(1, 12)); 
		wv_month.setCyclic(true); 
		wv_month.setLabel("月"); 
		wv_month.setCurrentItem(month);
		///得到日期控件
		wv_day = (WheelView)view.findViewById(R.id.day_view); 
		wv_day.setCyclic(true);
		// The day count for today's month is 31 if it is in the big list and 30 if it is in the
		// little list; otherwise it is February, with 29 days in a leap year. For example, month
		// index 1 becomes "2", which is in neither list: 2024 (divisible by 4, not by 100) gets
		// 29, and 1900 (divisible by 100 but not by 400) gets 28.
		if(list_big.contains(String.valueOf(month + 1))){  
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		}  
		else if(list_little.contains(String.valueOf(month + 1))){  
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));  
		}  
		else{  
        	// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));  
			else wv_day.setAdapter(new NumericWheelAdapter(1, 28));        	
        }   
		wv_day.setLabel("日"); 
		// The day position is zero-based, so day 15 is position 14.
		wv_day.setCurrentItem(day - 1);
		//年变更事件监听器
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() { 
			public void onChanged(WheelView wheel, int oldValue, int newValue) { 
				// Uses the constructor's start_year parameter, the same value stored in
				// mStartYear.
				int year_num = newValue + start_year; 
				if(list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))){  
					wv_day.setAdapter(new NumericWheelAdapter(1, 31)); 
				}  
                else if(list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))){  
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));  
                }  
                else{  
                	if((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) 
                		wv_day.setAdapter(new NumericWheelAdapter(1, 29));  
                	else wv_day.setAdapter(new NumericWheelAdapter(1, 28));        	
                }  
			} 
		}; 

		//月变更事件监听器
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {  
			public void onChanged(WheelView wheel, int oldValue, int newValue) {  
				// newValue is the new zero-based month position; the year for the leap test is
				// read from the year wheel's current position.
				int month_num = newValue + 1;  
				// 判断大小月及是否闰年,用来确定"日"的数据  
				if(list_big.contains(String.valueOf(month_num))){  
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));  
				}  
                else if(list_little.contains(String.valueOf(month_num))){  
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));  
                }  
                else{  
                	if(((wv_year.getCurrentItem() + start_year) % 4 == 0 && (wv_year.getCurrentItem() + start_year) % 100 != 0) || (wv_year.getCurrentItem() + start_year) % 400 == 0)
                		wv_day.setAdapter(new NumericWheelAdapter(1, 29)); 
                	else wv_day.setAdapter(new NumericWheelAdapter(1, 28)); 
                }  
			}  
		};  

		// The listeners are attached after the initial positions are set, so the setup above never
		// triggers them; the initial day adapter was chosen directly.
		wv_year.addChangingListener(wheelListener_year); 
		wv_month.addChangingListener(wheelListener_month); 
		///设置控件大小
		wv_day.TEXT_SIZE = val_size; 
		wv_month.TEXT_SIZE = val_size; 
		wv_year.TEXT_SIZE = val_size; 

		// Installs the inflated layout as the dialog's custom view before it is ever shown.
		setView(view);
	}
	
	/**
	 * Maps the screen width in pixels to a wheel text size through fixed thresholds, each an
	 * inclusive upper bound; for example, a width of 720 is above 540 and not above 800, so it
	 * gets 35, and any width above 1536 gets 75.
	 */
	public static  int adjustFontSize(WindowManager windowmanager) {
		int screenWidth = windowmanager.getDefaultDisplay().getWidth();
		if (screenWidth <= 240) {
			return 10;
		} else if (screenWidth <= 320) {
			return 14;
		} else if (screenWidth <= 480) {
			return 24;
		} else if (screenWidth <= 540) {
			return 26;
		}  else if (screenWidth <= 800 ) {
			return 35;
		} else if (screenWidth <= 1080) {
			return 55;
		}  else if (screenWidth <= 1440) {
			return 60;
		} else if (screenWidth <= 1536) {
			return  72;
		} else {
			return 75;
		}
	}
	
	/**
	 * Receives the calendar year, a 1-based month and a 1-based day.
	 */
	public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int month, int day);
    }
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: year position 88 with a start year of 1936 gives 2024, and month position 1
        // gives 2 (February).
        curr_year = wv_year.getCurrentItem() + mStartYear; 
        curr_month = wv_month.getCurrentItem() + 1;
        curr_day = wv_day.getCurrentItem() + 1;
        
        // This listener is registered only for the positive button; with no callback the selection
        // is discarded.
        if (mCallBack != null) {
            mCallBack.onDateTimeSet(curr_year, curr_month, curr_day);
        }
    }

	/**
	 * Only delegates to AlertDialog.show().
	 */
	public void show() {
        super.show();
    }
}
