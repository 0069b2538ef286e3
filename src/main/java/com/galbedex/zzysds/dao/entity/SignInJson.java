/*
 * Sign-in summary with today and isSignIn as strings, yesterday's count, a text and a list of
 * SignCycleJson entries. Only isSignIn and signCycles have setters, so those two can be replaced
 * after filling while the others cannot.
 */
package com.galbedex.zzysds.dao.entity;

import java.util.List;

public class SignInJson {

	private String today;
	private String isSignIn;
	private int yesterdaySignInCount;
	private String signInText;
	private List<SignCycleJson> signCycles;

	public String getToday() {
		return today;
	}

	public String getIsSignIn() {
		return isSignIn;
	}

	public void setIsSignIn(String isSignIn) {
		this.isSignIn = isSignIn;
	}

	public int getYesterdaySignInCount() {
		return yesterdaySignInCount;
	}

	public String getSignInText() {
		return signInText;
	}

	public List<SignCycleJson> getSignCycles() {
		return signCycles;
	}

	public void setSignCycles(List<SignCycleJson> signCycles) {
		this.signCycles = signCycles;
	}
}
