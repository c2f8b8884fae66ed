/*
 * Test action whose public fields receive request parameters of several types; toString joins the
 * bound values so a test can compare them, and execute always forwards to /view.
 */
package jp.sf.nikonikofw.testapp;

import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.sf.nikonikofw.action.IAction;
import jp.sf.nikonikofw.annotation.Request;
import jp.sf.nikonikofw.util.DateUtils;
import jp.sf.nikonikofw.validation.Required;

/**
 * 各型のフィールドにリクエストをバインドし、/viewに遷移するアクションです。
 */
public class FormAction implements IAction {

	@Request(label = "名前")
	@Required
	public String name;

	@Request
	public int count;

	@Request
	public boolean flag;

	@Request
	public String[] items;

	/**
	 * Bound from the parameter "day" rather than the field name.
	 */
	@Request(name = "day")
	public Date date;

	@Override
	public String execute(HttpServletRequest req, HttpServletResponse res) {
		return "/view";
	}

	@Override
	public String toString() {
		// A null date is printed as "null" instead of being formatted.
		return name + " " + count + " " + flag + " " + Arrays.toString(items)
				+ " " + (date == null ? null : DateUtils.formatDatetime(date));
	}
}
