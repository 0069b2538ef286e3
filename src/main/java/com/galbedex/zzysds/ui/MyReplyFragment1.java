/*
 * Supplies PagedListFragment with a user's article replies: requests use kind 2 of getMyReplys30,
 * bodies are parsed by SmAskQuestionManagerImpl, and the pages go to a ReplyAdapter. Tapping a
 * reply opens InformationDetailActivity for its question id.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.widget.ListAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.zzysds.ui.util.adapter.ReplyAdapter;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;

/**
 * fragment 我的回复中的资讯: the user's comments on articles (getMyReplys30 kind 2), beside
 * MyReplyFragment's answers to questions (kind 1). A row opens the article.
 */
public class MyReplyFragment1 extends PagedListFragment<SmAskReplyJson> {

	private ReplyAdapter adapter;

	static MyReplyFragment1 newInstance(int userId) {
		return withUserId(new MyReplyFragment1(), userId);
	}

	@Override
	protected String emptyText() {
		return "暂时没有资讯回复";
	}

	@Override
	protected ListAdapter createAdapter() {
		adapter = new ReplyAdapter(getActivity(), null, imageLoader, options, 1);
		// The adapter is marked as showing another user's replies when userId differs from the
		// logged-in user.
		adapter.setFromOther(FactoryManager.getUserManager().getLoginUserInfo().getUserId() != userId);
		return adapter;
	}

	@Override
	protected void request(int page, AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getMyReplys30(getActivity(), page, userId, 2, handler);
	}

	@Override
	protected ArrayList<SmAskReplyJson> parse(String content) throws BearException {
		return new SmAskQuestionManagerImpl().getSmAskReplyData(content);
	}

	@Override
	protected void showList(ArrayList<SmAskReplyJson> list) {
		// The base class passes its whole list here, which is null after a reload that brought no
		// data.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void openRow(SmAskReplyJson item) {
		Intent detail = new Intent(getActivity(), InformationDetailActivity.class);
		detail.putExtra("smAskQuestionId", item.getSmAskQuestionId());
		startActivity(detail);
	}
}
