/*
 * Runs the JDBC persistence manager against an in-memory H2 database, both through Container
 * requests and directly on the test thread via inTransaction. Each test starts from a freshly
 * created item table, so auto-increment ids begin at 1 again.
 */
package jp.sf.nikonikofw.persistence.jdbc;

import static jp.sf.nikonikofw.Container.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Properties;

import jp.sf.nikonikofw.Config;
import jp.sf.nikonikofw.Container;
import jp.sf.nikonikofw.exception.InitializeException;
import jp.sf.nikonikofw.exception.PersistenceException;
import jp.sf.nikonikofw.persistence.IPersistenceManager;
import jp.sf.nikonikofw.testapp.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JdbcPersistenceManagerTest {

	/** 主キーのないエンティティです。 */
	@jp.sf.nikonikofw.persistence.jdbc.annotation.Table(name = "item")
	public static class Unkeyed {
		public String name;
	}

	@Before
	public void start() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open. This
		// matters because every transaction closes its own connection.
		Container.start("rootPackages=jp.sf.nikonikofw.testapp\n"
				+ "persistenceManager=jp.sf.nikonikofw.persistence.jdbc.JdbcPersistenceManager\n"
				+ "jdbcDriver=org.h2.Driver\n"
				+ "jdbcUrl=jdbc:h2:mem:jdbc;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE\n"
				+ "jdbcUser=sa\n");
		// This runs on the test thread, so begin binds a connection to this thread rather than to
		// any request thread.
		inTransaction(() -> {
			JdbcUtil.execute("DROP TABLE IF EXISTS item");
			JdbcUtil.execute("CREATE TABLE item (id INT AUTO_INCREMENT PRIMARY KEY, item_name VARCHAR(20))");
		});
	}

	@After
	public void stop() throws Exception {
		Container.stop();
	}

	@Test
	public void anInsertedRowIsReadByALaterRequest() throws Exception {
		get("item.do?name=apple");
		get("item.do?name=pear");
		assertEquals("apple,pear,apple", get("item.do"));
	}

	@Test
	public void anInsertIsRolledBackWhenTheActionThrows() throws Exception {
		get("item.do?name=fail");
		assertTrue(Container.error instanceof IllegalStateException);
		// The failed insert must not be visible to the next request.
		assertEquals("null", get("item.do"));
	}

	@Test
	public void updateAndDeleteFindTheRowByItsKey() throws Exception {
		get("item.do?name=apple");
		get("item.do?name=pear");
		Item item = new Item();
		// Id 1 is apple, the first row inserted into the fresh table.
		item.id = 1;
		item.name = "plum";
		inTransaction(() -> JdbcUtil.update(item));
		assertEquals("plum,pear,plum", get("item.do"));
		inTransaction(() -> JdbcUtil.delete(item));
		assertEquals("pear,null", get("item.do"));
	}

	@Test
	public void anEntityWithoutPrimaryKeyIsRefused() {
		try {
			// Unkeyed declares no PrimaryKey field, so both update and delete must refuse it with
			// PersistenceException.
			JdbcUtil.update(new Unkeyed());
			fail();
		} catch (PersistenceException ex) {
			// 期待どおり
		}
		try {
			JdbcUtil.delete(new Unkeyed());
			fail();
		} catch (PersistenceException ex) {
			// 期待どおり
		}
	}

	@Test
	public void initNeedsAUrlAndALoadableDriver() {
		Properties noUrl = new Properties();
		Properties noDriver = new Properties();
		noDriver.setProperty("jdbcDriver", "no.such.Driver");
		noDriver.setProperty("jdbcUrl", "jdbc:h2:mem:x");
		// noUrl skips driver loading and then fails on the missing jdbcUrl. noDriver fails in
		// Class.forName before the URL is read.
		for (Properties props : Arrays.asList(noUrl, noDriver)) {
			try {
				new JdbcPersistenceManager().init(props);
				fail();
			} catch (InitializeException ex) {
				// 期待どおり
			}
		}
	}

	/**
	 * Mirrors a request's lifecycle on the current thread. If work throws, commit is skipped, but
	 * close still releases the connection.
	 */
	private static void inTransaction(Runnable work) {
		IPersistenceManager manager = Config.getPersistenceManager();
		manager.begin();
		try {
			work.run();
			manager.commit();
		} finally {
			manager.close();
		}
	}
}
