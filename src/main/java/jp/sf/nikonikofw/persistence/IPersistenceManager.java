package jp.sf.nikonikofw.persistence;

import java.util.Properties;

import jp.sf.nikonikofw.exception.InitializeException;

/**
 * 永続化を行うフレームワークのラッパーです。
 */
public interface IPersistenceManager {
	
	/**
	 * 初期化時にコールされます。
	 * 
	 * @param initParam 初期化情報
	 * @throws InitializeException
	 */
	void init(Properties initParam) throws InitializeException;
	
	/**
	 * トランザクションを開始します。
	 */
	void begin();

	/**
	 * トランザクションをコミットします。
	 */
	void commit();

	/** トランザクションをロールバックします。 */
	void rollback();
	
	/** 永続化クラスをcloseします。 */
	void close();
	
}
