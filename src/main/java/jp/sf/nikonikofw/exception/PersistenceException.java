/*
 * Unchecked exception that wraps SQLExceptions from transaction handling or reports a persistence
 * error by message.
 */
package jp.sf.nikonikofw.exception;

/**
 * 永続化処理でエラーが発生した場合にスローされる例外です。
 */
public class PersistenceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PersistenceException(String message) {
		super(message);
	}

	public PersistenceException(Throwable cause) {
		super(cause);
	}

}
