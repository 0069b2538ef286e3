package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface StarsignTarotManager {
	/**
	 * Most methods here take expertId and then target, both ints, so swapping them still compiles.
	 */
	public void getStarsignTarotDetailAndReplys(Context context, int expertId,
			int target, int questionId, AsyncHttpResponseHandler responseHandler);

	/**
	 * innerPage and outerPage are adjacent ints, so their order can be swapped without a compile
	 * error.
	 */
	public void getStarsignTarotSubList(Context context, int expertId,
			int target, int innerPage, int outerPage, int dataType,
			AsyncHttpResponseHandler responseHandler);

	public void getStarsignTarotIndexData(Context context, int expertId,
			int target, AsyncHttpResponseHandler responseHandler);

	public void getStarsignTarotReplys(Context context, int expertId,
			int target, int innerPage, int outerPage,
			AsyncHttpResponseHandler responseHandler);

	public void searchStarsignTarot(Context context, int expertId, int target,
			int innerPage, int outerPage, String keyWords, int dataType,
			AsyncHttpResponseHandler responseHandler);

	public void addaskcz(Context context, int expertId,
			int questionId,AsyncHttpResponseHandler responseHandler);

	/**
	 * target, target1 and tag are ints next to type, and images arrives as a single String.
	 */
	public void addStarsignTarotReply(Context context, String content,
			int expertId, int target, String images, int type, int target1,
			int tag, AsyncHttpResponseHandler responseHandler);

	public void addStarsingExpertQuestion(Context context, int userid,
			int targetId, int target, String nickname, String content,
			String phone, int kind, AsyncHttpResponseHandler responseHandler);

	public void getStarsignTarotDivinationResult(Context context, int expertId,
			int target, AsyncHttpResponseHandler responseHandler);

	/**
	 * tagids is one String here, while getStarsignTarotFortune takes three separate int tags.
	 */
	public void getStarsignTarotMentalExamResult(Context context, int expertId,
			int target, String tagids, int kind,
			AsyncHttpResponseHandler responseHandler);

	public void getExpertList(Context context, int expertId,
			int questionId, AsyncHttpResponseHandler responseHandler);

	public void getStarsignTarotFortune(Context context, int expertId,
			int target, int tag1, int tag2, int tag3,
			AsyncHttpResponseHandler responseHandler);
}
