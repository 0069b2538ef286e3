/*
 * Withdrawal screen: it loads the user's cash accounts from the local DAO or, failing that, from
 * the server, keeps one selected, and submits an order for a checked number of coins. Every server
 * call goes through MentionAsyncHttp, whose from value picks what onFinish does with the reply
 * body. After an accepted order, refresh asks again for the withdrawal sums and the balance. The
 * balance reply is stored through the user manager, and the user is read back before the coin text
 * is redrawn.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Account;
import com.galbedex.zzysds.dao.entity.CashSumMonth;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.adapter.AccountAdapter;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;

/**
 * 提现界面: the master picks one of his cash accounts and the number of 金币 to withdraw. The
 * balance and the withdrawal sums are fetched again after each order.
 */
public class MentionNowActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private UserSystem user;
	private List<Account> accounts;
	private AccountAdapter adapter;
	private ListView accountList;
	private TextView goldText, sumText;
	private EditText goldEdit;
	/**
	 * Index into accounts of the account an order is sent for; reset by showAccounts and set by
	 * row taps.
	 */
	private int selected;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mentionnow);
		user = getUserSystem(this);
		((TextView) findViewById(R.id.tv_topbar_title)).setText("提现");
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.mention_submit_btn).setOnClickListener(this);
		goldText = (TextView) findViewById(R.id.mention_gold_txt);
		sumText = (TextView) findViewById(R.id.mention_sum_txt);
		goldEdit = (EditText) findViewById(R.id.mention_gold_edit);
		accountList = (ListView) findViewById(R.id.mention_account_list);
		adapter = new AccountAdapter(this);
		accountList.setAdapter(adapter);
		accountList.setOnItemClickListener(this);
		showGold();
		getAccountData();
		refresh();
	}

	/** Local accounts first; the server's list only when none are stored. */
	private void getAccountData() {
		try {
			// A SQLException leaves accounts null, so the server is asked instead; an empty but
			// non-null list shows the empty notice without asking.
			accounts = FactoryManager.getAccountManager().getAccountFromDao(this, accountDao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (accounts != null) {
			showAccounts();
		} else {
			FactoryManager.getAccountManager().getCashAccount(this, user.getUserId(), new MentionAsyncHttp(0));
		}
	}

	/** The withdrawal sums, then the balance. */
	private void refresh() {
		// Both requests run at once; each reply updates its own text when it arrives.
		FactoryManager.getAccountManager().getCashSumMonth(this, user.getUserId(), new MentionAsyncHttp(2));
		FactoryManager.getGetObject().getMyChangeValue(this, user, new MentionAsyncHttp(3));
	}

	private void showGold() {
		goldText.setText("可提现金币：" + user.getUserPoints());
	}

	/** The default account starts selected, else the first one. */
	private void showAccounts() {
		// Selection falls back to index 0; if only the account at index 2 has isdefault 1, index 2
		// is selected.
		boolean has = accounts != null && accounts.size() > 0;
		findViewById(R.id.public_nomsg_linear).setVisibility(has ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.no_msg_txt)).setText("您还没有添加提现账户！");
		selected = 0;
		if (has) {
			for (int i = 0; i < accounts.size(); i++) {
				if (accounts.get(i).getIsdefault() == 1) {
					selected = i;
					break;
				}
			}
		}
		adapter.setAccounts(accounts);
		adapter.setHashMap();
		adapter.setMap(selected);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = position;
		adapter.setMap(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.mention_submit_btn:
			int gold = 0;
			try {
				// Empty or non-numeric input leaves gold at 0, which the checks below catch.
				gold = Integer.parseInt(goldEdit.getText().toString().trim());
			} catch (NumberFormatException e) {
			}
			// The checks run in this order, so with no accounts the amount is never looked at;
			// with a balance of 50, an entry of 80 gets the not-enough message.
			if (accounts == null || accounts.size() == 0) {
				showErrorMsg("请先添加提现账户！");
			} else if (gold <= 0) {
				showErrorMsg("请输入提现金币数！");
			} else if (gold > user.getUserPoints()) {
				showErrorMsg("您的金币不足！");
			} else {
				dialog = CustomProgressDialog.show(this, null, "提现申请提交中...");
				// The progress dialog stays up until the from 1 branch of onFinish dismisses it.
				FactoryManager.getAccountManager().addCashOrder(this, user.getUserId(),
						accounts.get(selected).getCashaccountId(), gold, new MentionAsyncHttp(1));
			}
			break;
		}
	}

	/**
	 * from: 0 accounts, 1 the order ("1" = accepted), 2 the sums (CashSumMonth JSON), 3 the
	 * balance ("look#totalPoints#hadUsePoints#fssl"). content stays null on failure.
	 */
	private class MentionAsyncHttp extends AsyncHttpResponseHandler {
		private int from;
		private String content;

		public MentionAsyncHttp(int from) {
			this.from = from;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// onFinish runs after success and failure alike, so all handling lives there and reads
			// content, which stays null unless this method ran.
			content = new String(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}

		@Override
		public void onFinish() {
			try {
				if (from == 0) {
					if (HasDatas(content)) {
						accounts = FactoryManager.getAccountManager()
								.JsonAccountData(MentionNowActivity.this, content, accountDao);
					}
					// Called even when nothing came back, so the empty notice appears.
					showAccounts();
				} else if (from == 1) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Only a body of exactly "1" is accepted; anything else, including a failed
					// request, reports a failure.
					if ("1".equals(content)) {
						showSuccessMsg("提现申请已提交！");
						goldEdit.setText("");
						refresh();
					} else {
						showErrorMsg("提现失败，请稍后再试！");
					}
				} else if (from == 2) {
					// Bodies without data skip parsing and leave the sums text as it was.
					CashSumMonth sum = HasDatas(content) ? (CashSumMonth) FactoryManager.getFromJson()
							.fromJsonIm(content, CashSumMonth.class) : null;
					if (sum != null) {
						sumText.setText("累计提现：" + sum.getSum() + "金币，本月提现：" + sum.getSumMonth() + "金币");
					}
				} else if (from == 3 && content != null) {
					FactoryManager.getUserManager().getMyChangeValue(MentionNowActivity.this,
							content.split("#"), dao);
					user = getUserSystem(MentionNowActivity.this);
					showGold();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
