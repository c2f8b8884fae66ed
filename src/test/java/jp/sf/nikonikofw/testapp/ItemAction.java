/*
 * Test action that uses JdbcUtil to insert an Item when a name is bound, or otherwise prints every
 * item name in id order followed by the name of id 1.
 */
package jp.sf.nikonikofw.testapp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.sf.nikonikofw.action.IAction;
import jp.sf.nikonikofw.annotation.Request;
import jp.sf.nikonikofw.persistence.jdbc.JdbcUtil;

/**
 * 名前があればItemを挿入し("fail"では挿入後に例外をスロー)、なければ全件の名前とid=1の名前を書くアクションです。
 */
public class ItemAction implements IAction {

	@Request
	public String name;

	@Override
	public String execute(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		if (name != null) {
			Item item = new Item();
			item.name = name;
			JdbcUtil.insert(item);
			// The exception for "fail" is thrown only after the insert has run.
			if (name.equals("fail")) {
				throw new IllegalStateException(name);
			}
			return null;
		}
		for (Item item : JdbcUtil.getResultList(Item.class,
				"SELECT * FROM item ORDER BY id")) {
			res.getWriter().print(item.name + ",");
		}
		// Looks up id 1 with a bound parameter; if no item comes back, "null" is printed.
		Item first = JdbcUtil.getSingleResult(Item.class,
				"SELECT * FROM item WHERE id = ?", 1);
		res.getWriter().print(first == null ? null : first.name);
		return null;
	}
}
