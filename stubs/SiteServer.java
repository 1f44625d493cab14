/*
 * Stand-in for the channel's web server (media.example, www.media.example), which can't be had
 * here. A small HTTP server on 127.0.0.1 that serves the files of one folder at their URL paths,
 * for any host, as application/octet-stream, and 404 for a missing file. The app reaches it as
 * its proxy (http.proxyHost / http.proxyPort), so each request carries the whole URL and its path
 * picks the file.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class SiteServer {

	/** Serves the folder on a free port and points the JVM's HTTP proxy setting at it. */
	public static HttpServer start(Path site) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			Path file = site.resolve(exchange.getRequestURI().getPath().substring(1));
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
