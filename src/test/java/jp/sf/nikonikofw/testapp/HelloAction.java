/*
 * Test action that logs each run to Container.log and picks one of three outcomes from its bound
 * name.
 */
package jp.sf.nikonikofw.testapp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.sf.nikonikofw.Container;
import jp.sf.nikonikofw.action.IAction;
import jp.sf.nikonikofw.annotation.Request;

/**
 * 名前があれば/viewに遷移し、なければ自らレスポンスを書き、"fail"では例外をスローするアクションです。
 */
public class HelloAction implements IAction {

	@Request
	public String name;

	@Override
	public String execute(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		Container.log.add("execute");
		// Without a name it writes the response itself and returns null instead of a view path.
		if (name == null) {
			res.getWriter().print("no view");
			return null;
		}
		if (name.equals("fail")) {
			throw new IllegalStateException(name);
		}
		return "/view";
	}

	@Override
	public String toString() {
		return "hello " + name;
	}
}
