/*
 * Closes an input stream, ignoring a null stream and any Exception thrown by close; suited to
 * cleanup paths.
 */
package jp.sf.nikonikofw.util;

import java.io.InputStream;

/**
 * 入出力に関するユーティリティクラスです。
 */
public class IOUtils {

	/**
	 * ストリームをクローズします。nullの場合やクローズ時のエラーは無視します。
	 * 
	 * @param in 入力ストリーム
	 */
	public static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception ex) {
				// ignore
			}
		}
	}

}
