package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface StarsignTarotManager {
	/**
	 * Most methods here take appUserId and then another int (such as stId, page, kind or
	 * syncOrAsync), so swapping them still compiles.
	 */
	public void getStarsignTarotDetailAndReplys(Context context, int appUserId,
			int stId, int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * kind and toExperId are adjacent ints, so their order can be swapped without a compile
	 * error.
	 */
	public void getStarsignTarotSubList(Context context, int appUserId,
			int page, int kind, int toExperId, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	public void getStarsignTarotIndexData(Context context, int appUserId,
			int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler);

	public void getStarsignTarotReplys(Context context, int appUserId,
			int stId, int page, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	public void searchStarsignTarot(Context context, int appUserId, int page,
			int kind, int status, String searchKey, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	public void addaskcz(Context context, int appUserId,
			int smAskQuestionId,AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * parentsId, toappuser and syncOrAsync are ints next to stId, and imageurl arrives as a single
	 * String.
	 */
	public void addStarsignTarotReply(Context context, String replyDes,
			int appUserId, int parentsId, String imageurl, int stId, int toappuser,
			int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler);

	public void addStarsingExpertQuestion(Context context, int appUserId,
			int kind, int expertId, String photoUrl, String photoUrls,
			String replyDes, int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler);

	public void getStarsignTarotDivinationResult(Context context, int appUserId,
			int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * answer is one String here, while getStarsignTarotFortune takes only ints.
	 */
	public void getStarsignTarotMentalExamResult(Context context, int appUserId,
			int examId, String answer, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	public void getExpertList(Context context, int appUserId,
			int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler);

	public void getStarsignTarotFortune(Context context, int appUserId,
			int kind, int fortuneTimeType, int fortuneType, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler);
}
