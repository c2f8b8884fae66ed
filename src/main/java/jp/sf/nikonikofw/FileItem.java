package jp.sf.nikonikofw;

/**
 * アップロードされたファイルを表すクラスです。
 */
public class FileItem {

	// ファイル名。
	private String fileName;

	// コンテンツタイプ。
	private String contentType;

	// ファイルの内容。
	private byte[] fieldValue;

	public FileItem(String fileName, String contentType, byte[] fieldValue) {
		this.fileName = fileName;
		this.contentType = contentType;
		this.fieldValue = fieldValue;
	}

	/**
	 * ファイル名を取得します。
	 * 
	 * @return ファイル名
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * コンテンツタイプを取得します。
	 * 
	 * @return コンテンツタイプ
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * ファイルの内容を取得します。
	 * 
	 * @return ファイルの内容
	 */
	public byte[] getFieldValue() {
		return fieldValue;
	}

}
