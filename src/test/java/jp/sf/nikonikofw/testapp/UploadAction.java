/*
 * Test action that echoes the title, followed by the uploaded file's name, content type and
 * content decoded as UTF-8, on one response line.
 */
package jp.sf.nikonikofw.testapp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.sf.nikonikofw.FileItem;
import jp.sf.nikonikofw.action.IAction;
import jp.sf.nikonikofw.annotation.Request;
import jp.sf.nikonikofw.validation.Required;

/**
 * アップロードされたファイルと題名をレスポンスに書くアクションです。
 */
public class UploadAction implements IAction {

	@Request
	@Required
	public FileItem file;

	@Request
	public String title;

	@Override
	public String execute(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// Set before getWriter so that the written text is encoded as UTF-8.
		res.setCharacterEncoding("UTF-8");
		res.getWriter().print(title + " " + file.getFileName() + " "
				+ file.getContentType() + " "
				+ new String(file.getFieldValue(), "UTF-8"));
		return null;
	}
}
