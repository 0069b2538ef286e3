package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng social SDK's signed-in user: no client is installed, so it never holds an account.
 */
public class SocializeUser {
	public List<SnsAccount> mAccounts = new ArrayList<SnsAccount>();
}
