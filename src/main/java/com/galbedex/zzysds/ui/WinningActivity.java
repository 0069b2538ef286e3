/*
 * Lists the prize records of the user whose id comes in the "userId" extra. onCreate builds the
 * list, shows the loading state and requests the records. The async callback parses them and posts
 * message 0 with data or 1 without, and onFinish always posts 2 to stop loading. async is declared
 * before handler but only uses it from callbacks, which run after construction, when both fields
 * are set.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Record;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.Formater;

import java.util.List;

import org.apache.http.Header;

public class WinningActivity extends BaseActivity {

    private ImageButton backBtn = null;
    private TextView toastText = null;
    private List<Record> records = null;
    private ListView recordList = null;
    private RecordAdapter radapter = null;
    /**
     * Bundle.getInt gives 0 when the "userId" key is missing.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record);
        userId = getIntent().getExtras().getInt("userId");
        init();
        getData();
        setListener();
    }

    private void init() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("获奖记录");
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        recordList = (ListView) findViewById(R.id.record_list);
        radapter = new RecordAdapter();
        recordList.setAdapter(radapter);
        toastText = (TextView) findViewById(R.id.record_text);
        toastText.setText("您还没有中过奖哦");
    }

    private void getData() {
        startLoad();
        FactoryManager.getGetObject().getWinRecord(this, userId, async);
    }

    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Holds its own list reference set by message 0; until then getCount is 0 and no row is built.
     */
    class RecordAdapter extends BaseAdapter {
        private List<Record> records;
        /**
         * Rows cycle through four backgrounds by position: row 5 gives 5 % 4 = 1, the second
         * drawable.
         */
        private int[] resIds = { R.drawable.item_win_bj_1, R.drawable.item_win_bj_2, R.drawable.item_win_bj_3,
                R.drawable.item_win_bj_4 };

        public RecordAdapter() {
        }

        public List<Record> getRecords() {
            return records;
        }

        public void setRecords(List<Record> records) {
            this.records = records;
        }

        LayoutInflater inflater = LayoutInflater.from(WinningActivity.this);

        @Override
        public int getCount() {
            return records != null ? records.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself, not the Record.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Each call inflates a new row instead of reusing arg1, so no state carries over
            // between positions.
            View view = inflater.inflate(R.layout.item_win_record, null);
            LinearLayout linear = (LinearLayout) view.findViewById(R.id.item_win_linear);
            TextView timeText = (TextView) view.findViewById(R.id.recordtime_txt);
            TextView contentText = (TextView) view.findViewById(R.id.recordcontent_txt);
            linear.setBackgroundResource(resIds[arg0 % 4]);
            Record ph = records.get(arg0);
            // If the date cannot be formatted, the time keeps its layout text and the prize is
            // still shown.
            try {
                timeText.setText(Formater.returnTimeToRecord(ph.getLuckydrwaDate()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentText.setText(ph.getPrize());
            return view;
        }

    }

    /**
     * Non-empty parsed records send 0 and empty or missing data sends 1. A parse error sends
     * neither, leaving the empty text as it was.
     */
    AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            if (content != null && HasData(content)) {
                try {
                    records = FactoryManager.getFromJson().fromJson(content, "Record");
                    if (records != null && records.size() > 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (BearException e) {
                    e.printStackTrace();
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        // onFinish runs after both success and failure, so loading stops either way.
        @Override
        public void onFinish() {
            handler.sendEmptyMessage(2);
        }

    };

    /**
     * Message 0 binds records and hides the empty text, 1 shows the no-wins text set in init, and
     * 2 stops loading.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                radapter.setRecords(records);
                radapter.notifyDataSetChanged();
                toastText.setVisibility(View.GONE);
            } else if (msg.what == 1) {
                toastText.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                stopLoad();
            }
            return false;
        }
    });

}
