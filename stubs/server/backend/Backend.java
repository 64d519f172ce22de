/*
 * Stand-in for the app's servers: api.service.example:8097 (mobservice/*.php, ResourceServices/HjyAccess.php),
 * user.portal.example/SSO.ashx, jxt.portal.example/.../IntergralSys.ashx, pic.portal.example/info/,
 * 203.0.113.10:9200/educloud_new/... and the web pages the app links to. The app reaches it as an HTTP proxy
 * (http.proxyHost/http.proxyPort), so each request line carries the absolute URI of the real server.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class Backend {

	/** The base of every Client.post call; its replies are wrapped in {"response": …} or {"error": …}. */
	static final String API = "api.service.example:8097/mobservice/";

	/** One server method: computes the reply from the state and the request's parameters. */
	interface Handler {
		JsonElement answer(Map<String, String> p);
	}

	/** Thrown by a handler for an {"error": message} reply. */
	static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	final State state = new State();
	final StartJobs start;
	final CourseJobs course;
	final AnalysisJobs analysis;
	final SpaceJobs space;
	final CentreJobs centre;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final HttpServer server;

	/** The parameters of the last request, as received. */
	public volatile Map<String, String> lastParams;

	/** Starts the server on 127.0.0.1 at the given port (0 = a free one). */
	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	private Backend(int port) throws IOException {
		SystemPhp.register(this);
		start = new StartJobs(this);
		course = new CourseJobs(this);
		analysis = new AnalysisJobs(this);
		space = new SpaceJobs(this);
		centre = new CentreJobs(this);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Gives the user a study package: nobody holds one unless a test's own call gives it. */
	public void givePackage(String studyNo, String packageId) {
		state.packages.computeIfAbsent(studyNo, k -> new HashSet<>()).add(packageId);
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers a method of the script at hostPath (host[:port]/path). */
	void on(String hostPath, String method, Handler handler) {
		handlers.put(hostPath + " " + method, handler);
	}

	private void serve(HttpExchange ex) throws IOException {
		String hostPath = ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		if (ex.getRequestMethod().equals("GET") && !hostPath.endsWith("/")) {
			byte[] file = state.files.get(hostPath);
			InputStream in = file == null ? Backend.class.getResourceAsStream("web/" + hostPath) : null;
			if (in != null) {
				file = in.readAllBytes();
			}
			if (file != null) {
				reply(ex, URLConnection.guessContentTypeFromName(hostPath), file);
				return;
			}
		}
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), body, p);
		} else {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		lastParams = p;
		String method = p.getOrDefault("method", "");
		Handler handler = handlers.get(hostPath + " " + method);
		JsonObject out = new JsonObject();
		try {
			if (handler == null) {
				throw new Fail("未知的方法: " + method);
			}
			JsonElement answer = handler.answer(p);
			if (!hostPath.startsWith(API)) {
				// Callers off the mobservice base read the raw body; a text answer goes as it is.
				String raw = answer.isJsonPrimitive() ? answer.getAsString() : answer.toString();
				reply(ex, "application/json; charset=utf-8", raw.getBytes(StandardCharsets.UTF_8));
				return;
			}
			out.add("response", answer);
		} catch (Fail f) {
			out.addProperty("error", f.getMessage());
		}
		reply(ex, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** {key: value}, the shape of most replies. */
	static JsonObject object(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Text parts become parameters; a file part is kept and its parameter is the URL it is served back at. */
	private void multipart(String boundary, byte[] body, Map<String, String> p) {
		// ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int at = text.indexOf(delimiter);
		while (at >= 0) {
			int start = at + delimiter.length() + 2;
			int next = text.indexOf("\r\n" + delimiter, start);
			if (next < 0) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", start);
			String head = text.substring(start, headEnd);
			byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (fileName == null) {
				p.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				String path = "pic.portal.example/upload/" + (state.files.size() + 1) + "/" + fileName;
				state.files.put(path, content);
				p.put(name, "http://" + path);
			}
			at = next + 2;
		}
	}

	private static String attribute(String head, String name) {
		int i = head.indexOf("; " + name + "=\"");
		return i < 0 ? null : head.substring(i + name.length() + 4, head.indexOf('"', i + name.length() + 4));
	}
}
