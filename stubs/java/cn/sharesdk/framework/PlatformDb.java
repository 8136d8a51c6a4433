// Stand-in for ShareSDK's sign-in with QQ and WeChat (a sign-in service that can't be had here):
// the signed-in user's profile.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId, userName, userIcon, userGender;

	void set(String userId, String userName, String userIcon, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** "m" or "f". */
	public String getUserGender() {
		return userGender;
	}
}
