/*
 * Contract for looking up the action that handles a given request path.
 */
package jp.sf.nikonikofw.action;

/**
 * リクエストURIとアクションのマッピングの実装を規定するインターフェース。
 *
 */
public interface IActionMapping {
	
	IAction getAction(String pathInfo);

}
