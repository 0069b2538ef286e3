/*
 * Runs a paged user search for the query passed in the "search" extra and lets the user follow a
 * result. Requests go out through FactoryManager with an AsyncHttp callback whose code says what
 * the answer is for: 0 replaces the list with the first page, 1 appends the next page, and 2
 * finishes a follow. The callbacks change pageid and userSystems but leave the list, empty text
 * and load-more footer to handler's numbered messages. pageid moves forward only after a page
 * parses, and later pages must also hold at least one user.
 */
package com.galbedex.zzysds.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.adapter.UserSearchAdapter;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Shows paged results of a user-name search and lets the user follow a result. A
 * "com.galbedex.usersearch" broadcast reloads the results from the first page.
 */
public class UserSearchResultActivity extends BaseActivity {

    /**
     * Query from the "search" extra, used in the title and sent with every search request.
     */
    private String search = null;
    private ListView newsList = null;
    private TextView toastText = null;
    /**
     * Replaced by each first-page answer and grown in place by later pages; handler reads it when
     * binding rows and marking follows.
     */
    private List<UserSystem> userSystems = null;
    /**
     * Page number sent with the next request, bumped only on a parsed page. Example: after the
     * first page and two more loaded pages it is 3, and the broadcast resets it to 0.
     */
    private int pageid = 0;
    /**
     * Load-more row: message 4 removes it when no page is left, and message 3 puts it back if it
     * was removed.
     */
    private RelativeLayout footView = null;
    // 标题
    private ImageButton backBtn = null;
    private TextView titleText = null;
    private UserSearchAdapter searchAdapter = null;
    /**
     * Row of the most recent follow dialog. Message 6 updates the row carried in its arg1 once
     * that follow request completes.
     */
    private int poss;
    private ResufeBroad resufeBroad = null;
    /**
     * Local friend copy made by the most recent confirmed follow dialog.
     */
    private UserFriends uFriends = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usersearch);
        search = getIntent().getStringExtra("search");
        initImageLoader();
        init();
        getData();
        setListener();

        // The receiver is registered after the first request has been sent, and onDestroy
        // unregisters it.
        resufeBroad = new ResufeBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.usersearch");
        registerReceiver(resufeBroad, filter);

    }

    private void init() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        titleText = (TextView) findViewById(R.id.name_title_text);
        titleText.setText("用户名\"" + search + "\"的搜索结果");
        newsList = (ListView) findViewById(R.id.news_list);
        footView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
        newsList.addFooterView(footView);

        // The adapter is given the same handler, so message codes below are shared with it.
        searchAdapter = new UserSearchAdapter(this, handler, imageLoader, options);
        newsList.setAdapter(searchAdapter);

        TextView load_more_text = (TextView) footView.findViewById(R.id.load_more_text);
        load_more_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the footer shows its first child and hides its second until message 3
                // swaps them back, then requests page pageid.
                footView.getChildAt(0).setVisibility(View.VISIBLE);
                footView.getChildAt(1).setVisibility(View.GONE);
                loadMore();
            }
        });
        toastText = (TextView) findViewById(R.id.toast_text);
        toastText.setText("暂时没有这些用户！");
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        imageLoader.pause();
    }

    /**
     * Message codes: 0 shows the list and binds userSystems, 1 stops the loading indicator, 2
     * shows the empty text, 3 restores the footer after a later page, 4 drops the footer with a
     * no-more-data notice, 5 asks to follow row arg1, and 6 marks row arg1 as followed.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                newsList.setVisibility(View.VISIBLE);
                toastText.setVisibility(View.GONE);
                // Later pages are appended to userSystems in place, and message 3 only notifies
                // without calling setUserSystems again.
                searchAdapter.setUserSystems(userSystems);
                searchAdapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                stopLoad();
            } else if (msg.what == 2) {
                newsList.setVisibility(View.GONE);
                toastText.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                // A footer removed by message 4 must be re-added before its children are reset, or
                // the next page could not be requested.
                if (newsList.getFooterViewsCount() == 0)
                    newsList.addFooterView(footView);
                footView.getChildAt(0).setVisibility(View.GONE);
                footView.getChildAt(1).setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            } else if (msg.what == 4) {
                newsList.removeFooterView(footView);
                showErrorMsg("无更多数据");
            } else if (msg.what == 5) {
                createDialog(msg.arg1);
            } else if (msg.what == 6) {
                TextView txt = (TextView) newsList
                        .findViewWithTag(searchAdapter.attentionTag + msg.arg1);
                if (txt != null) {
                    txt.setBackgroundResource(R.drawable.agree_press);
                    txt.setTextColor(Color.parseColor("#ffffff"));
                    txt.setText("已关注");
                }
                UserSystem userSystem = userSystems.get(msg.arg1);
                userSystem.setGxWme(1);
                userSystems.set(msg.arg1, userSystem);
            }
            // Returning false also runs Handler's own handleMessage, which does nothing for this
            // plain Handler.
            return false;
        }
    });

    /**
     * Shows the loading state, then asks for page pageid with the signed-in user's id; the code 0
     * answer replaces the list.
     */
    private void getData() {
        startLoad();
        FactoryManager.getGetObject().searchUser(this, search, getUserSystem(this).getUserId() + "", pageid,
                new AsyncHttp(0));
    }

    /**
     * Same request as getData but without startLoad, since the footer acts as the indicator; the
     * code 1 answer appends to the list.
     */
    private void loadMore() {
        FactoryManager.getGetObject().searchUser(this, search, getUserSystem(this).getUserId() + "", pageid,
                new AsyncHttp(1));
    }

    /**
     * Asks to confirm a follow of row pos; only the positive button copies the user locally and
     * sends the follow request, while the negative one just closes the dialog.
     */
    private void createDialog(final int pos) {
        // Each follow request keeps its own row for message 6, which arrives only after it completes.
        poss = pos;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage("是否关注此用户？");
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // The follow request is sent only when the local friend copy was made. A
                    // SQLException stops it and tells the user the follow failed.
                    uFriends = ufd.copyUserNearToMyFriend(dao, friendDao, userSystems.get(pos));
                    if (uFriends != null) {
                        // onSuccess reads followPos and followFriend to replace the stored friend
                        // and to send message 6 for this row.
                        AsyncHttp followHttp = new AsyncHttp(2);
                        followHttp.followPos = pos;
                        followHttp.followFriend = uFriends;
                        FactoryManager.getGetObject().makeFriend(UserSearchResultActivity.this, uFriends,
                                getUserSystem(UserSearchResultActivity.this), followHttp);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    showErrorMsg("关注失败！");
                }

            }
        });
        builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create();
        builder.show();

    }

    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row has no user behind it
                if (userSystems == null || position >= userSystems.size())
                    return;
                Intent intent = new Intent(UserSearchResultActivity.this, OtherUserInfoActivity.class);
                intent.putExtra("otherUserId", userSystems.get(position).getUserId());
                intent.putExtra("isFromUSR", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Callback for one request: from 0 is a first page, 1 a later page and 2 a follow. Every
     * outcome ends in handler messages or an error notice.
     */
    private class AsyncHttp extends AsyncHttpResponseHandler {
        private int from;
        private int followPos;
        private UserFriends followFriend;

        public AsyncHttp(int from) {
            this.from = from;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            try {
                if (from == 0) {
                    if (content != null && HasDatas(content)) {
                        userSystems = FactoryManager.getFromJson().fromJson(content, "UserSystem");
                        if (userSystems != null) {
                            // Example: a first load at pageid 0 leaves it at 1, so the next footer
                            // tap asks for page 1.
                            pageid++;
                            handler.sendEmptyMessage(0);
                            // Message 0 is queued before 1, so rows are bound before loading
                            // stops; with no results 1 then 2 show the empty text.
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(1);
                            handler.sendEmptyMessage(2);
                        }

                    } else {
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(2);
                    }
                } else if (from == 1) {
                    if (content != null && HasDatas(content)) {
                        try {
                            ArrayList<UserSystem> fresh_data = new ArrayList<UserSystem>();
                            fresh_data = (ArrayList<UserSystem>) FactoryManager.getFromJson().fromJson(content,
                                    "UserSystem");
                            // An empty page counts as the end and sends 4; a parse error sends 3
                            // instead, leaving pageid unchanged so the same page can be tried
                            // again.
                            if (fresh_data != null && fresh_data.size() > 0) {
                                pageid++;
                                userSystems.addAll(fresh_data);
                                handler.sendEmptyMessage(3);
                            } else
                                handler.sendEmptyMessage(4);
                        } catch (BearException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(3);
                        }

                    } else {
                        handler.sendEmptyMessage(4);
                    }
                } else if (from == 2) {
                    if (content != null && HasDatas(content)) {
                        // Deleting by user id before inserting leaves this copy as the stored
                        // friend for that user.
                        ufd.deleteByUserId(friendDao, followFriend.getUserId());
                        ufd.insertInto(friendDao, followFriend);
                        handler.sendMessage(handler.obtainMessage(6, followPos, 0));
                    } else {
                        showErrorMsg("关注失败！");
                    }
                }
            } catch (BearException e) {
                e.printStackTrace();
                if (from == 0) {
                    handler.sendEmptyMessage(1);
                    handler.sendEmptyMessage(2);
                } else if (from == 1) {
                    handler.sendEmptyMessage(3);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                showErrorMsg("关注失败！");
            }

        }

        /**
         * Network failures map like parse errors: the first page shows the empty state and a later
         * page restores the footer.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (from == 0) {
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
            } else if (from == 1) {
                handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resufeBroad != null)
            unregisterReceiver(resufeBroad);
    }

    /**
     * Resets paging and re-runs getData; its code 0 answer replaces userSystems, so pages appended
     * earlier are dropped.
     */
    public class ResufeBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            pageid = 0;
            getData();
        }
    }

}
