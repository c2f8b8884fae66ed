/*
 * Sends hand-built multipart bodies through Container to the upload action with uploadMaxSize set
 * to 400 bytes. It checks binding of a text field together with a file, a required file sent
 * empty, and the size limit.
 */
package jp.sf.nikonikofw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.servlet.ServletException;

import jp.sf.nikonikofw.exception.ValidationException;

import org.apache.commons.fileupload.FileUploadBase.SizeLimitExceededException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MultipartRequestTest {

	@Before
	public void start() throws Exception {
		Container.start("rootPackages=jp.sf.nikonikofw.testapp\nuploadMaxSize=400\n");
	}

	@After
	public void stop() throws Exception {
		Container.stop();
	}

	@Test
	public void bindsTheFileAndTheTextField() throws Exception {
		assertEquals("題名 a.txt text/plain 中身", upload("題名", "a.txt", "中身"));
	}

	@Test
	public void requiredFileFailsWhenNoFileIsSent() throws Exception {
		// An empty file name with empty content must fail validation of the file field.
		upload("題名", "", "");
		assertTrue(Container.error instanceof ValidationException);
	}

	@Test
	public void bodyOverUploadMaxSizeFails() throws Exception {
		// 400 content bytes plus boundaries and headers exceed the 400-byte limit.
		// MultipartRequest reports this as a ServletException wrapping the FileUpload cause.
		upload("題名", "a.txt", new String(new char[400]).replace('\0', 'x'));
		assertTrue(Container.error instanceof ServletException);
		assertTrue(Container.error.getCause() instanceof SizeLimitExceededException);
	}

	private static String upload(String title, String fileName, String content)
			throws Exception {
		// The boundary is B, lines end in CRLF and the body ends with --B--. The whole body is
		// encoded as UTF-8, which matches how MultipartRequest decodes text fields.
		String body = "--B\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n"
				+ title + "\r\n--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ fileName + "\"\r\nContent-Type: text/plain\r\n\r\n" + content
				+ "\r\n--B--\r\n";
		return Container.request("upload.do", "multipart/form-data; boundary=B",
				body.getBytes("UTF-8"));
	}
}
