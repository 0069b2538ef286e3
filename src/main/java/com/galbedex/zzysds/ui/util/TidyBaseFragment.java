package com.galbedex.zzysds.ui.util;

import android.support.v4.app.Fragment;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Base fragment whose helpers are created lazily by their getters, like TidyBaseActivity. */
public class TidyBaseFragment extends Fragment {

	protected ImageLoader baseImageLoader;
	protected UserSystem loginUser;

	public ImageLoader getBaseImageLoader() {
		if (baseImageLoader == null) {
			baseImageLoader = ImageLoader.getInstance();
		}
		return baseImageLoader;
	}

	/** Read anew on each call, so that a login change is seen. */
	public UserSystem getLoginUser() {
		loginUser = FactoryManager.getUserManager().getLoginUserInfo();
		return loginUser;
	}
}
