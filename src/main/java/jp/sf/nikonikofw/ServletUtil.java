/*
 * Keeps the current request and response in per-thread slots so that code without direct access
 * can fetch them. init stores both, the getters read them back on the same thread, and release
 * clears them.
 */
package jp.sf.nikonikofw;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 処理中のリクエストとレスポンスをスレッドごとに保持するユーティリティクラスです。
 */
public class ServletUtil {

	private static ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

	private static ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

	/**
	 * 現在のスレッドにリクエストとレスポンスを設定します。
	 * 
	 * @param req リクエスト
	 * @param res レスポンス
	 */
	public static void init(HttpServletRequest req, HttpServletResponse res) {
		request.set(req);
		response.set(res);
	}

	/**
	 * 現在のスレッドからリクエストとレスポンスを解放します。
	 */
	public static void release() {
		// After release, the getters return null on this thread until init is called again.
		request.remove();
		response.remove();
	}

	/**
	 * 現在のスレッドのリクエストを取得します。
	 * 
	 * @return リクエスト
	 */
	public static HttpServletRequest getRequest() {
		return request.get();
	}

	/**
	 * 現在のスレッドのレスポンスを取得します。
	 * 
	 * @return レスポンス
	 */
	public static HttpServletResponse getResponse() {
		return response.get();
	}

}
