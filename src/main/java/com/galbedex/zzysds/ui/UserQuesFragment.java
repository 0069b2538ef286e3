/*
 * Lists the user's questions of one status, a page at a time, as a PagedListFragment. request asks
 * getMyAsks for a page with getStatus, and parse turns the reply into SmAskQuestionJson rows.
 * showList puts those rows into the QuizAdapter made by createAdapter. Subclasses change only
 * getStatus, and tapping a row opens QuestionDetailActivity with the question's id.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.util.adapter.QuizAdapter;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;

/**
 * 我的提问中未采纳的问题 (getMyAsks status 1); UserQuesFragment1 shows the accepted ones (status
 * 2). A row opens the question.
 */
public class UserQuesFragment extends PagedListFragment<SmAskQuestionJson> {

	private QuizAdapter adapter;

	static UserQuesFragment newInstance(int userId) {
		return withUserId(new UserQuesFragment(), userId);
	}

	/**
	 * The status sent with each request; subclasses override it to list a different set of
	 * questions.
	 */
	protected int getStatus() {
		return 1;
	}

	@Override
	protected String emptyText() {
		return "暂时没有提问";
	}

	@Override
	protected ListAdapter createAdapter() {
		adapter = new QuizAdapter(getActivity(), null);
		return adapter;
	}

	@Override
	protected void request(int page, AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getMyAsks(getActivity(), userId, page, getStatus(), handler);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<SmAskQuestionJson> parse(String content) throws BearException {
		return (ArrayList<SmAskQuestionJson>) FactoryManager.getFromJson().fromJson(content, "SmAskQuestionJson");
	}

	@Override
	protected void showList(ArrayList<SmAskQuestionJson> list) {
		// Relies on createAdapter having run first, since adapter is only set there.
		adapter.setListData(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void openRow(SmAskQuestionJson item) {
		Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
		intent.putExtra("smAskQuestionId", item.getSmAskQuestionId());
		startActivity(intent);
	}
}
