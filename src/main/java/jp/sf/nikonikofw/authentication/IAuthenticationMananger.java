package jp.sf.nikonikofw.authentication;

/**
 * 認証ユーザを管理するインターフェースです。
 */
public interface IAuthenticationMananger {

	/**
	 * ログイン中のユーザ情報を返します。
	 * 
	 * @return ユーザ情報
	 */
	Object getUserInfo();
	
	/**
	 * ログイン済みかどうかを返します。
	 * @return ログイン済みかどうか
	 */
	boolean isLogin();
	
	/**
	 * 管理者でログイン中かどうかを返します。
	 * 
	 * @return 管理者でログイン中かどうか
	 */
	boolean isAdmin();
	
	/**
	 * ユーザ情報に基づいてログインします。
	 * 
	 * @param userInfo ユーザ情報
	 */
	void login(Object userInfo);
	
	/**
	 * ログアウトします。
	 */
	void logout();
	
}
