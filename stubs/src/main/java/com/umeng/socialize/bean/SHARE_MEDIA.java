package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform enum: no client is installed; only the platforms the app names.
 * toString() gives the SDK's lower-case platform name.
 */
public enum SHARE_MEDIA {
	WEIXIN("weixin"), WEIXIN_CIRCLE("weixin_circle"), SINA("sina"), QQ("qq"), QZONE("qzone"), TENCENT("tencent");

	private final String name;

	SHARE_MEDIA(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
