/*
 * Lists saved, unpublished questions from the local store and lets the user open one for editing
 * or mark several and delete them. getData reads the list and posts handler messages that show
 * either the list or the empty notice and then close the loading view, so all these view changes
 * happen inside the handler. The edit button switches the adapter's delete mode and slides the
 * delete button in or out. The delete button asks for confirmation, removes the marked drafts,
 * broadcasts the change and reloads. A broadcast receiver reloads the list when a change is
 * reported and closes the activity on a finish action.
 */
package com.galbedex.zzysds.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.manager.SmAskQuestionManager;
import com.galbedex.zzysds.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.adapter.MyDraftBoxAdapter;
import com.galbedex.zzysds.util.Logger;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 草稿箱
 *
 */
public class MyDraftBoxActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageButton backBtn;
    private TextView titleText;
    private TextView editBtn;
    private ListView draftList;
    private MyDraftBoxAdapter boxAdapter;
    private LinearLayout noLinear;
    private TextView noText;
    private DataLoadingView loadView;
    private ImageButton ibDelete;

    private SmAskQuestionManager askQuestionManager;
    /**
     * Last list read by getData; click positions and the adapter's delete map index into it.
     */
    private List<SmAskQuestionJson> askList;

    /**
     * Refreshes or closes this screen in response to broadcasts while the activity exists.
     */
    private MyReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draftbox);
        askQuestionManager = new SmAskQuestionManagerImpl();
        init();
        getData();
        setListener();

        // 注册刷新界面广播
        receiver = new MyReceiver();
        // The same receiver is registered once for each action, and the single unregisterReceiver
        // call in onDestroy removes both registrations.
        IntentFilter afiFilter = new IntentFilter();
        afiFilter.addAction("com.askques.service");
        registerReceiver(receiver, afiFilter);
        IntentFilter finishActivity = new IntentFilter();
        finishActivity.addAction("com.galbedex.zzysds.action.activityfinish");
        registerReceiver(receiver, finishActivity);
    }

    private void init() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        titleText = (TextView) findViewById(R.id.tv_topbar_title);
        titleText.setText(R.string.my_draft_box_title);
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        editBtn = (TextView) findViewById(R.id.tv_setting);
        editBtn.setText(R.string.str_edit_enable);
        editBtn.setVisibility(View.VISIBLE);

        draftList = (ListView) findViewById(R.id.draftbox_listview);
        // The adapter receives the handler as well, so it can post messages to this activity.
        boxAdapter = new MyDraftBoxAdapter(this, handler);
        draftList.setAdapter(boxAdapter);

        noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
        noText = (TextView) findViewById(R.id.no_msg_txt);
        loadView = (DataLoadingView) findViewById(R.id.loadingView);
        loadView.startLoading("数据加载中...");

        ibDelete = (ImageButton) findViewById(R.id.delete_btn);
        ibDelete.setOnClickListener(this);
    }

    /**
     * Message 0 shows the list with its count in the title, 1 shows the empty notice, 2 closes the
     * loading view and 3 does nothing. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // 显示列表
                draftList.setVisibility(View.VISIBLE);
                noLinear.setVisibility(View.GONE);
                titleText.setText("待发布提问(" + askList.size() + ")");

                boxAdapter.setAskList(askList);
                boxAdapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                // 显示暂无保存提问
                draftList.setVisibility(View.GONE);
                noLinear.setVisibility(View.VISIBLE);
                titleText.setText("待发布提问");
                noText.setText("您还没有保存过提问！");
            } else if (msg.what == 2) {
                // 结束加载
                loadView.endLoading();
            } else if (msg.what == 3) {
            }
            return false;
        }
    });

    private void getData() {
        try {
            askList = askQuestionManager.getSaveListNew(this, askDao, -1);

            // Message 2 always follows 0 or 1, so the loading view closes only after the list or
            // the notice is in place; on a database error only the loading view closes and the
            // earlier content stays.
            if (askList != null && askList.size() > 0) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }

    private void showDeleteDialog(final Map<Integer, Integer> delPositionMap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.tip));
        builder.setMessage("是否删除当前提问？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // 删除逻辑：键为选中的列表位置
                    for (Integer key : delPositionMap.keySet()) {
                        int pos = key;
                        // askList is not changed during the loop, so each key still points at the
                        // item it marked. An error part-way through leaves the earlier deletions
                        // done, and the catch branch reloads so that the list shows them.
                        askQuestionManager.DeleteSaveTW(MyDraftBoxActivity.this, askDao,
                                askList.get(pos));
                    }

                    // Clearing the map returned by the adapter drops the selection before the list
                    // is reloaded.
                    delPositionMap.clear();
                    showSuccessMsg("删除成功！");

                    // 刷新草稿箱、提问箱
                    sendAskQuesChangeBroadcast();

                    getData();

                } catch (SQLException e) {
                    e.printStackTrace();
                    showErrorMsg("删除失败！");
                    getData();
                }

            }

        });
        builder.setNegativeButton(MyDraftBoxActivity.this.getString(R.string.dialog_right),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        builder.create();
        builder.show();
    }

    private void setListener() {
        backBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        draftList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                // Edit mode is refused when there are no drafts to mark.
                if (askList == null || askList.size() == 0) {
                    showErrorMsg("您还没有保存过提问！");
                    return;
                }

                // The delete button moves according to the current mode: leaving delete mode
                // slides it out and entering slides it in. The flag flips afterwards and the list
                // is redrawn.
                if (boxAdapter.isShowDelete) {
                    editBtn.setText(R.string.str_edit_enable);
                    startAnim(ibDelete, R.anim.slide_out_to_bottom, View.GONE);
                } else {
                    editBtn.setText(R.string.str_edit_finish);
                    startAnim(ibDelete, R.anim.slide_in_from_bottom, View.VISIBLE);
                }

                boxAdapter.setShowDelete(!boxAdapter.isShowDelete ? true : false);
                boxAdapter.notifyDataSetChanged();
                break;
            case R.id.delete_btn:
                Map<Integer, Integer> delPositionMap = boxAdapter.getDelPositionMap();
                // The confirmation dialog appears only when at least one entry is marked.
                if (delPositionMap.size() > 0) {
                    showDeleteDialog(delPositionMap);
                } else {
                    showErrorMsg("请选择需删除的提问.");
                }
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 进入提问编辑界面
        Intent intent = new Intent(this, OfferRewardFirstActivity.class);
        // The chosen draft is passed whole under the key SmAskQuestionJson to the edit screen.
        intent.putExtra("SmAskQuestionJson", askList.get(position));
        startActivity(intent);

        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 视图动画
     *
     * @param visibility 动画后view的可见性
     */
    private void startAnim(final View v, int animId, final int visibility) {
        // A view being shown becomes visible when the animation starts, and a view being hidden
        // becomes gone when it ends, so both slides are seen in full.
        Animation anim = AnimationUtils.loadAnimation(this, animId);
        v.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (visibility == View.VISIBLE) {
                    v.setVisibility(visibility);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (visibility == View.GONE) {
                    v.setVisibility(visibility);
                }
            }
        });
    }

    // 用来刷新界面的广播接收者
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Log.d("MyDraftBoxActivity", "action " + action);

                // The list reloads only when the broadcast carries an is_change extra; the finish
                // action closes this screen.
                if ("com.askques.service".equals(action)) {
                    Logger.d("com.askques.service", "MyReceiver");
                    if (intent.hasExtra("is_change")) {
                        getData();
                    }
                } else if ("com.galbedex.zzysds.action.activityfinish".equals(action)) {
                    finish();
                }
            }

        }
    }
}
