/*
 * Turns a request path into a new action instance by building a class name and trying it under
 * each configured root package in turn.
 */
package jp.sf.nikonikofw.action;

import jp.sf.nikonikofw.Config;

/**
 * リクエストパスからルートパッケージ配下のアクションクラスを特定するマッピングです。
 * 例えば<code>admin/userList.do</code>は<code>&lt;ルートパッケージ&gt;admin.UserListAction</code>になります。
 */
public class DefaultActionMapping implements IActionMapping {

	@Override
	public IAction getAction(String pathInfo) {
		// For hello.do, slash is -1, name is hello and className is HelloAction. A path with no
		// file name, such as admin/ or .do, yields null.
		int slash = pathInfo.lastIndexOf('/');
		String name = pathInfo.substring(slash + 1);
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			name = name.substring(0, dot);
		}
		if (name.length() == 0) {
			return null;
		}
		String className = pathInfo.substring(0, slash + 1).replace('/', '.')
				+ Character.toUpperCase(name.charAt(0)) + name.substring(1)
				+ "Action";

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// A class that is missing, or that does not implement IAction, moves on to the next root
		// package. null means no root package matched.
		for (String rootPackage : Config.getRootPackages()) {
			Class<?> clazz;
			try {
				clazz = Class.forName(rootPackage + className, true, loader);
			} catch (ClassNotFoundException ex) {
				continue;
			}
			if (IAction.class.isAssignableFrom(clazz)) {
				try {
					return (IAction) clazz.newInstance();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		return null;
	}

}
