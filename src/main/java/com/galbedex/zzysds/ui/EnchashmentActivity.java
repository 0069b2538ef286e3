/*
 * Lists the user's cash accounts and lets the user add, edit or delete them. Data is read first
 * from the local accountDao; when that is empty, or after an add or edit reports success, it is
 * fetched from the server through AccountAsyncHttp, which parses and stores the reply. Each
 * outcome is posted to handler, where message 1 shows the list, 2 shows the empty notice and 3
 * dismisses the delete progress dialog. A delete goes to the server first and removes the local
 * record only after the server reports success, then reloads.
 */
package com.galbedex.zzysds.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Account;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.adapter.AccountAdapter;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description:账户列表页面
 * @ClassName: EnchashmentActivity.java
 */
public class EnchashmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private ImageButton backBtn;
    private Button addBtn;
    private UserSystem user;
    private Account account;
    private List<Account> accounts;
    private AccountAdapter adapter;
    private ListView listView;
    private TextView noText;
    private ProgressDialog dialogs;
    private DataLoadingView loadView;
    private LinearLayout noLinear;

    /**
     * Returning false lets the Handler also run its own handleMessage after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                noLinear.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // The adapter shows this same accounts list, so ListView positions index accounts
                // directly.
                adapter.setAccounts(accounts);
                adapter.setHashMap();
                adapter.notifyDataSetChanged();
                loadView.endLoading();
            } else if (msg.what == 2) {
                noLinear.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                noText.setText("您还没有添加账户！");
                loadView.endLoading();
            } else if (msg.what == 3) {
                if (dialogs != null) {
                    dialogs.dismiss();
                    dialogs.cancel();
                    dialogs = null;
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enchashment_layout);
        user = getUserSystem(this);
        initListView();
        getAccountData();
        setListener();
    }

    /**
     * @Description: 初始化列表等相关组件
     */
    private void initListView() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        addBtn = (Button) findViewById(R.id.add_account_btn);
        addBtn.setTextColor(getResources().getColor(R.color.White));
        addBtn.setBackgroundResource(0);
        listView = (ListView) findViewById(R.id.ench_listview);

        LinearLayout footView = new LinearLayout(this);
        // A 16 px non-selectable footer adds blank space below the last account.
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 16));
        listView.addFooterView(footView, null, false);
        adapter = new AccountAdapter(this);
        listView.setAdapter(adapter);
        loadView = (DataLoadingView) findViewById(R.id.loadingView);
        loadView.startLoading("账户数据加载中...");
        noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
        noText = (TextView) findViewById(R.id.no_msg_txt);

    }

    /**
     * Only a null or empty local result triggers a network request with from = 0, whose onFinish
     * posts 1 or 2; on SQLException nothing is posted, so the loading view keeps showing.
     */
    private void getAccountData() {
        try {
            accounts = FactoryManager.getAccountManager().getAccountFromDao(this, accountDao);
            if (accounts != null && accounts.size() > 0) {
                handler.sendEmptyMessage(1);
            } else {
                FactoryManager.getAccountManager().getCashAccount(this, user.getUserId(), new AccountAsyncHttp(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.add_account_btn:// 跳转到添加账户页面
                Intent addAccout = new Intent(this, AddAccoutActivity.class);
                addAccout.putExtra("appuserid", user.getUserId());
                // Request code 0 is shared with editing, and onActivityResult refreshes when
                // either activity returns result code 1.
                startActivityForResult(addAccout, 0);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent addAccout = new Intent(this, UpdateAccoutActivity.class);
        addAccout.putExtra("appuserid", user.getUserId());
        // arg2 is used directly as an index into accounts.
        addAccout.putExtra("Account", accounts.get(arg2));
        startActivityForResult(addAccout, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {// 添加账户成功 刷新列表页面
            // Refreshes from the server rather than from accountDao, so the new or edited account
            // is included.
            FactoryManager.getAccountManager().getCashAccount(this, user.getUserId(), new AccountAsyncHttp(0));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        showDeleteDialog(arg2);
        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    private void showDeleteDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否删除当前账户？");
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogs = CustomProgressDialog.show(EnchashmentActivity.this, null, "删除账户中...");
                // The chosen account is kept in a field because the reply handler needs it later
                // to remove the local record.
                account = accounts.get(pos);
                FactoryManager.getAccountManager().deleteCashAccount(EnchashmentActivity.this, user.getUserId(),
                        accounts.get(pos).getCashaccountId(), new AccountAsyncHttp(1));
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog can only be closed through its two buttons.
        builder.setCancelable(false);
        builder.create();
        builder.show();

    }

    /**
     * One handler class serves both the list fetch (from = 0) and the delete (from = 1). onSuccess
     * only stores the body, and onFinish, which runs after success or failure, does the work; a
     * failed request therefore leaves content null and is treated as no data or a failed delete.
     */
    private class AccountAsyncHttp extends AsyncHttpResponseHandler {
        private int from;
        private String content;

        public AccountAsyncHttp(int from) {
            this.from = from;
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            String content = new String(arg2);
            this.content = content;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            try {
                if (from == 0) {
                    // The body is parsed only when HasDatas accepts it, and the result of
                    // JsonAccountData, which is given accountDao, replaces accounts.
                    if (content != null && HasDatas(content)) {
                        accounts = FactoryManager.getAccountManager()
                                .JsonAccountData(EnchashmentActivity.this, content, accountDao);
                        if (accounts != null && accounts.size() > 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } else if (from == 1) {
                    if (content != null) {
                        // The server answers "1" for a deleted account and "0" for a failure. Any
                        // other body, or none, is reported as a failure.
                        if (content.equals("1")) {// 删除成功
                            showSuccessMsg("删除账户成功！");
                            handler.sendEmptyMessage(3);
                            // The local record is removed only after the server confirms.
                            // getAccountData then reloads from accountDao and fetches from the
                            // server again if that is now empty.
                            FactoryManager.getAccountManager().deleteCashRecord(EnchashmentActivity.this, account,
                                    accountDao);
                            getAccountData();// 获取数据
                        } else {
                            showErrorMsg("删除账户失败！");
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        showErrorMsg("删除账户失败！");
                        // Message 3 is sent on every delete outcome, so the progress dialog never
                        // stays open after a reply.
                        handler.sendEmptyMessage(3);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }
}
