package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform account: no client is installed; the getters the app reads.
 */
public class SnsAccount {
	private String usid;
	private String platform;
	private Gender gender;
	private String birthday;
	private String userName;
	private String accountIconUrl;
	private String profileUrl;

	public SnsAccount(String usid, String platform, Gender gender, String birthday, String userName,
			String accountIconUrl, String profileUrl) {
		this.usid = usid;
		this.platform = platform;
		this.gender = gender;
		this.birthday = birthday;
		this.userName = userName;
		this.accountIconUrl = accountIconUrl;
		this.profileUrl = profileUrl;
	}

	public String getUsid() {
		return usid;
	}

	public String getPlatform() {
		return platform;
	}

	public Gender getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getUserName() {
		return userName;
	}

	public String getAccountIconUrl() {
		return accountIconUrl;
	}

	public String getProfileUrl() {
		return profileUrl;
	}
}
