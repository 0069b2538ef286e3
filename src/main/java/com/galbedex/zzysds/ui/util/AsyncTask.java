package com.galbedex.zzysds.ui.util;

/**
 * The app's upload task: Android's AsyncTask, whose execute runs the tasks one after another,
 * with the results SUCCESS and FAIL; each task adds the server's check fields to its URL.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";

	/** The URL with the check fields the server expects of the app. */
	protected abstract String addAndroidCheck(String url);
}
