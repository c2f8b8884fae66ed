/*
 * Runs the framework in an embedded Jetty for tests and lets a test wait until the server has
 * finished each request before reading shared results. It also acts as the request filter: each
 * request's exception is stored in error, the optional afterRequest hook runs, and a semaphore
 * permit is released for request to wait on. Tests call start with framework.properties text, then
 * get or request, then check log and error, and finally stop.
 */
package jp.sf.nikonikofw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * テスト用のサーブレットコンテナです。
 * 埋め込みJettyのコンテキスト/appでControllerServletを*.doに、ビューを/viewに割り当て、
 * 指定されたframework.propertiesをクラスパスのルートに置いて起動します。
 */
public class Container implements Filter {

	/** リクエストの経過。ビューとテスト用のアクション・永続化マネージャが追記します。 */
	public static final List<String> log = Collections
			.synchronizedList(new ArrayList<String>());

	/** 直前のリクエストでControllerServletがスローした例外。 */
	public static volatile Throwable error;

	/** リクエストの終了後にリクエストのスレッドで実行する処理。 */
	public static volatile Runnable afterRequest;

	/**
	 * Starts with zero permits. The filter adds one per finished request and request takes one, so
	 * results are not read before the server thread is done.
	 */
	private static final Semaphore finished = new Semaphore(0);

	private static Server server;

	private static String base;

	/**
	 * framework.propertiesの内容を指定してコンテナを起動します。
	 */
	public static void start(String properties) throws Exception {
		// Stopping first lets a test restart the container with new properties.
		stop();
		Path dir = Files.createTempDirectory("nikonikofw");
		// getBytes with ISO-8859-1 turns any character outside that set into ?, so the property
		// text should stay within it.
		Files.write(dir.resolve("framework.properties"),
				properties.getBytes("ISO-8859-1"));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		// The temporary directory goes on the context's class loader, so looking up
		// framework.properties at the classpath root through that loader finds this file.
		context.setClassLoader(new URLClassLoader(new URL[] { dir.toUri()
				.toURL() }, Container.class.getClassLoader()));
		// The filter is registered for REQUEST dispatch only. A forward from ControllerServlet to
		// /view therefore does not pass through the filter again or release a second permit.
		context.addFilter(new FilterHolder(new Container()), "/*",
				EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(new ServletHolder(new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void service(HttpServletRequest req,
					HttpServletResponse res) throws IOException {
				log.add("view");
				res.getWriter().print(req.getAttribute("context") + " "
						+ req.getAttribute(ControllerServlet.REQUEST_ATTR_ACTION));
			}
		}), "/view");
		// Init order 0 makes Jetty initialise the controller when the server starts, not on its
		// first request.
		context.addServlet(ControllerServlet.class, "*.do").setInitOrder(0);
		// Port 0 lets the system choose a free port, which is read back below to build base.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:"
				+ ((ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/app/";
	}

	public static void stop() throws Exception {
		afterRequest = null;
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public static String get(String path) throws IOException {
		return request(path, null, null);
	}

	/**
	 * リクエストを送信し、サーバでの処理が終わるのを待ってレスポンスの本文を返します。
	 */
	public static String request(String path, String contentType, byte[] body)
			throws IOException {
		log.clear();
		error = null;
		// Leftover permits from an earlier request are dropped so that the wait below belongs to
		// this request.
		finished.drainPermits();
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path)
				.openConnection();
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.getOutputStream().write(body);
		}
		// Error statuses carry their body on the error stream. That stream can be null, which ends
		// the read loop at once.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream()
				: conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		try {
			// The response can reach the client before the filter's finally block runs, so this
			// waits for its permit. After 10 seconds it carries on without one.
			finished.tryAcquire(10, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			throw new IOException(ex);
		}
		return out.toString("UTF-8");
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException {
		try {
			chain.doFilter(req, res);
		} catch (Throwable t) {
			error = t;
			// A 500 is sent only if nothing has been committed yet, because a committed response
			// cannot change its status.
			if (!res.isCommitted()) {
				((HttpServletResponse) res).sendError(500);
			}
		} finally {
			if (afterRequest != null) {
				afterRequest.run();
			}
			finished.release();
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
	}

	@Override
	public void destroy() {
	}
}
