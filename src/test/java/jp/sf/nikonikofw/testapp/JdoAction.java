/*
 * Test action that takes the current persistence manager from Config, runs a plain SQL query
 * through JDO and writes the query result to the response.
 */
package jp.sf.nikonikofw.testapp;

import javax.jdo.PersistenceManager;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.sf.nikonikofw.Config;
import jp.sf.nikonikofw.action.IAction;
import jp.sf.nikonikofw.persistence.jdo.JdoPersistenceManager;

/**
 * スレッドのPersistenceManagerでSQLを実行し、その結果を書くアクションです。
 */
public class JdoAction implements IAction {

	/** 直前の実行で使用したPersistenceManager。 */
	public static PersistenceManager used;

	@Override
	public String execute(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// Stored in the static field, so the manager stays reachable after the request ends.
		used = ((JdoPersistenceManager) Config.getPersistenceManager())
				.getPersistenceManager();
		res.getWriter().print(
				used.newQuery("javax.jdo.query.SQL", "SELECT 40 + 2").execute());
		return null;
	}
}
