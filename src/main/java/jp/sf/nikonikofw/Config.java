/*
 * Holds the framework-wide settings in static fields, which initConfig fills from a Properties
 * object and the static getters read afterwards. initConfig first resets every field to a default
 * (DefaultActionMapping, the two Null managers, an empty package list, 10000). It then overrides
 * them in a fixed order: converters, date patterns, persistence manager, authentication manager,
 * root packages, upload size. Before initConfig runs, the getters return null or 0, because the
 * fields have no initializers. ControllerServlet.init is the caller shown, so the settings are in
 * place before any request is served.
 */
package jp.sf.nikonikofw;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import jp.sf.nikonikofw.action.DefaultActionMapping;
import jp.sf.nikonikofw.action.IActionMapping;
import jp.sf.nikonikofw.authentication.IAuthenticationMananger;
import jp.sf.nikonikofw.authentication.NullAuthenticationManager;
import jp.sf.nikonikofw.exception.InitializeException;
import jp.sf.nikonikofw.persistence.IPersistenceManager;
import jp.sf.nikonikofw.persistence.NullPersistenceManager;
import jp.sf.nikonikofw.util.DateUtils;
import jp.sf.nikonikofw.util.StringUtils;
import jp.sf.nikonikofw.util.converter.IConverter;

public class Config {

	// ロガー。
	private static Logger logger = Logger.getLogger(Config.class.getName());

	/**
	 * コンバータ。(カンマ区切り、省略可能)
	 */
	public static final String CONFIG_PROP_CONVERTERS = "converters";

	/**
	 * 日付のフォーマットパターン。(省略可能)
	 */
	public static final String CONFIG_PROP_DATE_PATTERN = "datePattern";

	/**
	 * 日時のフォーマットパターン。(省略可能)
	 */
	public static final String CONFIG_PROP_DATETIME_PATTERN = "datetimePattern";

	/**
	 * 永続化マネージャ。(IPersistenceManagerを実装したクラス名)
	 */
	public static final String CONFIG_PROP_PERSISTENCE_MANAGER = "persistenceManager";

	/**
	 * 認証マネージャ。(IAuthenticationManangerを実装したクラス名)
	 */
	public static final String CONFIG_PROP_AUTHENTICATION_MANAGER = "authenticationManager";

	/**
	 * ルートパッケージ。(カンマ区切りで複数指定可能。必須)
	 */
	public static final String CONFIG_PROP_ROOT_PACKAGES = "rootPackages";

	/**
	 * アップロードの最大サイズ。(省略可能、デフォルトは10000バイト)
	 */
	public static final String CONFIG_PROP_UPLOAD_MAX_SIZE = "uploadMaxSize";

	// アプリケーションアクションマッピング。
	static IActionMapping actionMapping;

	// 永続化マネージャ。
	static IPersistenceManager persistenceManager;

	// 認証マネージャ。
	static IAuthenticationMananger authenticationMananger;

	// ルートパッケージ。
	static List<String> rootPackages;

	// アップロードの最大サイズ。
	static int uploadMaxSize;

	/**
	 * フレームワーク設定を初期化します。
	 */
	static void initConfig(Properties props) {

		// Defaults are reset on every call, so a second initialization starts from the same state
		// and only the properties present override them.
		actionMapping = new DefaultActionMapping();
		persistenceManager = new NullPersistenceManager();
		authenticationMananger = new NullAuthenticationManager();
		rootPackages = new ArrayList<String>();
		uploadMaxSize = 10000;
		try {
			String converters = props.getProperty(CONFIG_PROP_CONVERTERS);
			if (StringUtils.isNotBlank(converters)) {
				// Each comma-separated entry is a class name that is instantiated through its
				// no-argument constructor and cast to IConverter. For example "a.B, c.D" registers
				// two converters, and a bad name or cast is turned into InitializeException by the
				// outer catch.
				for (String className : converters.split(",")) {
					className = className.trim();
					Class<?> clazz = Class.forName(className);
					StringUtils.registerConverter((IConverter) clazz
							.newInstance());
				}
				logger.info(CONFIG_PROP_CONVERTERS + "は" + converters
						+ "で初期化されました。");
			} else {
				logger.info(CONFIG_PROP_CONVERTERS + "の設定をスキップしました。");
			}

			String datePattern = props.getProperty(CONFIG_PROP_DATE_PATTERN);
			if (StringUtils.isNotEmpty(datePattern)) {
				datePattern = datePattern.trim();
				logger.info("日付のフォーマットパターンとして" + datePattern + "を使用します。");
			}
			String datetimePattern = props
					.getProperty(CONFIG_PROP_DATETIME_PATTERN);
			if (StringUtils.isNotEmpty(datetimePattern)) {
				datetimePattern = datetimePattern.trim();
				logger.info("日時のフォーマットパターンとして" + datetimePattern + "を使用します。");
			}
			// Called even when a key is missing, in which case DateUtils.init receives null for
			// that pattern.
			DateUtils.init(datePattern, datetimePattern);

			String persistenceManager = props
					.getProperty(CONFIG_PROP_PERSISTENCE_MANAGER);
			if (StringUtils.isNotBlank(persistenceManager)) {
				// The named class is created reflectively and then given the whole property set,
				// so its own settings can live in the same file; when the key is absent, the
				// NullPersistenceManager default stays and init is not called on it.
				Class<?> clazz = Class.forName(persistenceManager.trim());
				Config.persistenceManager = (IPersistenceManager) clazz
						.newInstance();
				Config.persistenceManager.init(props);
			}
			logger.info(CONFIG_PROP_PERSISTENCE_MANAGER + "は"
					+ getPersistenceManager().getClass().getName()
					+ "で初期化されました。");

			String authenticationManager = props
					.getProperty(CONFIG_PROP_AUTHENTICATION_MANAGER);
			if (StringUtils.isNotBlank(authenticationManager)) {
				// Unlike the persistence manager, the authentication manager receives no init call
				// with the properties.
				Class<?> clazz = Class.forName(authenticationManager.trim());
				authenticationMananger = (IAuthenticationMananger) clazz
						.newInstance();
			}
			logger.info("authenticationMananger" + "は"
					+ getAuthenticationMananger().getClass().getName()
					+ "で初期化されました。");

			String rootPackages = props.getProperty(CONFIG_PROP_ROOT_PACKAGES);
			if (StringUtils.isNotBlank(rootPackages)) {
				for (String rootPackage : rootPackages.split(",")) {
					rootPackage = rootPackage.trim();
					// Entries are stored trimmed and dot-terminated, e.g. " com.example " becomes
					// "com.example.".
					if (rootPackage.endsWith(".") == false) {
						rootPackage += ".";
					}
					Config.rootPackages.add(rootPackage);
				}
			}
			// Root packages are the only mandatory setting: a missing or blank property leaves the
			// list empty and initialization fails here.
			if (Config.rootPackages.isEmpty()) {
				throw new InitializeException("ルートパッケージが指定されていません。");
			}
			logger.info(CONFIG_PROP_ROOT_PACKAGES + "として以下のパッケージを使用します。");
			for (String packageName : Config.rootPackages) {
				logger.info(packageName);
			}

			String uploadMaxSize = props
					.getProperty(CONFIG_PROP_UPLOAD_MAX_SIZE);
			if (StringUtils.isNotBlank(uploadMaxSize)) {
				// A non-numeric value throws NumberFormatException, which is wrapped below; there
				// is no range check, so zero or a negative value is kept as given.
				Config.uploadMaxSize = Integer.parseInt(uploadMaxSize.trim());
			}
			logger.info(CONFIG_PROP_UPLOAD_MAX_SIZE + Config.uploadMaxSize
					+ "で初期化されました。");
		} catch (InitializeException ex) {
			// Rethrown unchanged so that the root-package error is not wrapped a second time by
			// the next catch.
			throw ex;
		} catch (Exception ex) {
			// Reflection, cast, converter-registration and number-parsing failures all leave
			// initConfig as InitializeException.
			throw new InitializeException(ex);
		}
	}

	/**
	 * アプリケーションアクションマッピングを取得します。
	 * 
	 * @return アプリケーションアクションマッピング。
	 */
	public static IActionMapping getActionMapping() {
		return actionMapping;
	}

	/**
	 * 永続化マネージャを取得します。
	 * 
	 * @return 永続化マネージャ。
	 */
	public static IPersistenceManager getPersistenceManager() {
		return persistenceManager;
	}

	/**
	 * 認証マネージャを取得します。
	 * 
	 * @return 認証マネージャ。
	 */
	public static IAuthenticationMananger getAuthenticationMananger() {
		return authenticationMananger;
	}

	/**
	 * ルートパッケージの一覧を取得します。
	 * 
	 * @return ルートパッケージの一覧。
	 */
	public static List<String> getRootPackages() {
		// The list field itself is returned, so a caller's changes alter the shared configuration.
		return rootPackages;
	}

	/**
	 * アップロードの最大サイズを取得します。
	 * 
	 * @return アップロードの最大サイズ。
	 */
	public static int getUploadMaxSize() {
		return uploadMaxSize;
	}
}
