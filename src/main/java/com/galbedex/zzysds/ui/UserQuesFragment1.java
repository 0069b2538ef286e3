/*
 * Lists status-2 questions by overriding only getStatus of UserQuesFragment.
 */
package com.galbedex.zzysds.ui;

/**
 * 我的提问中已采纳的问题 (status 2).
 */
public class UserQuesFragment1 extends UserQuesFragment {

	static UserQuesFragment1 newInstance(int userId) {
		return withUserId(new UserQuesFragment1(), userId);
	}

	@Override
	protected int getStatus() {
		return 2;
	}
}
