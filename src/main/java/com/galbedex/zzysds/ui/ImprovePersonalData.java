/*
 * Lets the logged-in user edit nickname, gender, birth date and time, and place, then posts the
 * changes to the server and updates the local user row. onCreate fills the form from the login
 * user. Tapping the date or address field opens a bottom dialog of TimeWheelView wheels, and the
 * dialog's confirm button comes back through onClick, which writes the chosen text into the field.
 * Saving runs validate, copies the values onto the login user and posts it; AsyncHttp handles the
 * reply and returns the constellation with result code 88. The date picker keeps its last
 * selection in static TimeData fields, so reopening it restores that selection.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.time.HourWheelAdapter;
import com.galbedex.zzysds.ui.util.time.NumericWheelAdapter;
import com.galbedex.zzysds.ui.util.time.OnTimeWheelChangedListener;
import com.galbedex.zzysds.ui.util.time.TextWheelAdapter;
import com.galbedex.zzysds.ui.util.time.TimeData;
import com.galbedex.zzysds.ui.util.time.TimeWheelView;
import com.galbedex.zzysds.util.ConstellationUtil;
import com.galbedex.zzysds.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is the click listener for the top bar, the form and both dialog confirm buttons,
 * and the listener for the gender group, so all events are told apart by view id.
 */
public class ImprovePersonalData extends TidyBaseActivity implements OnClickListener, OnCheckedChangeListener {

  private EditText etName;
  private TextView tvDate;
  private TextView tvAddress;
  /**
   * 1 means male and 2 means female, matching loginUser.getSex(); onCreate overwrites the starting
   * 1 because checking a radio button fires onCheckedChanged.
   */
  private int gender = 1;
  private Intent intent;
  private UserSystem loginUser;
  protected Dao<UserSystem, Integer> userDao;
  //时间选项卡所需要的组件
  private Dialog dialogs;
  private RadioButton yangRadio;
  private RadioButton yinRadio;
  private TextView confirmBtn;
  private TimeWheelView yearView;
  private TimeWheelView monthView;
  private TimeWheelView dayView;
  private TimeWheelView hourView;
  private TimeWheelView minituneView;
  private Calendar mCalendar;
  private List<String> list_big;
  private List<String> list_little;
  /**
   * Months with 31 days and with 30 days, stored as strings so String.valueOf(month number) can be
   * looked up; February is the only month in neither list.
   */
  private String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
  private String[] months_little = {"4", "6", "9", "11"};
  /**
   * Twelve hour labels for HourWheelAdapter; each has a trailing space that trim() removes when
   * the hour text is built.
   */
  private String[] Zhi = {"子 ", "丑 ", "寅 ", "卯 ", "辰 ", "巳 ", "午 ", "未 ", "申 ", "酉 ", "戌 ", "亥 "};
  /**
   * Index 0 of the year wheel is START_YEAR, so index = year - START_YEAR, e.g. 1990 gives 54.
   */
  private int START_YEAR = 1936, END_YEAR = 2026;
  private String formats = "%02d";
  //时间选项卡所需要的组件
  private String name;
  /**
   * Holds only yyyy-MM-dd: this is the value saved and later parsed by AsyncHttp, while tvDate
   * shows a longer text with calendar type, hour and minute.
   */
  private String date;
  private String address;
  private ProgressDialog dialog;
  //地址时间选项卡所需要的组件
  private TimeWheelView province;
  private TimeWheelView city;
  private String pro;
  /**
   * Cities of the chosen province; null until the province wheel is scrolled in the current
   * address dialog.
   */
  private String[] citys = null;
  //地址时间选项卡所需要的组件
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_improve_personal_data);
    intent = this.getIntent();
    findViewById(R.id.ib_back).setOnClickListener(this);
    ((TextView) this.findViewById(R.id.tv_topbar_title)).setText(R.string.improve_personal_data_title);
    findViewById(R.id.ib_search).setVisibility(8);
    etName = (EditText) this.findViewById(R.id.et_name);
    RadioGroup rgGender = (RadioGroup) this.findViewById(R.id.rg_gender);
    // The listener is attached before the check calls below so that checking a button also sets
    // gender.
    rgGender.setOnCheckedChangeListener(this);
    tvDate = (TextView) this.findViewById(R.id.tv_date);
    tvDate.setOnClickListener(this);
    tvAddress = (TextView) this.findViewById(R.id.tv_address);
    tvAddress.setOnClickListener(this);
    this.findViewById(R.id.btn_saves).setOnClickListener(this);
    loginUser = FactoryManager.getUserManager().getLoginUserInfo();
    try {
      userDao = FloatDeskApplication.getInstance().getHelper().getUserSystemDao();
    } catch (Exception e) {
      e.printStackTrace();
    }
    name = loginUser.getUserName();//姓名
    if (!TextUtils.isEmpty(name)) {
      etName.setText(name);
    }
    // Any sex value other than 1 selects female.
    if (loginUser.getSex() == 1) {
      rgGender.check(R.id.rb_gender_male);
    } else {
      rgGender.check(R.id.rb_gender_female);
    }
    date = loginUser.getBirthday();//日期
    if (!TextUtils.isEmpty(date)) {
      tvDate.setText(date);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_date:
        showTime();
        break;
      case R.id.tv_address:
        showAddress();
        break;
      case R.id.btn_saves:
        //验证数据
        if (validate()) {
          // tempUser is the same object as loginUser, so these setters change the in-memory login
          // user before the server replies, whatever the reply is.
          UserSystem tempUser = loginUser;
          tempUser.setUserName(name);
          tempUser.setSex(gender);
          tempUser.setBirthday(date);
          tempUser.setCity(address);
          tempUser.setPassword(null);
          // Kept in a field so that AsyncHttp.onFinish can dismiss it after success or failure.
          dialog = CustomProgressDialog.show(this, null, "正在保存...");
          FactoryManager.getPostObject().postUserSaveToServer(tempUser, this, new AsyncHttp(tempUser));
        }
        break;
      case R.id.ib_back:
        this.finish();
        break;
      case R.id.dearcount_confirm_txt:
        if (dialogs != null) {
          dialogs.dismiss();
          dialogs.cancel();
          dialogs = null;
        }
        // citys stays null when the province wheel was never scrolled, so the text is then just
        // pro, the first province.
        String c = "";
        if (citys != null && citys.length > 0) {
          c = citys[city.getCurrentItem()];
        }
        tvAddress.setText(pro + c);
        break;
      case R.id.time_confirm_txt:
        if (dialogs != null) {
          dialogs.dismiss();
          dialogs.cancel();
          dialogs = null;
        }
        //获取标签记录用于选项卡再打开时的值判断
        TimeData.curr_year = yearView.getCurrentItem() + START_YEAR;
        TimeData.curr_month = monthView.getCurrentItem() + 1;
        TimeData.curr_day = dayView.getCurrentItem() + 1;
        String curr_hour;
        // Hour 23 is handled apart because round(23 / 2f) is 12, one past the last Zhi index, so
        // it reuses label 0.
        if (hourView.getCurrentItem() == 23) {
          curr_hour = Zhi[0].trim() + "时" + String.format(formats, hourView.getCurrentItem()) + "点";
        } else {
          // Maps hours 0–22 to labels by rounding half up: hour 0 gives index 0, hour 1 gives 1
          // (0.5 rounds up), hour 21 gives 11 and hour 22 gives 11.
          curr_hour = Zhi[Math.round(hourView.getCurrentItem() / 2f)].trim() + "时" + String.format(formats, hourView.getCurrentItem()) + "点";
        }
        TimeData.curr_hour_tag = hourView.getCurrentItem();
        TimeData.curr_minute = minituneView.getCurrentItem();
        String datatype;
        // TimeData.datatype 0 marks the lunar (农历) button, and showTime uses it to choose which
        // radio to check on reopening.
        if (yinRadio.isChecked()) {
          datatype = "农历";
          TimeData.datatype = 0;
        } else {
          datatype = "公历";
          TimeData.datatype = 1;
        }
        // Only year, month and day go into date; the hour and minute appear only in the displayed
        // text, e.g. "公历1990-05-01子时00点30分".
        date = TimeData.curr_year + "-" + this.change(TimeData.curr_month) + "-" + this.change(TimeData.curr_day);
        tvDate.setText(datatype + TimeData.curr_year + "-" + this.change(TimeData.curr_month) + "-" + this.change(TimeData.curr_day) + curr_hour + change(TimeData.curr_minute) + "分");
        break;
    }
  }

  /**
   *  性别 RadioButton 选择监听
   */
  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any other id leaves gender unchanged.
    if (R.id.rb_gender_male == checkedId) {
      gender = 1;
    } else if (R.id.rb_gender_female == checkedId) {
      gender = 2;
    }
  }

  /**
   *  验证录入信息的合法性
   */
  private boolean validate() {
    // Reads name and address from the views here, so the values posted are whatever was on screen
    // when save was pressed.
    name = etName.getText().toString();
    if (name == null || TextUtils.isEmpty(name.trim())) {
      ToastUtils.show(this, "请输入昵称");
      return false;
    }
    // Only the shown text is checked; date keeps the birthday loaded in onCreate until a time is
    // confirmed.
    String tempDate = tvDate.getText().toString();
    if (TextUtils.isEmpty(tempDate)) {
      ToastUtils.show(this, "请输入日期");
      return false;
    }
    address = tvAddress.getText().toString();
    if (TextUtils.isEmpty(address)) {
      ToastUtils.show(this, "请输入地点");
      return false;
    }
    return true;
  }

  //时间选项卡监听
  private void showTime() {
    // Each call inflates a new dialog and rebinds the view fields, so the confirm handler always
    // reads the wheels of the most recent dialog.
    dialogs = new Dialog(this);
    View v = getLayoutInflater().inflate(R.layout.dearcount_time, null);
    yangRadio = (RadioButton) v.findViewById(R.id.time_yang_btn);
    yinRadio = (RadioButton) v.findViewById(R.id.time_yin_btn);
    confirmBtn = (TextView) v.findViewById(R.id.time_confirm_txt);
    confirmBtn.setOnClickListener(this);
    yearView = (TimeWheelView) v.findViewById(R.id.time_year_view);
    monthView = (TimeWheelView) v.findViewById(R.id.time_month_view);
    dayView = (TimeWheelView) v.findViewById(R.id.time_day_view);
    hourView = (TimeWheelView) v.findViewById(R.id.time_hour_view);
    minituneView = (TimeWheelView) v.findViewById(R.id.time_branch_view);
    mCalendar = Calendar.getInstance();
    int year;
    //获取标签记录用于选项卡打开时的赋值判断
    if (TimeData.curr_year > 0) {
      year = TimeData.curr_year;
    } else {
      year = mCalendar.get(Calendar.YEAR);
    }
    int month;
    if (TimeData.curr_month > 0) {
      // Converted to 0-based because the month wheel index and Calendar.MONTH both start at 0.
      month = TimeData.curr_month - 1;
    } else {
      month = mCalendar.get(Calendar.MONTH);
    }
    int day;
    if (TimeData.curr_day > 0) {
      day = TimeData.curr_day;
    } else {
      day = mCalendar.get(Calendar.DAY_OF_MONTH);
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
    list_big = Arrays.asList(months_big);
    list_little = Arrays.asList(months_little);
    //设置年月日时分
    //获取标签记录用于选项卡打开时的赋值判断
    if (TimeData.datatype == 0) {
      yinRadio.setChecked(true);
    } else {
      yangRadio.setChecked(true);
    }
    /** 设置年 */
    yearView.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
    yearView.setCyclic(true);// 可循环滚动
    yearView.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

    /** 设置月 */
    monthView.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
    monthView.setCyclic(true);
    monthView.setCurrentItem(month);

    /** 设置日 */
    dayView.setCyclic(true);
    // Day count comes from the month, and for February from the Gregorian leap-year rule: 2024
    // gives 29, 2023 gives 28, 2000 gives 29 because it is divisible by 400.
    if (list_big.contains(String.valueOf((month + 1)))) {
      dayView.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
    } else if (list_little.contains(String.valueOf(month + 1))) {
      dayView.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
    } else {
      // 闰年
      if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
        dayView.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
      else
        dayView.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
    }
    dayView.setCurrentItem(day - 1);

    /** 设置小时 */
    hourView.setAdapter(new HourWheelAdapter(0, 23, Zhi));
    hourView.setCyclic(true);
    hourView.setCurrentItem(hour);

    /** 设置分钟 */
    minituneView.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
    minituneView.setCyclic(true);
    minituneView.setCurrentItem(minute);

    // Replaces the day adapter when the year changes, which matters only for February; the month
    // is read from monthView at that moment.
    OnTimeWheelChangedListener wheelListener_year = new OnTimeWheelChangedListener() {
      public void onChanged(TimeWheelView wheel, int oldValue,
          int newValue) {
        // 判断闰年
        int year_num = newValue + START_YEAR;
        if (list_big.contains(String.valueOf((monthView.getCurrentItem() + 1)))) {
          dayView.setAdapter(new NumericWheelAdapter(1, 31, formats));
        } else if (list_little.contains(String.valueOf(monthView.getCurrentItem() + 1))) {
          dayView.setAdapter(new NumericWheelAdapter(1, 30, formats));
        } else {
          // 闰年
          if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0))
            dayView.setAdapter(new NumericWheelAdapter(1, 29, formats));
          else
            dayView.setAdapter(new NumericWheelAdapter(1, 28, formats));
        }
      }
    };

    // Same day-count rule as above, but driven by the new month index with the year read from
    // yearView, e.g. index 1 in 2024 gives 29 days.
    OnTimeWheelChangedListener wheelListener_month = new OnTimeWheelChangedListener() {
      public void onChanged(TimeWheelView wheel, int oldValue,
          int newValue) {
        int month_num = newValue + 1;
        // 判断大小月及是否闰年,用来确定"日"的数据

        if (list_big.contains(String.valueOf(month_num))) {
          dayView.setAdapter(new NumericWheelAdapter(1, 31, formats));
        } else if (list_little.contains(String.valueOf(month_num))) {
          dayView.setAdapter(new NumericWheelAdapter(1, 30, formats));
        } else {
          if (((yearView.getCurrentItem() + START_YEAR) % 4 == 0 && (yearView.getCurrentItem() + START_YEAR) % 100 != 0) || (yearView.getCurrentItem() + START_YEAR) % 400 == 0)
            dayView.setAdapter(new NumericWheelAdapter(1, 29, formats));
          else
            dayView.setAdapter(new NumericWheelAdapter(1, 28, formats));
        }
      }
    };
    // 添加"年"监听
    yearView.addChangingListener(wheelListener_year);
    // 添加"月"监听
    monthView.addChangingListener(wheelListener_month);
    /** 设置完成 */
    dialogs.getWindow().setContentView(v);// 设置弹出框加载的布局
    // Both pickers share this styling: transparent background, full screen width, anchored to the
    // bottom, and no dismissal by touching outside, so the confirm button or back is needed to
    // close it.
    dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);// 设置窗口弹出动画
    dialogs.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //设置对话框背景为透明
    WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes();
    DisplayMetrics metrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    wl.width = metrics.widthPixels; //设置宽度,此处宽充满屏宽
    wl.gravity = Gravity.BOTTOM; //设置重力
    dialogs.getWindow().setAttributes(wl);
    dialogs.setCanceledOnTouchOutside(false);
    dialogs.show();//显示对话框
  }

  /**
   * Pads to two digits, e.g. 5 becomes "05" and 12 stays "12".
   */
  private String change(int value) {
    return String.format("%02d", value);
  }

  //地址时间选项卡监听
  private void showAddress() {
    // Cleared so that cities from an earlier dialog are not read by the confirm handler before
    // this province wheel moves.
    citys = null;
    //加载地址时间选项卡布局
    dialogs = new Dialog(this);
    View v = getLayoutInflater().inflate(R.layout.dearcount_address, null);
    //获取控件的各种事件
    TextView confirmText = (TextView) v.findViewById(R.id.dearcount_confirm_txt);
    province = (TimeWheelView) v.findViewById(R.id.province_master_view);
    city = (TimeWheelView) v.findViewById(R.id.city_master_view);
    final String[] provinces = getResources().getStringArray(R.array.shengfen);
    // The city wheel gets no adapter until the province wheel changes, and pro defaults to the
    // first province.
    pro = provinces[0];
    province.setAdapter(new TextWheelAdapter(provinces));
    province.setCyclic(true);
    // Maps each province name to its city array resource; a name not listed gives a single empty
    // string, so confirming appends nothing after the province.
    OnTimeWheelChangedListener wheelListener_province = new OnTimeWheelChangedListener() {
      public void onChanged(TimeWheelView wheel, int oldValue,
          int newValue) {
        pro = provinces[newValue];
        if (pro.equals("河北省")) {
          citys = getResources().getStringArray(R.array.hb);
        } else if (pro.equals("山西省")) {
          citys = getResources().getStringArray(R.array.sx);
        } else if (pro.equals("台湾省")) {
          citys = getResources().getStringArray(R.array.tw);
        } else if (pro.equals("辽宁省")) {
          citys = getResources().getStringArray(R.array.ln);
        } else if (pro.equals("吉林省")) {
          citys = getResources().getStringArray(R.array.jl);
        } else if (pro.equals("黑龙江省")) {
          citys = getResources().getStringArray(R.array.hlj);
        } else if (pro.equals("江苏省")) {
          citys = getResources().getStringArray(R.array.js);
        } else if (pro.equals("浙江省")) {
          citys = getResources().getStringArray(R.array.zj);
        } else if (pro.equals("安徽省")) {
          citys = getResources().getStringArray(R.array.aw);
        } else if (pro.equals("福建省")) {
          citys = getResources().getStringArray(R.array.fj);
        } else if (pro.equals("江西省")) {
          citys = getResources().getStringArray(R.array.jx);
        } else if (pro.equals("山东省")) {
          citys = getResources().getStringArray(R.array.sd);
        } else if (pro.equals("河南省")) {
          citys = getResources().getStringArray(R.array.henan);
        } else if (pro.equals("湖北省")) {
          citys = getResources().getStringArray(R.array.hubei);
        } else if (pro.equals("湖南省")) {
          citys = getResources().getStringArray(R.array.hunan);
        } else if (pro.equals("广东省")) {
          citys = getResources().getStringArray(R.array.gd);
        } else if (pro.equals("甘肃省")) {
          citys = getResources().getStringArray(R.array.gs);
        } else if (pro.equals("四川省")) {
          citys = getResources().getStringArray(R.array.sc);
        } else if (pro.equals("贵州省")) {
          citys = getResources().getStringArray(R.array.gz);
        } else if (pro.equals("海南省")) {
          citys = getResources().getStringArray(R.array.hainan);
        } else if (pro.equals("云南省")) {
          citys = getResources().getStringArray(R.array.yn);
        } else if (pro.equals("青海省")) {
          citys = getResources().getStringArray(R.array.qh);
        } else if (pro.equals("陕西省")) {
          citys = getResources().getStringArray(R.array.shanxi);
        } else if (pro.equals("广西省")) {
          citys = getResources().getStringArray(R.array.gx);
        } else if (pro.equals("西藏")) {
          citys = getResources().getStringArray(R.array.xz);
        } else if (pro.equals("宁夏省")) {
          citys = getResources().getStringArray(R.array.nx);
        } else if (pro.equals("新疆")) {
          citys = getResources().getStringArray(R.array.xj);
        } else if (pro.equals("内蒙古")) {
          citys = getResources().getStringArray(R.array.nmg);
        } else {
          citys = new String[]{""};
        }
        // citys is never null or empty here, so every province change gives the city wheel a new
        // adapter.
        if (citys != null && citys.length > 0) {
          city.setAdapter(new TextWheelAdapter(citys));
        }
      }
    };
    city.setCyclic(true);
    province.addChangingListener(wheelListener_province);
    confirmText.setOnClickListener(this);
    /** 设置完成 */
    dialogs.getWindow().setContentView(v);// 设置弹出框加载的布局
    dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);// 设置窗口弹出动画
    dialogs.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //设置对话框背景为透明
    WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes();
    DisplayMetrics metrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    wl.width = metrics.widthPixels; //设置宽度,此处宽充满屏宽
    wl.gravity = Gravity.BOTTOM; //设置重力
    dialogs.getWindow().setAttributes(wl);
    dialogs.setCanceledOnTouchOutside(false);
    dialogs.show();//显示对话框
  }

  /**
   * 保存信息的回调接口
   *
   */
  private class AsyncHttp extends AsyncHttpResponseHandler {
    /**
     * The user object that was posted, written to the local table only after the server reports
     * success.
     */
    private UserSystem user;

    public AsyncHttp(UserSystem user) {
      this.user = user;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
      // Decoded with the platform default charset and matched as plain text, not parsed as JSON.
      String response = new String(bytes);
      if (!TextUtils.isEmpty(response)) {
        // Checked in order: a taken nickname, then any "_error" suffix, then "success=" anywhere;
        // any other reply, including an empty one, only has the progress dialog dismissed in
        // onFinish.
        if ("exist_firstname".equals(response)) {
          ToastUtils.show(ImprovePersonalData.this, "该昵称已被使用！");
        } else if (response.endsWith("_error")) {
          ToastUtils.show(ImprovePersonalData.this, "保存失败,请稍后重试!");
        } else if (response.contains("success=")) {
          // Tells the catch block whether the local update finished: if so the activity just
          // closes, otherwise the failure toast is shown.
          boolean saved = false;
          try {
            // The local row is updated before the date is parsed. If parsing throws, the local
            // update, toast and broadcast have already happened; the result is not set, and the
            // activity closes.
            FactoryManager.getUserSystemDao(ImprovePersonalData.this).update(userDao, user);
            saved = true;
            ToastUtils.show(ImprovePersonalData.this, "保存成功");
            FloatDeskApplication.sendLoginUserInfoChangeBroadcast();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");//小写的mm表示的是分钟
            Date birthDate = formatter.parse(date);
            intent.putExtra("constellation", ConstellationUtil.getConstellation(birthDate));
            intent.putExtra("constellationIndex", ConstellationUtil.getConstellationIndex(birthDate));
            // Result code 88 hands back the same launching intent with the constellation name and
            // index computed from the parsed birth date.
            ImprovePersonalData.this.setResult(88, intent);
            ImprovePersonalData.this.finish();
          } catch (Exception e) {
            e.printStackTrace();
            if (saved) {
              ImprovePersonalData.this.finish();
            } else {
              ToastUtils.show(ImprovePersonalData.this, "保存失败,请稍后重试!");
            }
          }
        }
      }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
      // Network or HTTP errors show the same message as an "_error" reply and leave the activity
      // open for another try.
      ToastUtils.show(ImprovePersonalData.this, "保存失败,请稍后重试!");
    }

    @Override
    public void onFinish() {
      // Runs after both onSuccess and onFailure, so the saving dialog closes on every outcome.
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }
  }
}
