/*
 * Stand-in for the featured-apps server, an ad-like service that can't be had here. It serves,
 * on this machine, the list of apps in stubs/recommend/apps.json (every "{server}" in it becomes
 * this server's own address) at /newapplist/, and the files beside it (icons, APKs) at /files/.
 * Start: java -cp target/classes standin.recommend.RecommendServer [port]
 */
package standin.recommend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RecommendServer {
	private final HttpServer server;
	private final File data;

	/** Serves the files of the data folder on the loopback port (0: a free one). */
	public RecommendServer(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/newapplist/", exchange -> {
			String list = new String(Files.readAllBytes(new File(data, "apps.json").toPath()), StandardCharsets.UTF_8);
			send(exchange, list.replace("{server}", address()).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/files/", exchange -> {
			File file = new File(data, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				send(exchange, Files.readAllBytes(file.toPath()));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
	}

	/** The address the app is pointed at, http://127.0.0.1:port. */
	public String address() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		RecommendServer server = new RecommendServer(new File("stubs/recommend"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Featured-apps stand-in at " + server.address());
	}
}
