package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's gender of a platform account: no client is installed.
 */
public enum Gender {
	MALE, FEMALE
}
