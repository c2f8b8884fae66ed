/*
 * Opens one JDBC connection per transaction. init reads the connection settings, and begin opens a
 * connection with auto-commit off and binds it to the calling thread. commit or rollback then ends
 * the work, and close closes the connection and unbinds it. These calls must run in that order on
 * one thread, because every step after begin finds the connection only through the static
 * thread-local slot.
 */
package jp.sf.nikonikofw.persistence.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import jp.sf.nikonikofw.exception.InitializeException;
import jp.sf.nikonikofw.exception.PersistenceException;
import jp.sf.nikonikofw.persistence.IPersistenceManager;
import jp.sf.nikonikofw.util.StringUtils;

/**
 * JDBCを使ったPersistenceManager実装。
 * 接続情報はframework.propertiesのjdbcDriver、jdbcUrl、jdbcUser、jdbcPasswordから読み込みます。
 */
public class JdbcPersistenceManager implements IPersistenceManager {

	/** ロガー */
	private Logger logger = Logger.getLogger(JdbcPersistenceManager.class
			.getName());

	/**
	 * スレッドごとにbeginからcloseまでコネクションを保持します。
	 */
	private static ThreadLocal<Connection> threadLocal = new ThreadLocal<Connection>();

	private String url;

	/**
	 * user and password are kept as given and may be null when their properties are absent; only
	 * url is trimmed.
	 */
	private String user;

	private String password;

	@Override
	public void init(Properties props) throws InitializeException {
		String driver = props.getProperty("jdbcDriver");
		if (StringUtils.isNotBlank(driver)) {
			try {
				// Loading the class lets the driver register itself with DriverManager. This step
				// is skipped when jdbcDriver is blank or absent.
				Class.forName(driver.trim());
			} catch (ClassNotFoundException ex) {
				throw new InitializeException("JDBCドライバが見つかりません: " + driver, ex);
			}
		}
		url = props.getProperty("jdbcUrl");
		if (StringUtils.isNotBlank(url) == false) {
			throw new InitializeException("jdbcUrlが指定されていません。");
		}
		url = url.trim();
		user = props.getProperty("jdbcUser");
		password = props.getProperty("jdbcPassword");
	}

	@Override
	public void begin() {
		try {
			Connection conn = DriverManager.getConnection(url, user, password);
			// With auto-commit off, every statement on this connection belongs to one transaction
			// until commit or rollback.
			conn.setAutoCommit(false);
			threadLocal.set(conn);
			logger.info("トランザクションを開始しました。");
		} catch (SQLException ex) {
			throw new PersistenceException(ex);
		}
	}

	@Override
	public void commit() {
		try {
			// Before begin, or after close, on this thread, getConnection returns null, so commit,
			// rollback and close each need begin first.
			getConnection().commit();
			logger.info("トランザクションをコミットしました。");
		} catch (SQLException ex) {
			throw new PersistenceException(ex);
		}
	}

	@Override
	public void rollback() {
		try {
			getConnection().rollback();
			logger.info("トランザクションをロールバックしました。");
		} catch (SQLException ex) {
			throw new PersistenceException(ex);
		}
	}

	@Override
	public void close() {
		try {
			getConnection().close();
			logger.info("コネクションをクローズしました。");
		} catch (SQLException ex) {
			throw new PersistenceException(ex);
		} finally {
			// The slot is cleared even when closing fails, so the thread never keeps a closed
			// connection after this call.
			threadLocal.remove();
		}
	}

	/**
	 * 現在のスレッドのコネクションを取得します。
	 * 
	 * @return コネクション。beginの前やcloseの後は<code>null</code>
	 */
	public Connection getConnection() {
		return threadLocal.get();
	}
}
