/*
 * Authentication manager stub that reports a logged-in, non-admin user "user"; login and logout do
 * nothing, so this state never changes.
 */
package jp.sf.nikonikofw.testapp;

import jp.sf.nikonikofw.authentication.IAuthenticationMananger;

/**
 * 常にログイン済みと答える認証マネージャです。
 */
public class LoggedInManager implements IAuthenticationMananger {

	@Override
	public Object getUserInfo() {
		return "user";
	}

	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	public boolean isAdmin() {
		return false;
	}

	@Override
	public void login(Object userInfo) {
	}

	@Override
	public void logout() {
	}
}
