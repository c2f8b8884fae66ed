/*
 * Front controller that runs every request through one pipeline. init loads framework.properties
 * from the classpath and hands it to Config.initConfig. service wraps multipart requests, starts
 * the persistence work and ServletUtil, resolves an IAction from the request path, and checks the
 * @Authentication annotation. It then binds request parameters into the action's public annotated
 * fields, executes the action and forwards to the path it returns, and commits. Any Throwable goes
 * to processError, which rolls back and rethrows. endRequest always closes the persistence manager
 * and releases ServletUtil, and bindRequestParameters depends on beginRequest having already
 * stored the request in ServletUtil.
 */
package jp.sf.nikonikofw;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.sf.nikonikofw.action.IAction;
import jp.sf.nikonikofw.annotation.Authentication;
import jp.sf.nikonikofw.annotation.Request;
import jp.sf.nikonikofw.exception.AuthenticationException;
import jp.sf.nikonikofw.exception.InitializeException;
import jp.sf.nikonikofw.exception.ValidationException;
import jp.sf.nikonikofw.util.IOUtils;
import jp.sf.nikonikofw.util.StringUtils;
import jp.sf.nikonikofw.validation.DefaultValidator;
import jp.sf.nikonikofw.validation.IValidator;
import jp.sf.nikonikofw.validation.Required;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class ControllerServlet extends HttpServlet {

	// ロガー。
	private static final Logger logger = Logger.getLogger(ControllerServlet.class
			.getName());

	// アクションを表すリクエスト属性名。
	public static final String REQUEST_ATTR_ACTION = ControllerServlet.class
			.getName() + "#action";

	// フレームワーク設定ファイル名。
	private static final String CONFIG_FILE_NAME = "framework.properties";

	private static final long serialVersionUID = 1L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// フレームワークのコンフィグを初期化。

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Looked up through the thread context class loader, so the file must be at the classpath
		// root; a missing file makes servlet initialization fail.
		InputStream in = loader.getResourceAsStream(CONFIG_FILE_NAME);
		if (in == null) {
			throw new InitializeException("設定ファイル" + CONFIG_FILE_NAME
					+ "が見つかりません。");
		}
		Properties props = new Properties();
		try {
			props.load(in);
		} catch (Exception ex) {
			throw new InitializeException("設定ファイルの読み込みに失敗しました。", ex);
		} finally {
			// Closed in finally, whether loading succeeded or failed.
			IOUtils.closeQuietly(in);
		}

		Config.initConfig(props);
	}

	/**
	 * サービスを提供します。
	 * 
	 * @param request
	 *            リクエスト。
	 * @param response
	 *            レスポンス。
	 * @throws ServletException
	 *             サーブレット例外が発生した場合。
	 * @throws IOException
	 *             I/O例外が発生した場合。
	 */
	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		if (ServletFileUpload.isMultipartContent(request)) {
			// The request is wrapped before anything reads it, so the ServletUtil request and the
			// MultipartRequest cast in bindRequestParameters both see the wrapper.
			request = new MultipartRequest(request);
		}
		// Runs outside the try, so if begin or ServletUtil.init throws, neither processError nor
		// endRequest is called.
		beginRequest(request, response);

		// リクエストスコープのオブジェクトを初期化。
		request.setCharacterEncoding("UTF-8");
		request.setAttribute("context", getServletContext().getContextPath());

		// The path is the URI with the context path and its following slash removed, e.g.
		// "/app/user/list" with context "/app" gives "user/list"; an unmapped path fails with
		// RuntimeException and so rolls back.
		try {
			// 画面を特定。
			String path = request.getRequestURI().substring(
					request.getContextPath().length() + 1);
			IAction action = Config.getActionMapping().getAction(path);
			if (action == null) {
				throw new RuntimeException(path + "に対応するアクションが見つかりません。");
			}
			// Stored so that the forwarded view can reach the action under REQUEST_ATTR_ACTION.
			request.setAttribute(REQUEST_ATTR_ACTION, action);

			// 認証チェック。
			authentication(action);

			// リクエストバインド。
			bindRequestParameters(action);

			// 画面遷移。
			String result = action.execute(request, response);
			// A null result skips forwarding; otherwise the result is used as the dispatcher path.
			if (result != null) {
				RequestDispatcher dispatcher = request
						.getRequestDispatcher(result);
				dispatcher.forward(request, response);
			}

			// Commit comes only after both execute and the forward succeed, so an error while
			// rendering the forwarded view also leads to rollback.
			Config.getPersistenceManager().commit();
		} catch (Throwable t) {
			// チェック例外以外はRuntimeExceptionで包んで再スロー。
			try {
				// ServletException, IOException and runtime exceptions leave unchanged; any other
				// Throwable, Errors included, is wrapped in RuntimeException. A subclass whose
				// processError returns normally ends the request without an error.
				processError(request, response, t);
			} catch (ServletException ex) {
				throw ex;
			} catch (IOException ex) {
				throw ex;
			} catch (RuntimeException ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new RuntimeException(ex);
			}
		} finally {
			// Runs whenever the try was entered, closing persistence after either commit or
			// rollback.
			endRequest(request, response);
		}
	}

	/**
	 * リクエスト開始時の処理を実行します。
	 * 
	 * @param request
	 *            リクエスト。
	 * @param response
	 *            レスポンス。
	 */
	protected void beginRequest(HttpServletRequest request,
			HttpServletResponse response) {

		// Both steps must happen before binding, since bindRequestParameters reads the request
		// from ServletUtil.
		Config.getPersistenceManager().begin();
		ServletUtil.init(request, response);
	}

	/**
	 * リクエスト終了時の処理を実行します。
	 * 
	 * @param request
	 *            リクエスト。
	 * @param response
	 *            レスポンス。
	 */
	protected void endRequest(HttpServletRequest request,
			HttpServletResponse response) {

		Config.getPersistenceManager().close();
		ServletUtil.release();
	}

	/**
	 * エラー処理を実行します。
	 * 
	 * @param request
	 *            リクエスト。
	 * @param response
	 *            レスポンス。
	 * @param t
	 *            例外。
	 * @throws Throwable
	 *             例外をそのままスローする場合。
	 */
	protected void processError(HttpServletRequest request,
			HttpServletResponse response, Throwable t) throws Throwable {

		// Rollback happens before the rethrow; subclasses can override this to render an error
		// page instead of rethrowing.
		Config.getPersistenceManager().rollback();
		throw t;
	}

	/**
	 * 認証をチェックします。
	 * 
	 * @param action
	 *            アクション。
	 * @throws AuthenticationException
	 *             認証されていない場合。
	 */
	protected void authentication(IAction action) throws AuthenticationException {

		// Only the annotation on the action class is checked, and its attributes are not read.
		Authentication auth = action.getClass().getAnnotation(
				Authentication.class);
		if (auth != null) {
			if (Config.getAuthenticationMananger().isLogin() == false) {
				throw new AuthenticationException();
			}
		}
	}

	/**
	 * リクエストパラメータをバインドします。
	 * 
	 * @param action
	 *            アクション。
	 */
	protected void bindRequestParameters(IAction action) {

		HttpServletRequest req = ServletUtil.getRequest();
		IValidator validator = createValidator();
		// getFields returns public fields only, inherited ones included, so non-public annotated
		// fields are never bound.
		for (Field field : action.getClass().getFields()) {
			Request ann = field.getAnnotation(Request.class);
			if (ann != null) {
				String name = ann.name();
				// An empty name in the annotation falls back to the field name.
				if (StringUtils.isEmpty(name)) {
					name = field.getName();
				}
				// Arrays are set without conversion.
				if (field.getType().isArray()) {
					// Array fields receive the raw String[] without conversion; an absent
					// parameter is still validated, but then the field keeps its current value.
					String[] values = req.getParameterValues(name);
					validator.validateValues(ann.label(), field, values);
					if (values != null) {
						try {
							field.set(action, values);
						} catch (Exception ex) {
							logger.warning(StringUtils.getStackTrace(ex));
						}
					}
				} else {
					// File fields are filled only on multipart requests, and the cast relies on
					// service having wrapped such requests in MultipartRequest.
					if (ServletFileUpload.isMultipartContent(req)
							&& field.getType().equals(FileItem.class)) {

						FileItem value = ((MultipartRequest) req)
								.getFileItem(name);
						// Required file fields are checked here rather than by the validator: a
						// missing item, null content or zero-length content all count as absent,
						// and the message uses the label only when one is set.
						if (field.getAnnotation(Required.class) != null) {
							if (value == null || value.getFieldValue() == null
									|| value.getFieldValue().length == 0) {
								if (StringUtils.isEmpty(ann.label())) {
									throw new ValidationException();
								} else {
									throw new ValidationException(ann.label()
											+ "は入力必須です。");
								}
							}
						}
						// Empty uploads are not assigned, so the field keeps its previous value.
						if (value != null && value.getFieldValue() != null
								&& value.getFieldValue().length != 0) {
							try {
								field.set(action, value);
							} catch (Exception ex) {
								logger.info("リクエストパラメータのバインドに失敗しました。 フィールド名："
										+ field.getName()
										+ " 値："
										+ value
										+ " 例外："
										+ ex.toString());
							}
						}
					} else {
						String value = req.getParameter(name);
						// Validation sees the raw string; a conversion failure is only logged,
						// leaving the field unchanged instead of failing the request.
						validator.validateValue(ann.label(), field, value);
						if (value != null) {
							try {
								field.set(action, StringUtils.convert(value,
										field.getType()));
							} catch (Exception ex) {
								logger.info("リクエストパラメータのバインドに失敗しました。 フィールド名："
										+ field.getName()
										+ " 値："
										+ value
										+ " 例外："
										+ ex.toString());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * バリデータを生成します。
	 * 
	 * @return バリデータ。
	 */
	protected IValidator createValidator() {
		// A new validator is created for each binding pass, and subclasses can override this to
		// supply their own.
		return new DefaultValidator();
	}

}
