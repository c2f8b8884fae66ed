/*
 * Persistence manager stub that adds the name of each transaction call to Container.log, so tests
 * can read the order of begin, commit, rollback and close; init ignores its properties.
 */
package jp.sf.nikonikofw.testapp;

import java.util.Properties;

import jp.sf.nikonikofw.Container;
import jp.sf.nikonikofw.persistence.IPersistenceManager;

/**
 * 呼び出されたメソッドをContainer.logに記録する永続化マネージャです。
 */
public class RecordingPersistenceManager implements IPersistenceManager {

	@Override
	public void init(Properties initParam) {
	}

	@Override
	public void begin() {
		Container.log.add("begin");
	}

	@Override
	public void commit() {
		Container.log.add("commit");
	}

	@Override
	public void rollback() {
		Container.log.add("rollback");
	}

	@Override
	public void close() {
		Container.log.add("close");
	}
}
