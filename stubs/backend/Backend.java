// Stand-in for the app's backend server (the real one can't be had): a small HTTP server on 127.0.0.1
// that the app reaches through the JVM proxy setting (http.proxyHost/http.proxyPort), whatever host its URLs name.
// Every path ending in /app/invoke is the API, dispatched on clazz + "/" + method; other GET paths serve the
// pages and images the app loads. State lives in memory in the six area classes, seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Gson SEED_GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private static byte[] png;

	/** seed.json as parsed (a fresh copy per Backend): objects are Map, arrays List, whole numbers Long. */
	public final Map<String, Object> seed;
	/** Files stored by the areas (e.g. an uploaded head photo), served by GET under their path, e.g. "/upload/head/1.jpg". */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private HttpServer server;
	private ExecutorService pool;

	// Areas, created in this order (a later one may use an earlier one in its constructor).
	public final Accounts accounts;
	public final Cars cars;
	public final Orders orders;
	public final Money money;
	public final Tickets tickets;
	public final Rewards rewards;

	private Backend() {
		seed = loadSeed();
		accounts = new Accounts(this);
		cars = new Cars(this);
		orders = new Orders(this);
		money = new Money(this);
		tickets = new Tickets(this);
		rewards = new Rewards(this);
	}

	/** Starts a fresh server (fresh state) on 127.0.0.1:port; port 0 = a free port. */
	public static Backend start(int port) {
		Backend b = new Backend();
		try {
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		b.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		b.server.setExecutor(b.pool);
		b.server.createContext("/", b::serve);
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public void register(String clazz, String method, Handler h) {
		handlers.put(clazz + "/" + method, h);
	}

	private void serve(HttpExchange ex) {
		try {
			// The request line carries the full URL (proxy form) or just the path: URI gives the path either way.
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			Map<String, String> params = new LinkedHashMap<String, String>();
			Map<String, byte[]> parts = new HashMap<String, byte[]>();
			form(uri.getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				multipart(body, type, params, parts);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), params);
			}
			if (path.endsWith("/app/invoke")) {
				String key = params.get("clazz") + "/" + params.get("method");
				Handler h = handlers.get(key);
				Object out;
				if (h == null) {
					out = Reply.fail("未知接口 " + key);
				} else {
					synchronized (this) {
						try {
							out = h.handle(new Req(params, parts));
						} catch (Exception e) {
							e.printStackTrace();
							out = Reply.fail("服务器异常：" + e);
						}
					}
				}
				send(ex, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
			} else {
				page(ex, URLDecoder.decode(path, StandardCharsets.UTF_8), params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** Pages and images: stored files, any image path (a small PNG), the ad page (?ybatId=), the charity page (?mid=). */
	private void page(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		byte[] f = files.get(path);
		if (f != null) {
			send(ex, path.matches("(?i).*\\.jpe?g$") ? "image/jpeg" : "image/png", f);
			return;
		}
		if (path.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)$")) {
			send(ex, "image/png", png());
			return;
		}
		String title = null, text = "";
		for (Map<String, Object> ad : list("adverts")) {
			if (q.get("ybatId") != null ? q.get("ybatId").equals(str(ad.get("ybatId"))) : path.equals("/" + ad.get("content"))) {
				title = str(ad.get("title"));
				text = str(ad.get("body"));
			}
		}
		if (title == null && q.get("mid") != null) {
			for (Map<String, Object> m : list(map("charity"), "maintainList")) {
				if (q.get("mid").equals(str(m.get("mid")))) {
					title = str(m.get("title"));
					text = str(m.get("body"));
				}
			}
		}
		if (title == null) {
			title = path;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
		send(ex, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static synchronized byte[] png() throws Exception {
		if (png == null) {
			BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 60; y++) {
				for (int x = 0; x < 80; x++) {
					img.setRGB(x, y, new Color(0x4A90D9).getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	/** Adds the pairs of an application/x-www-form-urlencoded text (UTF-8) to params; a later value of a name wins. */
	private static void form(String s, Map<String, String> params) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: parts with a filename go to files as bytes, the others to params as UTF-8 text. */
	private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next - 2; // the CRLF before the next delimiter
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
				String name = attr(head, "name"), filename = attr(head, "filename");
				if (name != null) {
					if (filename != null) {
						files.put(name, data);
					} else {
						params.put(name, new String(data, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer: for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (a[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- seed data ----

	/** stubs/backend/seed.json under the working directory (Maven runs in the project root). */
	private static Map<String, Object> loadSeed() {
		try (Reader r = Files.newBufferedReader(Paths.get("stubs/backend/seed.json"), StandardCharsets.UTF_8)) {
			return SEED_GSON.fromJson(r, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The seed list under key (empty list when absent). */
	public List<Map<String, Object>> list(String key) {
		return list(seed, key);
	}

	/** The list under key in a seed object (empty list when absent). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> list(Map<String, Object> obj, String key) {
		Object v = obj == null ? null : obj.get(key);
		return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
	}

	/** The seed object under key (empty map when absent). */
	@SuppressWarnings("unchecked")
	public Map<String, Object> map(String key) {
		Object v = seed.get(key);
		return v == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) v;
	}

	/** A seed value as text: null -> "", whole numbers without ".0". */
	public static String str(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Double && (Double) o == Math.rint((Double) o) && !Double.isInfinite((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return String.valueOf(o);
	}

	/** Lower-case hex MD5 of the UTF-8 text, as the app stores passwords. */
	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
