/*
 * Tests the JDO-backed persistence manager in two ways: one case runs a request through the
 * container and checks the manager the action used, and the other calls begin, commit, rollback
 * and close directly on a manager.
 */
package jp.sf.nikonikofw.persistence.jdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

import jp.sf.nikonikofw.Config;
import jp.sf.nikonikofw.Container;
import jp.sf.nikonikofw.testapp.JdoAction;

import org.junit.Test;

public class JdoPersistenceManagerTest {

	@Test
	public void anActionQueriesThroughTheThreadsManager() throws Exception {
		// The configuration string has one key=value per line, naming the package where actions
		// are found and the persistence manager class.
		Container.start("rootPackages=jp.sf.nikonikofw.testapp\n"
				+ "persistenceManager=jp.sf.nikonikofw.persistence.jdo.JdoPersistenceManager\n");
		final List<PersistenceManager> after = new ArrayList<PersistenceManager>();
		// The hook records the thread's JDO manager after the request, and the test expects it to
		// be null by then.
		Container.afterRequest = () -> after.add(((JdoPersistenceManager) Config
				.getPersistenceManager()).getPersistenceManager());
		try {
			assertEquals("[42]", Container.get("jdo.do"));
		} finally {
			Container.stop();
		}
		// JdoAction keeps the manager it used in a static field, so it can still be checked for
		// closing after the request.
		assertTrue(JdoAction.used.isClosed());
		assertEquals(1, after.size());
		assertNull(after.get(0));
	}

	@Test
	public void beginStartsATransactionThatCommitOrRollbackEnds() {
		JdoPersistenceManager manager = new JdoPersistenceManager(true);
		// The same cycle runs twice on one manager, first ending with commit and then with
		// rollback, so begin must work again after close.
		for (boolean commit : new boolean[] { true, false }) {
			manager.begin();
			Transaction tx = manager.getPersistenceManager().currentTransaction();
			assertTrue(tx.isActive());
			if (commit) {
				manager.commit();
			} else {
				manager.rollback();
			}
			assertFalse(tx.isActive());
			manager.close();
		}
	}
}
