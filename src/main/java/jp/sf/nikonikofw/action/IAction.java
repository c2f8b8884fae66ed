package jp.sf.nikonikofw.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * アクションを表すインターフェース。
 *
 */
public interface IAction {
	
	/**
	 * アクションを実行する。
	 * リクエストからはJSPに渡したい値を取得することができる。
	 * 遷移先からJSPに値を渡すには以下の方法がある。
	 * 
	 * <ul>
	 *   <li>{@link jp.sf.nikonikofw.annotation.Request @Request}
	 *       と通常のgetter/setterを使う(バリデーション可能)</li>
	 *   <li>requestスコープに値を格納する</li>
	 * </ul>
	 * 
	 * @param req リクエスト
	 * @param res レスポンス
	 * @return 遷移先URI
	 * @throws Exception
	 */
	String execute(HttpServletRequest req, HttpServletResponse res)
			throws Exception;		
	
}
