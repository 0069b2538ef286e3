/*
 * Gives fragments the app's shared database DAOs, image loader and toast helpers, all set up in
 * onCreate. onCreate fetches five DAOs from the application's helper, then the UserFriendsDao,
 * then the image loader with the app's display options. Subclasses can therefore use these fields
 * once they have called super.onCreate. getUserSystem, HasData and the message methods wrap other
 * app classes.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.dao.UserFriendsDao;
import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.BaseActivity;
import com.galbedex.zzysds.util.BearException;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Base of the fragments that use the DAOs, the image loader and the message helpers. */
public class BaseFragment extends Fragment {

	protected Dao<UserSystem, Integer> dao;
	protected Dao<Syhc, Integer> syhcDao;
	protected Dao<MemoryJson, Integer> memoryDao;
	protected Dao<UserFriends, Integer> friendDao;
	protected Dao<SmAskQuestionJson, Integer> askDao;
	protected UserFriendsDao ufd;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If one DAO lookup throws, that DAO and the ones after it stay null; ufd and the image
		// loader are still set below.
		try {
			SmDbOpenHelper helper = getHelper();
			dao = helper.getUserSystemDao();
			syhcDao = helper.getSyhcDao();
			memoryDao = helper.getMemoryJsonDao();
			friendDao = helper.getUserFriendsDao();
			askDao = helper.getSmAskQuestionJsonDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ufd = FactoryManager.getUserFriendsDao(getActivity());
		initImageLoader();
	}

	public SmDbOpenHelper getHelper() {
		return FloatDeskApplication.getHelper();
	}

	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = FloatDeskApplication.getOptions();
	}

	/** The logged-in user, or null. */
	public UserSystem getUserSystem(Context context) {
		// Returns null when the lookup throws, so callers must check for it.
		try {
			return FactoryManager.getUserManager().getUserSystem(getHelper().getUserSystemDao(), context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean HasDatas(String content) {
		return BaseActivity.HasDatas(content);
	}

	/**
	 * Same check as the static HasDatas, callable on an instance.
	 */
	public boolean HasData(String content) {
		return BaseActivity.HasDatas(content);
	}

	public void showErrorMsg(String msg) {
		// A detached fragment has no activity, so the message is dropped instead of shown.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showErrorMsg(BearException e) {
		showErrorMsg(e.getMessage());
	}

	public void showSuccessMsg(String msg) {
		// Success messages use the same short toast as errors.
		showErrorMsg(msg);
	}
}
