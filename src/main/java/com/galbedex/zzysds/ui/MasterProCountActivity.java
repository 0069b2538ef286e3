/*
 * Runs a step-by-step order form for a master's reading inside a pager whose page is changed only
 * by calling setPagerItem. The pages are created lazily into fragmentMap, and the adapter reads
 * that map, so the page count grows as steps are reached. The activity and its static nested
 * fragments share the order through the static dearInfo and price fields, which onCreate fills
 * before any fragment exists. InformationFragment collects birth, contact and question data
 * through wheel dialogs, validates it and moves to page 1. TrusteeshipFragment then submits that
 * order by account balance, Alipay or WeChat and reports the result in a popup.
 */
package com.galbedex.zzysds.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.DearCountInfo;
import com.galbedex.zzysds.dao.entity.PayCode;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.WXPayCode;
import com.galbedex.zzysds.net.alipy.Rsa;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.CustomFontTextView;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.NoSlideViewPager;
import com.galbedex.zzysds.ui.util.time.HourWheelAdapter;
import com.galbedex.zzysds.ui.util.time.NumericWheelAdapter;
import com.galbedex.zzysds.ui.util.time.OnTimeWheelChangedListener;
import com.galbedex.zzysds.ui.util.time.TextWheelAdapter;
import com.galbedex.zzysds.ui.util.time.TimeData;
import com.galbedex.zzysds.ui.util.time.TimeWheelView;
import com.galbedex.zzysds.util.StringUtils;
import com.galbedex.zzysds.util.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大师(专业)测算页面
 */
public class MasterProCountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pager holding the steps; in this class it is moved only by setPagerItem.
     */
    private NoSlideViewPager viewPager;
    /**
     * Index of the shown step; back handling treats 1 as "return to step 0" and any other value as
     * "leave".
     */
    private int currIndex = 0;
    /**
     * Step fragments keyed 0 to 3 and created on demand; MyFragmentPagerAdapter reports the map's
     * size as its page count, so a key must exist before its page can be shown.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
    private ImageButton backBtn;
    private MyFragmentPagerAdapter adapter;
    private TextView txt1,txt2,txt3,txt4;
    /**
     * Target id read from the intent, default 0, and copied into dearInfo as m_userid.
     */
    private int userId;
    /**
     * Static so the static nested fragments can reach the order without an activity reference;
     * each onCreate replaces it, and a successful balance payment sets it to null.
     */
    private static DearCountInfo dearInfo;

    /**
     * Static for the same reason as dearInfo; TrusteeshipFragment compares it with the balance and
     * sends it with the Alipay and WeChat orders.
     */
    private static double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masterprocount);
        // Both extras fall back to 0 when the intent does not carry them.
        userId=getIntent().getIntExtra("userId", 0);
        price=getIntent().getDoubleExtra("price",0);
        dearInfo=new DearCountInfo();
        // setPrice takes an int, so the fractional part is dropped, e.g. 88.0 becomes 88.
        dearInfo.setPrice((int) price);
        dearInfo.setUserid(getUserSystem(MasterProCountActivity.this).getUserId());
        dearInfo.setM_userid(this.userId);
        // init must run first because setListener attaches to backBtn, which init looks up.
        init();
        setListener();
    }

    private void init() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        txt1=(TextView) findViewById(R.id.process1);
        txt2=(TextView) findViewById(R.id.process2);
        txt3=(TextView) findViewById(R.id.process3);
        txt4=(TextView) findViewById(R.id.process4);
        viewPager = (NoSlideViewPager) findViewById(R.id.mpc_vPager);
        adapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // currIndex is 0 here, so this creates InformationFragment and shows it.
        setPagerItem(currIndex);
    }

    /**
     * Creates every missing fragment from 0 up to pageIndex, so from an empty map setPagerItem(1)
     * creates pages 0 and 1 and the map size becomes 2; existing entries are kept, so returning to
     * a page reuses its fragment and the data typed into it.
     */
    private void setPagerItem(int pageIndex) {
        currIndex = pageIndex;
        for (int i = 0; i < pageIndex + 1; i++) {
            if (!fragmentMap.containsKey(i)) {
                switch (i) {
                case 0:
                    InformationFragment inforFragement = new InformationFragment();
                    fragmentMap.put(0, inforFragement);
                    break;
                case 1:
                    TrusteeshipFragment trusteeshipFragment = new TrusteeshipFragment();
                    fragmentMap.put(1, trusteeshipFragment);
                    break;
                case 2:
                    DearCountFragment dearCountFragment = new DearCountFragment();
                    fragmentMap.put(2, dearCountFragment);
                    break;
                case 3:
                    PaymentFragment paymentFragment = new PaymentFragment();
                    fragmentMap.put(3, paymentFragment);
                    break;
                }
                // getCount reads the map size, so the adapter is told after each insertion, before
                // setCurrentItem asks for the new page.
                adapter.notifyDataSetChanged();
            }
        }

        // The switch only knows keys 0 to 3; for example, setPagerItem(5) leaves the map size at
        // 4, so this guard skips the colours and the page change even though currIndex is now 5.
        if (currIndex >= 0 && currIndex < fragmentMap.size()) {
            // Only steps 0 and 1 change the step labels, with the selected colour on the current
            // label and the unselected colour on the rest; steps 2 and 3 leave the colours as they
            // were.
            switch (currIndex) {
            case 0:
                txt1.setTextColor(getResources().getColor(R.color.tabspec_indicator_label_selected_color));
                txt2.setTextColor(getResources().getColor(R.color.master_unselected));
                txt3.setTextColor(getResources().getColor(R.color.master_unselected));
                txt4.setTextColor(getResources().getColor(R.color.master_unselected));
                break;
            case 1:
                txt1.setTextColor(getResources().getColor(R.color.master_unselected));
                txt2.setTextColor(getResources().getColor(R.color.tabspec_indicator_label_selected_color));
                txt3.setTextColor(getResources().getColor(R.color.master_unselected));
                txt4.setTextColor(getResources().getColor(R.color.master_unselected));
                break;
            case 2:
                break;
            case 3:
                break;
            }
            // Runs after the adapter has been notified, so the target index is within getCount.
            viewPager.setCurrentItem(currIndex);
        }
    }
    
    private void setListener() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_back:
            // From step 1, back returns to step 0, whose fragment is still in the map; from step 0
            // or any other step it closes the activity.
            if (currIndex == 1) {
                currIndex = 0;
                setPagerItem(currIndex);
            } else {
                finish();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Applies the same rule as the on-screen back button to the hardware back key and consumes the
     * event; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the press of the back key counts, so one press acts once rather than on both down
        // and up.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currIndex == 1) {
                currIndex = 0;
                setPagerItem(currIndex);
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @SuppressLint("ValidFragment")
    public static class InformationFragment extends BaseFragment implements View.OnClickListener {
        private Button nextBtn;
        private RadioGroup sexGroup;
        private RadioButton boyRadio;
        private RadioButton grilRadio;
        private TextView birthText;
        private TextView addressText;
        private EditText telEdit;
        private EditText qqEdit;
        private EditText mailboxEdit;
        private EditText contentEdit;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v=inflater.inflate(R.layout.fillin_information, container, false);
            init(v);
            setListener();
            return v;
        }
        private void init(View v) {
            sexGroup=(RadioGroup) v.findViewById(R.id.information_sex_radio);
            boyRadio=(RadioButton) v.findViewById(R.id.information_setuser_boy);
            grilRadio=(RadioButton) v.findViewById(R.id.information_setuser_girl);
            birthText=(TextView) v.findViewById(R.id.information_birth_txt);
            addressText=(TextView) v.findViewById(R.id.information_address_txt);
            telEdit=(EditText) v.findViewById(R.id.information_tel_txt);
            qqEdit=(EditText) v.findViewById(R.id.information_qq_txt);
            mailboxEdit=(EditText) v.findViewById(R.id.information_mailbox_txt);
            contentEdit=(EditText) v.findViewById(R.id.information_content_edit);
            nextBtn=(Button) v.findViewById(R.id.information_next_btn);
        }
        private void setListener() {
            birthText.setOnClickListener(this);
            addressText.setOnClickListener(this);
            nextBtn.setOnClickListener(this);
            // Boy maps to sex 1 and girl to sex 2; if neither radio is ever changed, dearInfo
            // keeps whatever sex it was created with.
            sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId==boyRadio.getId()) {
                        dearInfo.setSex(1);
                    } else if (checkedId==grilRadio.getId()) {
                        dearInfo.setSex(2);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Address confirm: the city is empty when citys is null or empty, which is the case
            // until the province wheel has moved, because showAddress clears citys; the result is
            // pro plus city, written both to the field and to dearInfo.
            case R.id.dearcount_confirm_txt:
                if (dialogs!=null) {
                    dialogs.dismiss();
                    dialogs.cancel();
                    dialogs=null;
                }
                String c = "";
                if (citys != null && citys.length > 0) {
                    c = citys[city.getCurrentItem()];
                }
                addressText.setText(pro+c);
                dearInfo.setIncunabulum(pro+c);
                break;
            // Time confirm: wheel indices become values, year index + 1936, month and day index +
            // 1, and are stored in the static TimeData so the next showTime reopens at the same
            // choice.
            case R.id.time_confirm_txt:
                if (dialogs!=null) {
                    dialogs.dismiss();
                    dialogs.cancel();
                    dialogs=null;
                }
                TimeData.curr_year = yearView.getCurrentItem() + START_YEAR;
                TimeData.curr_month = monthView.getCurrentItem() + 1;
                TimeData.curr_day = dayView.getCurrentItem() + 1;
                String curr_hour="";
                // Hours are mapped to the twelve Zhi labels by Math.round(hour / 2f), so hour 3
                // gives round(1.5) = 2, i.e. Zhi[2], and hour 0 gives Zhi[0]; hour 23 would give
                // index 12, past the end of the 12-entry array, so it is mapped to Zhi[0] by hand.
                if (hourView.getCurrentItem()==23) {
                    // trim removes the trailing space each Zhi entry carries.
                    curr_hour= Zhi[0].trim()+ "时" + change(hourView.getCurrentItem()) + "点";
                } else {
                    curr_hour=Zhi[Math.round(hourView.getCurrentItem() / 2f)].trim()+"时"+change(hourView.getCurrentItem())+"点";
                }
                TimeData.curr_hour_tag=hourView.getCurrentItem();
                TimeData.curr_minute = minituneView.getCurrentItem();
                String datatype="";
                // The label and TimeData.datatype follow the yin radio: checked gives 0, anything
                // else gives 1; showTime reads the flag back to preselect the radio.
                if (yinRadio.isChecked()) {
                    datatype="农历";
                    TimeData.datatype=0;
                } else {
                    datatype="公历";
                    TimeData.datatype=1;
                }
                // Builds label, year, two-digit month and day, the hour branch, the hour and the
                // minute; e.g. 1990, March 7, hour 8, minute 5 gives 1990-03-07 followed by Zhi[4]
                // (round(8/2) = 4), 08 and 05.
                birthText.setText(datatype+TimeData.curr_year + "-"
                        + change(TimeData.curr_month) + "-"
                        + change(TimeData.curr_day) + curr_hour+change(TimeData.curr_minute) + "分");
                
                // The same text is built again for dearInfo, so the order stores exactly what the
                // user sees.
                dearInfo.setBirthday(datatype+TimeData.curr_year + "-"
                        + change(TimeData.curr_month) + "-"
                        + change(TimeData.curr_day) + curr_hour+change(TimeData.curr_minute) + "分");
                break;
            case R.id.information_address_txt:
                showAddress();
                break;
            case R.id.information_birth_txt:
                showTime();
                break;
            // Next: the checks run in order address, birthday, phone present, phone format,
            // question; the first failure shows its message and returns before anything is
            // written, while QQ and email are optional.
            case R.id.information_next_btn:
                String address=addressText.getText().toString().trim();
                // Text equal to the prompt string counts as not chosen, just like empty text.
                if (address==null||address.length()==0||address.equals("输入详细的出生地点")) {
                    showErrorMsg("请输入详细的出生地点！");
                    return;
                }
                String birthday=birthText.getText().toString().trim();
                if (birthday==null||birthday.length()==0||birthday.equals("输入详细的出生时间")) {
                    showErrorMsg("请输入详细的出生时间！");
                    return;
                }
                String tel=telEdit.getText().toString().trim();
                if (tel==null||tel.length()==0) {
                    showErrorMsg("请输入手机号码");
                    return;
                }
                // Format checking is left to StringUtils.isMobileNO; an empty number is caught by
                // the check above with its own message.
                if (!StringUtils.isMobileNO(tel)) {
                    showErrorMsg("请输入正确的手机号码！");
                    return;
                }
                String qq=qqEdit.getText().toString().trim();
                String email=mailboxEdit.getText().toString().trim();
                String quesion=contentEdit.getText().toString().trim();
                if (quesion==null||quesion.length()==0) {
                    showErrorMsg("请详细描述您需要测算的问题！");
                    return;
                }
                
                dearInfo.setPhonenum(tel);
                // Concatenation with "" stores an empty string when the field is blank, and the
                // email text goes into addr.
                dearInfo.setQqnum(""+qq);
                dearInfo.setAddr(""+email);
                dearInfo.setContent(quesion);
                ((MasterProCountActivity) getActivity()).setPagerItem(1);
                break;
            }
        }

        /**
         * Pads to two digits, e.g. 7 gives "07" and 12 stays "12".
         */
        private String change(int i) {
            return String.format("%02d", i);
        }

        /**
         * Shared by the two dialogs and by onClick; each showTime or showAddress call repoints
         * them to the views of the newest dialog, and the confirm cases read them from there.
         */
        private TimeWheelView yearView, monthView, dayView, hourView, minituneView,province,city;
        /**
         * Twelve labels, each with a trailing space, used both by the hour wheel and by the hour
         * text built on confirm.
         */
        private String[] Zhi = new String[] { "子 ", "丑 ", "寅 ", "卯 ",
                "辰 ", "巳 ", "午 ", "未 ", "申 ", "酉 ", "戌 ", "亥 " };
        /**
         * Year wheel range; index 0 is 1936, so 1990 sits at index 54.
         */
        private int START_YEAR = 1936, END_YEAR = 2026;
        private TextView confirmBtn;
        private Calendar mCalendar;
        private Dialog dialogs;
        private RadioButton yangRadio,yinRadio;
        /**
         * Day format used when the change listeners rebuild the day wheel, matching the format
         * used for the first build.
         */
        private String formats="%02d" + "日";
        /**
         * Builds a fresh dialog each time and preselects the last confirmed values from TimeData,
         * or the current clock time for any value not yet set.
         */
        private void showTime() {
            dialogs=new Dialog(getActivity());
            View v=getActivity().getLayoutInflater().inflate(R.layout.dearcount_time, null);
            yangRadio=(RadioButton) v.findViewById(R.id.time_yang_btn);
            yinRadio=(RadioButton) v.findViewById(R.id.time_yin_btn);
            confirmBtn=(TextView) v.findViewById(R.id.time_confirm_txt);
            confirmBtn.setOnClickListener(this);
            yearView = (TimeWheelView) v.findViewById(R.id.time_year_view);
            monthView=(TimeWheelView) v.findViewById(R.id.time_month_view);
            dayView=(TimeWheelView) v.findViewById(R.id.time_day_view);
            hourView=(TimeWheelView) v.findViewById(R.id.time_hour_view);
            minituneView=(TimeWheelView) v.findViewById(R.id.time_branch_view);
            mCalendar = Calendar.getInstance();
            int year;
            // Year, month and day count as set only when above 0; hour and minute test >= 0
            // because 0 is a real hour and minute, so only a negative value falls back to the
            // clock.
            if (TimeData.curr_year > 0){
                year = TimeData.curr_year;
            } else {
                year = mCalendar.get(Calendar.YEAR);
            }
            int month;
            if (TimeData.curr_month > 0) {
                // TimeData keeps 1-based months and the wheel is 0-based, so March (3) becomes
                // index 2; Calendar.MONTH is already 0-based.
                month = TimeData.curr_month - 1;
            } else {
                month = mCalendar.get(Calendar.MONTH);
            }
            int day;
            if (TimeData.curr_day > 0) {
                // The day stays 1-based here and is turned into an index by the day - 1 below.
                day = TimeData.curr_day;
            } else {
                day = mCalendar.get(Calendar.DATE);
            }
            int hour;
            if (TimeData.curr_hour_tag >= 0) {
                hour = TimeData.curr_hour_tag;
            } else {
                hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            }
            int minute;
            if (TimeData.curr_minute >= 0) {
                minute = TimeData.curr_minute;
            } else {
                minute = mCalendar.get(Calendar.MINUTE);
            }
            
            // The lists must exist before the first day adapter is chosen and before either
            // listener can run.
            list_big = Arrays.asList(months_big);
            list_little = Arrays.asList(months_little);
            if (TimeData.datatype==0) {
                yinRadio.setChecked(true);
            } else {
                yangRadio.setChecked(true);
            }
            yearView.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
            yearView.setCyclic(true);
            yearView.setCurrentItem(year - START_YEAR);
            monthView.setAdapter(new NumericWheelAdapter(1, 12,"%02d"+"月"));
            monthView.setCyclic(true);
            monthView.setCurrentItem(month);
            dayView.setCyclic(true);
            // The day count follows the selected month: months in months_big get 31, months in
            // months_little get 30, and February gets 29 in Gregorian leap years (2000 or 2024)
            // and 28 otherwise (2023).
            if (list_big.contains(String.valueOf(month + 1))) {
                dayView.setAdapter(new NumericWheelAdapter(1, 31,"%02d"+"日"));
            } else if (list_little.contains(String.valueOf(month + 1))) {
                dayView.setAdapter(new NumericWheelAdapter(1, 30,"%02d"+"日"));
            } else {
                // 闰年
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    dayView.setAdapter(new NumericWheelAdapter(1, 29,"%02d"+"日"));
                } else {
                    dayView.setAdapter(new NumericWheelAdapter(1, 28,"%02d"+"日"));
                }
            }
            dayView.setCurrentItem(day - 1);
            // Hour wheel 0 to 23 labelled with the Zhi names.
            hourView.setAdapter(new HourWheelAdapter(0, 23, Zhi));
            hourView.setCyclic(true);
            hourView.setCurrentItem(hour);
            minituneView.setAdapter(new NumericWheelAdapter(0, 59,"%02d"+"分"));
            minituneView.setCyclic(true);
            minituneView.setCurrentItem(minute);
            // When the year changes, the day wheel is rebuilt from the current month, and the
            // leap-year test uses the new year; this only changes the result when the month is
            // February.
            OnTimeWheelChangedListener wheelListener_year = new OnTimeWheelChangedListener() {
                public void onChanged(TimeWheelView wheel, int oldValue,
                        int newValue) {
                    int year_num = newValue + START_YEAR;
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    if (list_big.contains(String.valueOf(monthView
                            .getCurrentItem() + 1))) {
                        dayView.setAdapter(new NumericWheelAdapter(1, 31,formats));
                    } else if (list_little.contains(String.valueOf(monthView
                            .getCurrentItem() + 1))) {
                        dayView.setAdapter(new NumericWheelAdapter(1, 30,formats));
                    } else {
                        if ((year_num % 4 == 0) && (year_num % 100 != 0)
                                || (year_num % 400 == 0))
                            dayView.setAdapter(new NumericWheelAdapter(1, 29,formats));
                        else
                            dayView.setAdapter(new NumericWheelAdapter(1, 28,formats));
                    }
                }
            };
            // When the month changes, the day wheel is rebuilt for the new 1-based month, with the
            // leap-year test on the year the wheel currently shows.
            OnTimeWheelChangedListener wheelListener_month = new OnTimeWheelChangedListener() {
                public void onChanged(TimeWheelView wheel, int oldValue,
                        int newValue) {
                    int month_num = newValue + 1;
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    if (list_big.contains(String.valueOf(month_num))) {
                        dayView.setAdapter(new NumericWheelAdapter(1, 31,formats));
                    } else if (list_little.contains(String.valueOf(month_num))) {
                        dayView.setAdapter(new NumericWheelAdapter(1, 30,formats));
                    } else {
                        if (((yearView.getCurrentItem() + START_YEAR) % 4 == 0)
                                && ((yearView.getCurrentItem() + START_YEAR) % 100 != 0)
                                || ((yearView.getCurrentItem() + START_YEAR) % 400 == 0))
                            dayView.setAdapter(new NumericWheelAdapter(1, 29,formats));
                        else
                            dayView.setAdapter(new NumericWheelAdapter(1, 28,formats));
                    }
                }
            };
            yearView.addChangingListener(wheelListener_year);
            monthView.addChangingListener(wheelListener_month);
            // Both dialogs use the same window setup: transparent background, full screen width
            // and pinned to the bottom, and touches outside do not close them, so the confirm text
            // is what writes the choice back.
            dialogs.getWindow().setContentView(v);
            dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            dialogs.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            wl.width = metrics.widthPixels;
            wl.gravity = Gravity.BOTTOM;
            dialogs.getWindow().setAttributes(wl);
            dialogs.setCanceledOnTouchOutside(false);
            dialogs.show();
        }
        
        /**
         * pro holds the selected province and citys the cities of that province; together they
         * form the text written on address confirm.
         */
        private String pro;
        private String[] citys = null;
        private String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
        private String[] months_little = { "4", "6", "9", "11" };
        private List<String> list_big, list_little;
        /**
         * citys is reset, and the city wheel gets no adapter until the province wheel moves, so
         * confirming straight away yields the first province with no city.
         */
        private void showAddress() {
            citys=null;
            dialogs=new Dialog(getActivity());
            View v=getActivity().getLayoutInflater().inflate(R.layout.dearcount_address, null);
            TextView confirmText=(TextView) v.findViewById(R.id.dearcount_confirm_txt);
            province=(TimeWheelView) v.findViewById(R.id.province_master_view);
            city=(TimeWheelView) v.findViewById(R.id.city_master_view);
            final String[] provinces=getActivity().getResources().getStringArray(R.array.shengfen);
            pro=provinces[0];
            province.setAdapter(new TextWheelAdapter(provinces));
            province.setCyclic(true);
            // Maps the selected province name to its city string array; any name not listed gets
            // an array holding one empty string, so the address becomes the province alone.
            OnTimeWheelChangedListener wheelListener_province = new OnTimeWheelChangedListener() {
                public void onChanged(TimeWheelView wheel, int oldValue,
                        int newValue) {
                    pro=provinces[newValue];
                    if (pro.equals("河北省")) {
                        citys=getActivity().getResources().getStringArray(R.array.hb);
                    } else if (pro.equals("山西省")) {
                        citys=getActivity().getResources().getStringArray(R.array.sx);
                    } else if (pro.equals("台湾省")) {
                        citys=getActivity().getResources().getStringArray(R.array.tw);
                    } else if (pro.equals("辽宁省")) {
                        citys=getActivity().getResources().getStringArray(R.array.ln);
                    } else if (pro.equals("吉林省")) {
                        citys=getActivity().getResources().getStringArray(R.array.jl);
                    } else if (pro.equals("黑龙江省")) {
                        citys=getActivity().getResources().getStringArray(R.array.hlj);
                    } else if (pro.equals("江苏省")) {
                        citys=getActivity().getResources().getStringArray(R.array.js);
                    } else if (pro.equals("浙江省")) {
                        citys=getActivity().getResources().getStringArray(R.array.zj);
                    } else if (pro.equals("安徽省")) {
                        citys=getActivity().getResources().getStringArray(R.array.aw);
                    } else if (pro.equals("福建省")) {
                        citys=getActivity().getResources().getStringArray(R.array.fj);
                    } else if (pro.equals("江西省")) {
                        citys=getActivity().getResources().getStringArray(R.array.jx);
                    } else if (pro.equals("山东省")) {
                        citys=getActivity().getResources().getStringArray(R.array.sd);
                    } else if (pro.equals("河南省")) {
                        citys=getActivity().getResources().getStringArray(R.array.henan);
                    } else if (pro.equals("湖北省")) {
                        citys=getActivity().getResources().getStringArray(R.array.hubei);
                    } else if (pro.equals("湖南省")) {
                        citys=getActivity().getResources().getStringArray(R.array.hunan);
                    } else if (pro.equals("广东省")) {
                        citys=getActivity().getResources().getStringArray(R.array.gd);
                    } else if (pro.equals("甘肃省")) {
                        citys=getActivity().getResources().getStringArray(R.array.gs);
                    } else if (pro.equals("四川省")) {
                        citys=getActivity().getResources().getStringArray(R.array.sc);
                    } else if (pro.equals("贵州省")) {
                        citys=getActivity().getResources().getStringArray(R.array.gz);
                    } else if (pro.equals("海南省")) {
                        citys=getActivity().getResources().getStringArray(R.array.hainan);
                    } else if (pro.equals("云南省")) {
                        citys=getActivity().getResources().getStringArray(R.array.yn);
                    } else if (pro.equals("青海省")) {
                        citys=getActivity().getResources().getStringArray(R.array.qh);
                    } else if (pro.equals("陕西省")) {
                        citys=getActivity().getResources().getStringArray(R.array.shanxi);
                    } else if (pro.equals("广西省")) {
                        citys=getActivity().getResources().getStringArray(R.array.gx);
                    } else if (pro.equals("西藏")) {
                        citys=getActivity().getResources().getStringArray(R.array.xz);
                    } else if (pro.equals("宁夏省")) {
                        citys=getActivity().getResources().getStringArray(R.array.nx);
                    } else if (pro.equals("新疆")) {
                        citys=getActivity().getResources().getStringArray(R.array.xj);
                    } else if (pro.equals("内蒙古")) {
                        citys=getActivity().getResources().getStringArray(R.array.nmg);
                    } else {
                        citys=new String[]{""};
                    }
                    // Only a non-empty array replaces the city wheel's adapter.
                    if (citys!=null&&citys.length>0) {
                        city.setAdapter(new TextWheelAdapter(citys));
                    }
                }
            };
            city.setCyclic(true);
            province.addChangingListener(wheelListener_province);
            confirmText.setOnClickListener(this);
            dialogs.getWindow().setContentView(v);
            dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            dialogs.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            wl.width = metrics.widthPixels;
            wl.gravity = Gravity.BOTTOM;
            dialogs.getWindow().setAttributes(wl);
            dialogs.setCanceledOnTouchOutside(false);
            dialogs.show();
        }
    }
    
    @SuppressLint("ValidFragment")
    public static class TrusteeshipFragment extends BaseFragment implements View.OnClickListener {

        private static final String WX_APP_ID = "YOUR_WX_APP_ID";
        private static final String WX_ID = "YOUR_WX_APP_SECRET";
        private static final String UMENG_KEY = "com.umeng.login";
        /**
         * Broadcast action the WXPayBroad receiver is registered for; the intent is expected to
         * carry an errCode extra.
         */
        private static final String WX_PAY_BROAD = "com.galbedex.wxpay";

        private RelativeLayout accountBtn;
        private LinearLayout alipayBtn,wechatBtn;
        private PayCode payCode;
        private WXPayCode newwxCode;
        /**
         * Message what value used to pass the Alipay result from the payment thread to handler.
         */
        private static final int RQF_PAY = 2;
        private ProgressDialog dialog=null;
        private TextView balanceText;
        /**
         * Balance shown and checked for balance payment, computed once in init as total points
         * minus used points.
         */
        private long golds;
        private PopupWindow pw;
        private IWXAPI msgApi;
        private WXPayBroad wxPayBroad;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v=inflater.inflate(R.layout.trusteeship, container, false);
            msgApi = WXAPIFactory.createWXAPI(getActivity(), WX_APP_ID);
            msgApi.registerApp(WX_APP_ID);
            Configuration.mController = UMServiceFactory.getUMSocialService(UMENG_KEY);
            UMWXHandler wxHandler = new UMWXHandler(getActivity(), WX_APP_ID,
                    WX_ID);
            wxHandler.addToSocialSDK();
            init(v);
            setListener();
            wxPayBroad=new WXPayBroad();
            IntentFilter filter_dynamic = new IntentFilter();
            filter_dynamic.addAction(WX_PAY_BROAD);
            getActivity().registerReceiver(wxPayBroad, filter_dynamic);
            return v;
            
        }
        private void init(View v) {
            accountBtn=(RelativeLayout) v.findViewById(R.id.account_balance_relative);
            balanceText=(TextView) v.findViewById(R.id.balance_txt);
            alipayBtn=(LinearLayout) v.findViewById(R.id.trusteeship_alipy_linear);
            wechatBtn=(LinearLayout) v.findViewById(R.id.trusteeship_wechat_linear);
            // The balance is read only when the view is created, so later point changes are not
            // reflected here.
            golds=getUserSystem(getActivity()).getTotalPoints()-getUserSystem(getActivity()).getHadUsePoints();
            balanceText.setText("余额: "+golds);
        }
        private void setListener() {
            accountBtn.setOnClickListener(this);
            alipayBtn.setOnClickListener(this);
            wechatBtn.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.account_balance_relative://点击账户金额提交订单
                // Balance payment is allowed only when the balance covers the price; otherwise the
                // user is pointed to the other two methods.
                if (golds>=price) {
                    dialog = ProgressDialog.show(getActivity(), null,
                            "订单提交中···");
                    String content=FactoryManager.getToJson().toJson(dearInfo);
                    // Keeps the JSON from its first double quote and puts "{" in front, e.g. a
                    // serialised text of X{"sex":1} becomes {"sex":1}; the same step is repeated
                    // for each method.
                    content="{"+content.substring(content.indexOf("\""));
                    FactoryManager.getMasterCountManager().GoldCoin(getActivity(), content,
                            new AsyncHttp(0));
                } else {
                    showErrorMsg("账户金币不足，请充值或使用以下两种支付方式！");
                }
                break;
            case R.id.trusteeship_wechat_linear://微信支付
                // If the SSO handler reports that the WeChat client is missing, the user is
                // prompted to install it instead of creating an order.
                if (!Configuration.mController.getConfig().getSsoHandler(10086).isClientInstalled()) {
                    LoginDialog.InstallWX(getActivity());
                } else {
                    dialog = ProgressDialog.show(getActivity(), null,
                            "生成订单中···");
                    String content=FactoryManager.getToJson().toJson(dearInfo);
                    content="{"+content.substring(content.indexOf("\""));
                    // Price is sent both as an integer amount argument and as text; the response
                    // is handled by AsyncHttp pos 3.
                    FactoryManager.getMasterCountManager().WeChatCoid(getActivity(), ""+getUserSystem(getActivity()).getUserId(), (int)price*100,
                    ""+price, "0", content, new AsyncHttp(3));
            }
                break;
            case R.id.trusteeship_alipy_linear://支付宝支付
                dialog = ProgressDialog.show(getActivity(), null,
                        "生成订单中···");
                String content=FactoryManager.getToJson().toJson(dearInfo);
                content="{"+content.substring(content.indexOf("\""));
                FactoryManager.getMasterCountManager().AlipayCoin(getActivity(), ""+getUserSystem(getActivity()).getUserId(), (int)price*100,
                        ""+price, "0", content, new AsyncHttp(2));
                break;
            // Closes the popup and the whole activity.
            case R.id.ts_dialog_close:
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                }
                getActivity().finish();
                break;
            // Confirm always closes the popup, and it closes the activity only after a success
            // popup, since showPaySuccess sets from to 1 and showFail resets it to 0.
            case R.id.ts_confirm_btn:
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                }
                if (from==1) {
                    getActivity().finish();
                }
                break;
            default:
                break;
            }
            
        }
        /**
         * Created with the fragment on the main thread, so the Alipay thread can post its result
         * here to touch views; a result string containing 9000 shows the success popup with
         * payCode's order id, and any other result shows the failure popup.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case RQF_PAY:
                    new com.galbedex.zzysds.net.alipy.Result((String) msg.obj);
                    if (((String) msg.obj).contains("9000")) {
                        pw = showPaySuccess(payCode.getOrderid());
                        pw.showAtLocation((View) getActivity().findViewById(R.id.trusteeship_scroll), Gravity.CENTER, 0, 0);
                    } else {
                        pw = showFail();
                        pw.showAtLocation((View) getActivity().findViewById(R.id.trusteeship_scroll), Gravity.CENTER, 0, 0);
                    }

                    break;
                default:
                    break;
                }
                return false;
            }
        });
        // 为1时表示支付成功，点击确认按钮后关闭页面
        private int from = 0;

        /**
         * PayTask.pay blocks, so it runs on a new thread, and the result reaches the UI through
         * handler; an exception is only printed, so no popup appears in that case.
         */
        private void initAlipay() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("TestData", "initAlipay = start");
                        String info = getNewOrderInfo();

                        // Signs the order string with the private key from the server's PayCode,
                        // URL-encodes the signature and appends it with the sign type, in the
                        // key="value" form of the other fields.
                        String sign = Rsa.sign(info, payCode.getPrivate_key());
                        sign = URLEncoder.encode(sign, "UTF-8");

                        info += "&sign=\"" + sign + "\"&" + getSignType();
                        Log.e("test", "info = " + info);
                        final String orderInfo = info;
                        Log.e("TestData", "initAlipay = center");
                        PayTask alipay = new PayTask(getActivity());
                        // The order string is passed through getJson, which only changes strings
                        // that start with a byte-order mark.
                        String result = alipay.pay(getJson(orderInfo));
                        Message msg = new Message();
                        msg.what = RQF_PAY;
                        msg.obj = result;
                        handler.sendMessage(msg);
                        Log.e("TestData", "initAlipay = end");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
        /**
         * Builds the Alipay order as key="value" pairs joined by &, with the trade number, notify
         * URL and seller taken from payCode; the URLs are URL-encoded, and total_fee is the
         * double's text, e.g. 88.0.
         */
        private String getNewOrderInfo() {
            StringBuilder sb = new StringBuilder();
            sb.append("partner=\"");
            sb.append("YOUR_ALIPAY_PARTNER_ID");
            sb.append("\"&out_trade_no=\"");
            sb.append(payCode.getOut_trade_no());
            sb.append("\"&subject=\"");
            sb.append("大师亲算");
            sb.append("\"&body=\"");
            sb.append(price + "元");
            sb.append("\"&total_fee=\"");
            sb.append(price);
            sb.append("\"&notify_url=\"");
            sb.append(URLEncoder.encode(payCode.getNotify_url()));
            sb.append("\"&service=\"mobile.securitypay.pay");
            sb.append("\"&_input_charset=\"UTF-8");
            sb.append("\"&return_url=\"");
            sb.append(URLEncoder.encode("http://m.alipay.com"));
            sb.append("\"&payment_type=\"1");
            sb.append("\"&seller_id=\"");
            sb.append(payCode.getSeller_email());
            sb.append("\"&it_b_pay=\"1m");// 设置未付款交易的超时时间
            sb.append("\"");
            return new String(sb);
        }
        private String getSignType() {
            return "sign_type=\"RSA\"";
        }
        /**
         * A string starting with the U+FEFF mark is cut to the span from its first { to its last
         * }; any other string, null included, is returned unchanged.
         */
        public String getJson(String strJson) {
            if (strJson != null && strJson.startsWith("\ufeff")) {
                return strJson.substring(strJson.indexOf("{"),
                        strJson.lastIndexOf("}") + 1);
            }
            return strJson;
        }
        // 微信客户端所用
        private void initPay() {
            // Request fields come from the server's WXPayCode, with the timestamp turned into
            // text.
            PayReq req = new PayReq();
            req.appId = WX_APP_ID;
            req.partnerId = newwxCode.getPartnerid();
            req.prepayId = newwxCode.getPrepayid();
            req.nonceStr = newwxCode.getNoncestr();
            req.timeStamp = String.valueOf(newwxCode.getTimestamp());
            req.packageValue = newwxCode.getPackage_();

            // The signature covers seven pairs in alphabetical key order, including appkey, which
            // itself is not set on the request.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("appkey", newwxCode.getAppkey()));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", req.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

            req.sign = genSign(signParams);
            msgApi.sendReq(req);
        }
        /**
         * Joins name=value pairs with & and no trailing &, e.g. [a=1, b=2] gives "a=1&b=2", then
         * SHA-1 hashes the result through Util.sha1; the last pair is read outside the loop, so
         * the list must not be empty.
         */
        private String genSign(List<NameValuePair> params) {
            StringBuilder sb = new StringBuilder();

            int i = 0;
            for (; i < params.size() - 1; i++) {
                sb.append(params.get(i).getName());
                sb.append('=');
                sb.append(params.get(i).getValue());
                sb.append('&');
            }
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());

            return Util.sha1(sb.toString());
        }

        /**
         * Sets from to 1 so that confirm also finishes the activity; the close button is hidden,
         * and the caller must show the returned popup.
         */
        private PopupWindow showPaySuccess(String content) {
            from = 1;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.trusteeship_success_msg, null);
            PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            ImageButton close_btn = (ImageButton) view.findViewById(R.id.ts_dialog_close);
            close_btn.setVisibility(View.GONE);
            close_btn.setOnClickListener(this);
            CustomFontTextView tips = (CustomFontTextView) view.findViewById(R.id.customfonttextview);
            {
                tips.setText("您的赏金已支付成功,订单号为" + content + ",可通过“个人-我的亲算”查看进程,如有问题可查看客服电话进行咨询。");
            }
            Button confirm_btn = (Button) view.findViewById(R.id.ts_confirm_btn);
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/Cartoon_founder_simplified.ttf");
            confirm_btn.setTypeface(font);
            confirm_btn.setOnClickListener(this);
            return popup;
        }
        /**
         * Reuses the success layout with failure text and sets from to 0, so confirm only
         * dismisses the popup and the user stays on this page to pay again.
         */
        private PopupWindow showFail() {
            from = 0;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.trusteeship_success_msg, null);
            PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            ImageButton close_btn = (ImageButton) view.findViewById(R.id.ts_dialog_close);
            close_btn.setVisibility(View.GONE);
            close_btn.setOnClickListener(this);
            CustomFontTextView tips = (CustomFontTextView) view.findViewById(R.id.customfonttextview);
            {
                tips.setText("您的赏金支付失败，请重新支付");
            }
            Button confirm_btn = (Button) view.findViewById(R.id.ts_confirm_btn);
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/Cartoon_founder_simplified.ttf");
            confirm_btn.setText("好的");
            confirm_btn.setTypeface(font);
            confirm_btn.setOnClickListener(this);
            return popup;
        }
        
        /**
         * One handler type for four requests, chosen by pos: 0 balance order, 1 user refresh, 2
         * Alipay order, 3 WeChat order. onSuccess only stores the body and onFinish does the work,
         * so a failed request reaches onFinish with sucContent still null.
         */
        private class AsyncHttp extends AsyncHttpResponseHandler {
            private String sucContent;
            
            private int pos;

            public AsyncHttp(int pos) {
                super();
                this.pos = pos;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                // Decoded with the platform default charset.
                String content=new String(responseBody);
                
                sucContent=content;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                try {
                    // Balance order: response code 1000 takes the success path and any other code
                    // shows the server's content text; a response that fails the HasData check
                    // shows a generic failure message.
                    if (pos==0) {
                        if (HasData(sucContent)) {
                            JSONObject json=new JSONObject(sucContent);
                            int code=json.getInt("code");
                            if (code==1000) {
                                if (dialog!=null) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                    dialog=null;
                                }
                                // Clears the shared order once the server has accepted it.
                                dearInfo=null;
                                String content=json.getString("content");
                                pw = showPaySuccess(content);
                                pw.showAtLocation((View) getActivity().findViewById(R.id.trusteeship_scroll), Gravity.CENTER,
                                        0, 0);
                                // Fetches the user again with pos 1 so the locally stored points
                                // match the deduction.
                                FactoryManager.getGetObject().getUserById(getActivity(), getUserSystem(getActivity()), new AsyncHttp(1));
                            } else {
                                String content=json.getString("content");
                                showErrorMsg(content);
                                if (dialog!=null) {
                                dialog.dismiss();
                                dialog.cancel();
                                dialog=null;
                            }
                            }
                        } else {
                            showErrorMsg("订单提交失败！");
                            if (dialog!=null) {
                                dialog.dismiss();
                                dialog.cancel();
                                dialog=null;
                            }
                        }
                    } else if (pos==1) {
                        // Keeps the local _id and password, which the fetched user is not relied
                        // on to carry, before updating the logged-in user's record.
                        UserSystem userS= (UserSystem) FactoryManager.getFromJson().fromJsonIm(sucContent, UserSystem.class);
                        if (userS!=null) {
                            userS.set_id(getUserSystem(getActivity()).get_id());
                            userS.setPassword(getUserSystem(getActivity()).getPassword());
                            FactoryManager.getUserSystemDao(getActivity()).UpdateByIsLoginUser(dao, userS, 1);
                        }
                    } else if (pos==2) {
                        // The progress dialog is closed before parsing, because a successful parse
                        // hands off to the Alipay thread.
                        if (dialog!=null) {
                            dialog.dismiss();
                            dialog.cancel();
                            dialog=null;
                        }
                        if (sucContent != null && BaseFragment.HasDatas(sucContent)) {
                            payCode=(PayCode) FactoryManager.getFromJson().fromJsonIm(sucContent, PayCode.class);
                            if (payCode != null) {
                                initAlipay();
                            } else {
                                showErrorMsg("生成订单失败！");
                            }
                        } else {
                            showErrorMsg("生成订单失败！");
                        }
                    } else if (pos==3) {
                        Log.e("Wechat", "" + sucContent);
                        if (sucContent!=null&&BaseFragment.HasDatas(sucContent)) {
                            newwxCode=(WXPayCode) FactoryManager.getFromJson().fromJsonIm(sucContent, WXPayCode.class);
                            if (newwxCode!=null) {
                                initPay();
                            } else {
                                showErrorMsg("生成订单失败！");
                            }
                        } else {
                            showErrorMsg("生成订单失败！");
                        }
                        if (dialog!=null) {
                            dialog.dismiss();
                            dialog.cancel();
                            dialog=null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * Receives the WeChat payment outcome; an intent without errCode reads 0 and takes the
         * success branch, which uses the order id of newwxCode as set by pos 3.
         */
        private class WXPayBroad extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                int errCode = intent.getIntExtra("errCode", 0);
                Log.e("WXPayBroad", "errCode:" + errCode);
                if (errCode == 0) {
                    pw = showPaySuccess(newwxCode.getOrderid());
                    pw.showAtLocation((View) getActivity().findViewById(R.id.trusteeship_scroll),
                            Gravity.CENTER, 0, 0);
                } else {
                    pw = showFail();
                    pw.showAtLocation((View) getActivity().findViewById(R.id.trusteeship_scroll),
                            Gravity.CENTER, 0, 0);
                }
            }
            
        }
        /**
         * Pairs with the registration in onCreateView so the receiver does not outlive the
         * fragment.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (wxPayBroad!=null) {
                getActivity().unregisterReceiver(wxPayBroad);
            }
        }
    }
    
    @SuppressLint("ValidFragment")
    public static class DearCountFragment extends BaseFragment {

    }
    @SuppressLint("ValidFragment")
    public static class PaymentFragment extends BaseFragment {

    }
    
    /**
     * Serves pages straight from fragmentMap; FragmentPagerAdapter asks getItem only for positions
     * it has not yet instantiated, and the count tracks the map size, so setPagerItem must fill
     * the map first.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int index) {
            return fragmentMap.get(index);
        }
        @Override
        public int getCount() {
            return fragmentMap.size();
        }

    }
}
