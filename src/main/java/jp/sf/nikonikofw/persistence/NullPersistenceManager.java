/*
 * A persistence manager whose lifecycle calls open nothing and change nothing, so init, begin,
 * commit, rollback and close can be made in any order without effect.
 */
package jp.sf.nikonikofw.persistence;

import java.util.Properties;

import jp.sf.nikonikofw.exception.InitializeException;

/**
 * 永続化を行わない場合に使用します。すべてのメソッドは何もしません。
 */
public class NullPersistenceManager implements IPersistenceManager {

	@Override
	public void init(Properties initParam) throws InitializeException {
	}

	@Override
	public void begin() {
	}

	@Override
	public void commit() {
	}

	@Override
	public void rollback() {
	}

	@Override
	public void close() {
	}

}
