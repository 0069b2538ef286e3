package com.galbedex.zzysds.ui;

/**
 * 我的提问中已采纳的问题 (status 2).
 */
public class UserQuesFragment1 extends UserQuesFragment {

	static UserQuesFragment1 newInstance(int userId) {
		return withArguments(new UserQuesFragment1(), userId, 2);
	}
}
