/*
 * Wraps a multipart request by parsing the whole body once in the constructor with Commons
 * FileUpload. The parts are sorted into text values and uploaded files. The overridden parameter
 * methods then answer only from those parsed values and never from the wrapped request, while
 * getFileItem returns the files. Because parsing is eager, size-limit and parse failures surface
 * from the constructor as a ServletException.
 */
package jp.sf.nikonikofw;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * マルチパートのリクエストを解析し、フォームの値とアップロードされたファイルを提供するラッパーです。
 */
public class MultipartRequest extends HttpServletRequestWrapper {

	// フォームの値。
	private Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

	// アップロードされたファイル。
	private Map<String, FileItem> fileItems = new HashMap<String, FileItem>();

	/**
	 * リクエストを解析します。
	 * 
	 * @param request リクエスト
	 * @throws ServletException 解析に失敗した場合、またはアップロードの最大サイズを超えた場合
	 * @throws IOException I/O例外が発生した場合
	 */
	public MultipartRequest(HttpServletRequest request)
			throws ServletException, IOException {
		super(request);
		// item.get() below reads each file's whole content into a byte array, whether the factory
		// kept it in memory or on disk.
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
		// The limit covers the whole request body, not each file. A larger body makes parseRequest
		// throw, and that exception is wrapped below.
		upload.setSizeMax(Config.getUploadMaxSize());
		List<org.apache.commons.fileupload.FileItem> items;
		try {
			items = upload.parseRequest(request);
		} catch (FileUploadException ex) {
			throw new ServletException(ex);
		}
		// Values are first gathered per field name in insertion order, so repeated fields keep
		// their arrival order: items=x then items=y becomes [x, y].
		Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
		for (org.apache.commons.fileupload.FileItem item : items) {
			if (item.isFormField()) {
				if (!values.containsKey(item.getFieldName())) {
					values.put(item.getFieldName(), new ArrayList<String>());
				}
				// Text is decoded as UTF-8 whatever encoding the request declares.
				values.get(item.getFieldName()).add(item.getString("UTF-8"));
			} else {
				// A later file part with the same field name replaces an earlier one.
				fileItems.put(item.getFieldName(), new FileItem(item.getName(),
						item.getContentType(), item.get()));
			}
		}
		for (Map.Entry<String, List<String>> entry : values.entrySet()) {
			// Each stored array has at least one element, because a list is created only just
			// before its first add. getParameter relies on this.
			parameters.put(entry.getKey(), entry.getValue().toArray(new String[0]));
		}
	}

	/**
	 * アップロードされたファイルを取得します。
	 * 
	 * @param name フィールド名
	 * @return ファイル。存在しない場合は<code>null</code>
	 */
	public FileItem getFileItem(String name) {
		return fileItems.get(name);
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameters.get(name);
		return values == null ? null : values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		return Collections.unmodifiableMap(parameters);
	}

}
