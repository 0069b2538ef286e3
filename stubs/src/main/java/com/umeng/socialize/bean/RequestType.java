package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's request type: no client is installed; only the type the app names.
 */
public enum RequestType {
	SOCIAL
}
