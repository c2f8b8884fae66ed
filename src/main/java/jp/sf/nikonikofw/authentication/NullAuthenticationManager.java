/*
 * Authentication manager with no user: it reports no user info, not logged in and not admin, and
 * login and logout always throw UnsupportedOperationException.
 */
package jp.sf.nikonikofw.authentication;

/**
 * 認証を行わない場合に使用します。このマネージャはログイン・ログアウト時にエラーを発生します。
 */
public class NullAuthenticationManager implements IAuthenticationMananger {

	@Override
	public Object getUserInfo() {
		return null;
	}

	@Override
	public boolean isAdmin() {
		return false;
	}

	@Override
	public boolean isLogin() {
		return false;
	}

	@Override
	public void login(Object userInfo) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void logout() {
		throw new UnsupportedOperationException();
	}

}
