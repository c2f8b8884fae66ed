/*
 * Gives each thread its own JDO PersistenceManager from one shared factory and can wrap that
 * thread's work in a transaction. begin() opens a manager and stores it in a static ThreadLocal,
 * and commit(), rollback() and close() act on whatever the same thread stored there. begin must
 * therefore come first on that thread. close() clears the slot in a finally block, so the slot is
 * emptied even when closing throws.
 */
package jp.sf.nikonikofw.persistence.jdo;

import java.util.Properties;
import java.util.logging.Logger;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;

import jp.sf.nikonikofw.exception.InitializeException;
import jp.sf.nikonikofw.persistence.IPersistenceManager;

/**
 * JDOを使ったPersistenceManager実装。
 * 
 */
public class JdoPersistenceManager implements IPersistenceManager {

	/** ロガー */
	private Logger logger = Logger.getLogger(JdoPersistenceManager.class
			.getName());

	/**
	 * Created once when the class loads, from the named JDO configuration, and shared by every
	 * instance.
	 */
	private static PersistenceManagerFactory pmf = JDOHelper
			.getPersistenceManagerFactory("transactions-optional");
	/**
	 * Static, so all instances used on one thread share one slot, and a second begin() replaces
	 * the stored manager without closing it.
	 */
	private static ThreadLocal<PersistenceManager> threadLocal = new ThreadLocal<PersistenceManager>();

	public JdoPersistenceManager() {
		this(false);
	}

	public JdoPersistenceManager(boolean useTransaction) {
		this.useTransaction = useTransaction;
	}

	/**
	 * When false, commit and rollback do nothing, and begin only opens and stores the manager.
	 */
	private boolean useTransaction;

	@Override
	public void init(Properties props) throws InitializeException {
	}

	@Override
	public void begin() {
		PersistenceManager pm = pmf.getPersistenceManager();
		threadLocal.set(pm);
		if (this.useTransaction) {
			pm.currentTransaction().begin();
			logger.info("トランザクションを開始しました。");
		}
	}

	@Override
	public void commit() {
		if (useTransaction) {
			getPersistenceManager().currentTransaction().commit();
			logger.info("トランザクションをコミットしました。");
		}
	}

	@Override
	public void rollback() {
		if (useTransaction) {
			getPersistenceManager().currentTransaction().rollback();
			logger.info("トランザクションをロールバックしました。");
		}
	}

	@Override
	public void close() {
		try {
			PersistenceManager pm = getPersistenceManager();
			pm.close();
			logger.info("コネクションをクローズしました。");
		} finally {
			// Clearing the slot here means a later getPersistenceManager on this thread returns
			// null instead of a closed manager.
			threadLocal.remove();
		}
	}

	/**
	 * Returns null on a thread that has not called begin(), or that has already called close().
	 */
	public PersistenceManager getPersistenceManager() {
		return threadLocal.get();
	}
}
