/*
 * An action whose name field is bound from the request under the label 名前, required and at most 20
 * characters. execute always returns /hello.jsp, and getName exposes the bound value.
 */
package example;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.sf.nikonikofw.action.IAction;
import jp.sf.nikonikofw.annotation.Request;
import jp.sf.nikonikofw.validation.MaxLength;
import jp.sf.nikonikofw.validation.Required;

/**
 * hello.doに対応し、名前をhello.jspに表示するアクションです。
 */
public class HelloAction implements IAction {

	@Request(label = "名前")
	@Required
	@MaxLength(length = 20)
	public String name;

	public String getName() {
		return name;
	}

	@Override
	public String execute(HttpServletRequest req, HttpServletResponse res) {
		return "/hello.jsp";
	}
}
