/*
 * Shows one month of a paged calendar grid and loads a daily almanac record for each cell, from
 * local storage first and from the server otherwise. The page number picks the month: page 500 is
 * the current month and every other page is offset from it by that many months. onCreate works out
 * the month, onCreateView builds the grid and measures its cell heights after layout, and
 * onActivityCreated starts the data load 100 ms later through mHandler. Taps, and the end of each
 * load, send the selected day's record and row heights to the host DailySignInActivity. The host
 * reads the selection, list and heights through the public getters.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.CalendarMonth;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.adapter.CalendarGridAdapter;
import com.galbedex.zzysds.util.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class CalendarFragment extends Fragment implements AdapterView.OnItemClickListener{

    private static final String TAG = CalendarFragment.class.getSimpleName();
    private static final String ARG_PAGE = "page";
    private int mPageNumber;
    private CalendarMonth calendarMonth;
    /**
     * Set in onAttach. A host that is not a DailySignInActivity makes the cast there throw.
     */
    private DailySignInActivity calendarActivity;//必须是强制性的Activity，因为用到
    private Date monthDate;// 当前月份
    /**
     * Stays null until a load succeeds, and is cleared again before each network request, so every
     * reader checks it for null and for the index range.
     */
    private ArrayList<HuangliJson> huangliJsonList;//当前页面显示的数据
    private CalendarGridAdapter calendarGridAdapter;
    private GridView gvCalendar;
    /**
     * insertHeight is pinnedHeight times the selected row, pinnedHeight is the height of one grid
     * cell, and gvCalendarHeight is the whole grid. All three are 0 until the first layout pass
     * has run.
     */
    private int insertHeight;
    private int pinnedHeight;
    private int gvCalendarHeight;
    private UserSystem loginUser;

    /**
     * The page number and user go into the arguments Bundle, so onCreate reads them back from
     * there instead of from fields.
     */
    public static CalendarFragment newInstance(int pageNumber , UserSystem loginUser) {

        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putSerializable("UserSystem", loginUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        calendarActivity = (DailySignInActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
        loginUser = (UserSystem) getArguments().getSerializable("UserSystem");
        // monthDate is midnight on the 1st of the page's month and is the anchor startLoadData
        // uses for its date range.
        calendarMonth = getSelectCalendar(mPageNumber);
        monthDate = calendarMonth.getmCalendar().getTime();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View calendarView = inflater.inflate(R.layout.layout_calendar_fragment, container, false);
        gvCalendar = (GridView) calendarView.findViewById(R.id.gv_calendar);
        calendarGridAdapter = new CalendarGridAdapter(calendarActivity, calendarMonth);
        gvCalendar.setAdapter(calendarGridAdapter);
        gvCalendar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself right away, so the heights are measured only on the
                // first layout pass.
                gvCalendar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                gvCalendarHeight = gvCalendar.getMeasuredHeight();
                Log.e(TAG , mPageNumber + " gvCalendarHeight " + gvCalendarHeight);
                View firstChild = gvCalendar.getChildAt(0);
                // If the grid has not created its first child yet, the adapter builds a cell so
                // there is still a height to read.
                if (firstChild == null) {
                    firstChild = calendarGridAdapter.getView(0 , null , gvCalendar);
                }
                if (firstChild == null) {
                    Log.e(TAG , "null firstChild when onGlobalLayout ");
                } else {
                    pinnedHeight = firstChild.getMeasuredHeight();
                    int selectLocation = calendarGridAdapter.getSelectLocation();
                    Log.e(TAG , " selectLocation " + selectLocation);
                    // With seven cells per row, the row is the index divided by 7. For example,
                    // selectLocation 15 gives row 2 and insertHeight 2 × pinnedHeight.
                    int row = (int) Math.floor(selectLocation / 7.0D);
                    Log.e(TAG , " row " + row);
                    insertHeight = pinnedHeight * row;
                    Log.e(TAG , "pinnedHeight " + pinnedHeight + " insertHeight " + insertHeight);
                }
            }
        });
        gvCalendar.setOnItemClickListener(this);
        return calendarView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load is deferred 100 ms through the handler instead of running here, so
        // startLoadData runs after this callback returns.
        mHandler.sendEmptyMessageDelayed(0 , 100L);
    }

    /**
     * Built when the fragment is constructed, so it uses the Looper of that thread. Message 0 is
     * the only one acted on, and it loads the current monthDate.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startLoadData(monthDate);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same row rule as the layout listener. The new insertHeight and pinnedHeight are passed
        // to the activity before it is told to show the day.
        int row = (int) Math.floor(position / 7.0D);
        insertHeight = pinnedHeight * row;
        calendarGridAdapter.setSelectLocation(position);
        calendarActivity.childSetHeight(insertHeight , pinnedHeight);
        HuangliJson huangliJson = null;
        // Before the data arrives, or for a cell past the end of the list, the activity is given a
        // null record.
        if (huangliJsonList != null && position < huangliJsonList.size()) {
            huangliJson = huangliJsonList.get(position);
        }
        calendarActivity.showDayAlmanac(huangliJson);
        calendarActivity.showGongLiDate();
    }

    /**
     * 获取当前日期对应的 {@link HuangliJson}
     * @return
     */
    public HuangliJson getCurrentHuangLi() {
        // Returns null when the view has not been created, the list is not loaded, or the
        // selection lies past the end of the list.
        HuangliJson huangliJson = null;
        if (calendarGridAdapter != null) {
            int selectLocation = calendarGridAdapter.getSelectLocation();
            if (huangliJsonList != null && selectLocation < huangliJsonList.size()) {
                huangliJson = huangliJsonList.get(selectLocation);
            }
        }
        return huangliJson;
    }

    /**
     * 获取当前选择的日期
     * @return
     */
    public Date getCurrentCalendar() {
        Date date = null;
        if (calendarGridAdapter != null) {
            int selectLocation = calendarGridAdapter.getSelectLocation();
            // Reads the date from the adapter's cell rather than from huangliJsonList, so it works
            // before any almanac data has loaded. It returns null only before onCreateView.
            date = calendarGridAdapter.getItem(selectLocation).getmDate();
        }
        return date;
    }

    /**
     * 获取当前页面的数据
     * @return ArrayList< {@link HuangliJson}>
     */
    public ArrayList<HuangliJson> getHuangliJsonList() {
        return huangliJsonList;
    }

    /**
     * 获取当前选中的索引
     * @return int
     */
    public int getSelectLocation() {
        // Falls back to 0 whenever the selection cannot be matched to a loaded record, so callers
        // always get a usable index.
        if (calendarGridAdapter != null) {
            int selectLocation = calendarGridAdapter.getSelectLocation();
            if (huangliJsonList != null && selectLocation < huangliJsonList.size()) {
                return selectLocation;
            }
        }
        return 0;
    }

    /**
     * 获取日历视图的高度
     * @return
     */
    public int getGvCalendarHeight() {
        Log.e(TAG , mPageNumber + " getGvCalendarHeight " + gvCalendarHeight);
        return gvCalendarHeight;
    }

    public int getInsertHeight() {
        return insertHeight;
    }

    public int getPinnedHeight() {
        return pinnedHeight;
    }

    /**
     * 获取选中的月
     *
     * @return CalendarMonth
     */
    public static CalendarMonth getSelectCalendar(int mPageNumber) {
        // The time fields are cleared so the result is midnight, and weeks start on Sunday to
        // match the grid.
        Calendar month = Calendar.getInstance();
        month.set(Calendar.MILLISECOND, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.setFirstDayOfWeek(Calendar.SUNDAY);
        boolean isToday = false;
        boolean isCurrent = false;
        // 获得本月第一天对象
        int firstDay = month.getActualMinimum(Calendar.DAY_OF_MONTH);
        int nowDay = month.get(Calendar.DAY_OF_MONTH);
        // When today is already the 1st, the add below keeps the day at 1, so the reset to the
        // first day is skipped. In both cases the result is the 1st of the target month.
        if (nowDay == firstDay) {
            isToday = true;
        }

        int mPageCurrent;
        if (mPageNumber == 500) {
            mPageCurrent = 0;
            isCurrent = true;
        } else {
            // Other pages move by pageNumber − 500 months. For example, page 498 is two months
            // back and page 503 is three months ahead.
            mPageCurrent = mPageNumber - 500;
            month.add(Calendar.MONTH , mPageCurrent);
            // Setting the time to its own value makes the Calendar recompute all its fields after
            // the change.
            month.setTime(month.getTime());
        }
        Log.d(TAG, mPageNumber + " month1 is = " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(month.getTime()));
        if (!isToday) {
            // This reset also handles day clamping. For example, adding one month on the 31st
            // lands on the last day of a shorter month, and this line then moves it to the 1st.
            month.set(Calendar.DAY_OF_MONTH, firstDay);
            month.setTime(month.getTime());
        }
        Log.d(TAG, mPageNumber + " month2 is = " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(month.getTime()));
        CalendarMonth calendarMonth = new CalendarMonth(month, isToday);
        calendarMonth.setCurrent(isCurrent);
        return calendarMonth;
    }

    private void startLoadData(Date monthDate) {
        Log.d(TAG, mPageNumber + " startLoadData monthDate = " +
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(monthDate.getTime()));
        Calendar cals = Calendar.getInstance();
        cals.setTime(monthDate);
        // Moves back to the Sunday of the week holding the 1st, so the range also covers the
        // leading days of the grid. Like getSelectCalendar, this Calendar starts weeks on Sunday.
        cals.setFirstDayOfWeek(Calendar.SUNDAY);
        // For example, if the 1st falls on a Wednesday, start becomes the Sunday three days
        // earlier.
        cals.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date start = cals.getTime();
        Log.d(TAG, mPageNumber + " startLoadData start = " +
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime()));
        Calendar cale = Calendar.getInstance();
        cale.setTime(monthDate);
        cale.add(Calendar.MONTH, 1);// 表示 下月
        // Adding one month to the 1st and going back one day gives the last day of the month.
        // Setting SATURDAY then moves forward to the end of that week, so the range covers the
        // trailing cells of the grid.
        cale.add(Calendar.DAY_OF_MONTH, -1);// 前 1天： 表示 本月最后一天
        cale.setFirstDayOfWeek(Calendar.SUNDAY);
        cale.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        Date end = cale.getTime();
        Log.d(TAG, mPageNumber + " startLoadData end = " +
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
        ArrayList<HuangliJson> localHuangliJsons = (ArrayList<HuangliJson>) FactoryManager
                .getHuangliJsonManager().getMonthHuangli4Local(start.getTime(), end.getTime());
        // Fewer than 28 locally stored records counts as missing data, so the month is fetched
        // from the server.
        if (localHuangliJsons != null && localHuangliJsons.size() != 0 && localHuangliJsons.size() >= 28) {
            Log.d(TAG, mPageNumber + " " + localHuangliJsons.get(0).getGongliriqi());
            Log.d(TAG, mPageNumber + " " + localHuangliJsons.get(localHuangliJsons.size() - 1).getGongliriqi());
            huangliJsonList = localHuangliJsons;

            // Only the current-month page pushes its selected day to the activity when the data
            // comes from local storage.
            if (mPageNumber == 500) {
                int selectLocation = calendarGridAdapter.getSelectLocation();
                calendarActivity.childShowDayAlmanac(mPageNumber, selectLocation < huangliJsonList.size()
                        ? huangliJsonList.get(selectLocation) : null);
            }
        } else {
            huangliJsonList = null;
            // The server is queried by year and month, so the request covers the month itself and
            // not the padded week range.
            String dateyue = new SimpleDateFormat("yyyy-MM").format(monthDate.getTime());
            // requestType 0 sends the result to the almanac branch of onFinish.
            FactoryManager.getPostObject().getHuangLiData(calendarActivity, loginUser.getUserId(),
                    dateyue, new MyAsync(0));
        }
    }

    /**
     * Collects the response body in onSuccess and does all the handling in onFinish, which the
     * async HTTP library calls after either success or failure.
     */
    private class MyAsync extends AsyncHttpResponseHandler {
        private String response;
        private int requestType;

        public MyAsync(int requestType) {
            super();
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset.
            response = new String(responseBody);
        }

        /**
         * On failure, response stays null, and onFinish still runs with that null value.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {

        }

        @Override
        public void onFinish() {
            Log.d(TAG, requestType + " " + response);
            switch (requestType) {
                case 0:
                    try {
                        // The plain replies "-1" and "1", and replies that TextUtils.isEmail
                        // accepts, are ignored, which leaves huangliJsonList null.
                        if (TextUtils.isEmail(response) || "-1".equals(response)
                                || "1".equals(response)) {
                        } else {
                            ArrayList<HuangliJson> huangliJsons = (ArrayList<HuangliJson>) FactoryManager
                                    .getFromJson().fromJson(response, "HuangliJson");
                            if (huangliJsons != null && huangliJsons.size() > 0) {
                                // Stored records are saved before use, so a later startLoadData
                                // for this month can find them locally.
                                FactoryManager.getHuangliJsonManager().saveHuangliData2Local(
                                        calendarActivity, huangliJsons);
                                huangliJsonList = huangliJsons;
                                int selectLocation = calendarGridAdapter.getSelectLocation();
                                // Unlike the local path, this branch notifies the activity on
                                // every page, not only on page 500, and it passes null when the
                                // selection lies past the returned records.
                                if (selectLocation >= huangliJsonList.size()) {
                                    calendarActivity.childShowDayAlmanac(mPageNumber , null);
                                } else {
                                    calendarActivity.childShowDayAlmanac(mPageNumber,
                                            huangliJsonList.get(selectLocation));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or save error is only printed, so the page keeps a null list
                        // and the activity is not notified.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
