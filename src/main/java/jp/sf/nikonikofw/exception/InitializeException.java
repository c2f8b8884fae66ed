/*
 * Unchecked exception carrying a message, a cause or both, thrown when setup cannot complete, such
 * as a missing JDBC URL or driver.
 */
package jp.sf.nikonikofw.exception;

/**
 * フレームワークの初期化に失敗した場合にスローされる例外です。
 */
public class InitializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InitializeException(String message) {
		super(message);
	}

	public InitializeException(Throwable cause) {
		super(cause);
	}

	public InitializeException(String message, Throwable cause) {
		super(message, cause);
	}

}
