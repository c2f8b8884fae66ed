/*
 * Unchecked exception for authentication errors; it adds no state or constructors.
 */
package jp.sf.nikonikofw.exception;

/**
 * 認証に関するエラー時にスローされる例外です。
 *
 */
public class AuthenticationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
