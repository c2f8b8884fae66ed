/*
 * Action marked with @Authentication that writes "secret" and returns null instead of a view path,
 * so "secret" appears in a response only when this action ran.
 */
package jp.sf.nikonikofw.testapp.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.sf.nikonikofw.action.IAction;
import jp.sf.nikonikofw.annotation.Authentication;

/**
 * 認証が必要なアクションです。
 */
@Authentication
public class SecretAction implements IAction {

	@Override
	public String execute(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		res.getWriter().print("secret");
		return null;
	}
}
