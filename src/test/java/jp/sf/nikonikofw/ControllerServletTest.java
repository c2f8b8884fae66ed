/*
 * Drives ControllerServlet end to end through Container. It checks startup from
 * framework.properties, dispatch to actions, parameter binding and validation, converters, date
 * patterns, authentication, and the persistence lifecycle around each request. Assertions read the
 * response body plus the error and log that Container records, and each test stops the container
 * afterwards.
 */
package jp.sf.nikonikofw;

import static jp.sf.nikonikofw.Container.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Properties;

import jp.sf.nikonikofw.exception.AuthenticationException;
import jp.sf.nikonikofw.exception.InitializeException;
import jp.sf.nikonikofw.exception.ValidationException;
import jp.sf.nikonikofw.util.DateUtils;

import org.junit.After;
import org.junit.Test;

public class ControllerServletTest {

	/**
	 * Minimal properties; tests append further keys after the trailing newline.
	 */
	private static final String ROOT = "rootPackages=jp.sf.nikonikofw.testapp\n";

	@After
	public void stop() throws Exception {
		Container.stop();
	}

	@Test
	public void startsFromFrameworkPropertiesAndNeedsRootPackages()
			throws Exception {
		Container.start(ROOT);
		assertEquals("no view", get("hello.do"));

		Properties props = new Properties();
		// Covers an absent key and a blank one. props is reused, so the second pass sets the key
		// to a space. fail throws an AssertionError, which the catch below does not swallow.
		for (String rootPackages : new String[] { null, " " }) {
			if (rootPackages != null) {
				props.setProperty("rootPackages", rootPackages);
			}
			try {
				Config.initConfig(props);
				fail(props.toString());
			} catch (InitializeException ex) {
				// 期待どおり
			}
		}
	}

	@Test
	public void dispatchesToTheActionAndForwardsToItsView() throws Exception {
		Container.start(ROOT);
		assertEquals("/app hello world", get("hello.do?name=world"));
		assertEquals(null, Container.error);
		get("missing.do");
		// The filter catches the failure, so get returns normally and the exception is read from
		// Container.error.
		assertTrue(Container.error instanceof RuntimeException);
		assertTrue(Container.error.getMessage().startsWith("missing.do"));
	}

	@Test
	public void bindsParametersAndValidatesThem() throws Exception {
		Container.start(ROOT);
		// The body is what the view servlet prints: the context attribute, here /app, followed by
		// the action.
		assertEquals("/app a 3 true [x, y] null",
				get("form.do?name=a&count=3&flag=true&items=x&items=y"));
		get("form.do?count=3");
		// Without name, the Required check fails, and its message is built with the label 名前.
		assertTrue(Container.error instanceof ValidationException);
		assertEquals("名前は入力必須です。", Container.error.getMessage());
	}

	@Test
	public void convertersFromFrameworkPropertiesBindOtherTypes()
			throws Exception {
		Container.start(ROOT
				+ "converters=jp.sf.nikonikofw.testapp.DateConverter\n");
		assertEquals("/app a 0 false null 2026/12/17 00:00:00",
				get("form.do?name=a&day=2026/12/17"));
	}

	@Test
	public void datePatternsFromFrameworkPropertiesAreUsed() throws Exception {
		Container.start(ROOT
				+ "datePattern=yyyy-MM-dd\ndatetimePattern=dd.MM.yyyy HH:mm\n");
		// A day parsed with the date pattern has a midnight time, so the datetime pattern prints
		// 00:00. In the other direction, formatDate drops the 10:30.
		assertEquals("17.12.2026 00:00",
				DateUtils.formatDatetime(DateUtils.parseDate("2026-12-17")));
		assertEquals("2026-12-17",
				DateUtils.formatDate(DateUtils.parseDatetime("17.12.2026 10:30")));
	}

	@Test
	public void authenticationNeedsALoggedInUser() throws Exception {
		Container.start(ROOT);
		get("admin/secret.do");
		assertTrue(Container.error instanceof AuthenticationException);

		// start stops the running server first, so the second start picks up the new
		// authenticationManager.
		Container.start(ROOT
				+ "authenticationManager=jp.sf.nikonikofw.testapp.LoggedInManager\n");
		assertEquals("secret", get("admin/secret.do"));
	}

	@Test
	public void wrapsEachRequestInThePersistenceManager() throws Exception {
		Container.start(ROOT
				+ "persistenceManager=jp.sf.nikonikofw.testapp.RecordingPersistenceManager\n");
		get("hello.do?name=a");
		// Commit comes after the view has rendered, and close ends the sequence.
		assertEquals(Arrays.asList("begin", "execute", "view", "commit", "close"),
				Container.log);
		get("hello.do?name=fail");
		assertTrue(Container.error instanceof IllegalStateException);
		// When the action throws, rollback takes the place of commit and the view never runs.
		assertEquals(Arrays.asList("begin", "execute", "rollback", "close"),
				Container.log);
	}
}
