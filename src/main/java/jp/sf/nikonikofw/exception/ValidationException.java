/*
 * Unchecked exception for invalid parameters; the no-argument constructor supplies a fixed
 * Japanese default message.
 */
package jp.sf.nikonikofw.exception;

/**
 * アクション呼び出し時にパラメータが不正な場合にスローされる例外です。
 */
public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException() {
		super("パラメータが不正です。");
	}
	
	public ValidationException(String message) {
		super(message);
	}

}
