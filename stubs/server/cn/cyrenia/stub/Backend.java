package cn.cyrenia.stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's own backend server (its web services, .action posts, servlets and uploads), which can't
 * be had. A small HTTP server on 127.0.0.1:80 (and HTTPS on 443, for https://h5.forms.example, with a self-signed
 * key: see tls()) with an in-memory store seeded from stubs/data.json; each area's handlers live in their own class
 * (AREAS) and register themselves through ws(...) and post(...).
 */
public class Backend {
	/** area handler classes, each with public static void register(Backend); absent ones are skipped */
	public static final String[] AREAS = { "CoreApi", "PersonApi", "ShareApi", "XmppApi", "BuyApi", "DynApi", "InfoApi",
			"ReserveApi", "TakeawayApi", "SpreadApi", "TiebaApi" };
	public static final String DATA_FILE = System.getProperty("stub.data", "stubs/data.json");

	private static final String SERVER_KEY = "cn.cyrenia.stub.server", TLS_SERVER_KEY = "cn.cyrenia.stub.tlsServer",
			HANDLER_KEY = "cn.cyrenia.stub.handler", KEYSTORE_KEY = "cn.cyrenia.stub.keystore";
	private static final char[] KEYSTORE_PASS = "stand-in".toCharArray();
	private static Backend instance;

	/** the whole sample-data file, mutable; writes are kept for later calls */
	public final JsonObject data;
	private final Map<String, Api> routes = new ConcurrentHashMap<String, Api>();
	private final Map<String, Image> images = new ConcurrentHashMap<String, Image>();
	private final HttpHandler handler = this::serve;

	private Backend() throws Exception {
		try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	/**
	 * Starts the server once per JVM with every area registered; later calls return the running one. Robolectric
	 * loads this class once per sandbox: the port is bound once, kept where every loader sees it, and served by
	 * the Backend of the sandbox that called last.
	 */
	public static synchronized Backend start() {
		try {
			if (instance == null) {
				Backend b = new Backend();
				for (String name : AREAS) {
					Class<?> c;
					try {
						c = Class.forName("cn.cyrenia.stub." + name);
					} catch (ClassNotFoundException e) {
						continue;
					}
					c.getMethod("register", Backend.class).invoke(null, b);
				}
				instance = b;
			}
			Map<Object, Object> global = System.getProperties();
			synchronized (global) {
				if (global.get(SERVER_KEY) == null) {
					global.put(SERVER_KEY, listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50)));
					HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
					tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
					global.put(TLS_SERVER_KEY, listen(tls));
				}
				if (global.get(HANDLER_KEY) != instance.handler) {
					for (String key : new String[] { SERVER_KEY, TLS_SERVER_KEY }) {
						HttpServer server = (HttpServer) global.get(key);
						if (global.get(HANDLER_KEY) != null)
							server.removeContext("/");
						server.createContext("/", instance.handler);
					}
					global.put(HANDLER_KEY, instance.handler);
				}
			}
			return instance;
		} catch (Exception e) {
			throw new RuntimeException("backend stand-in failed to start", e);
		}
	}

	private static HttpServer listen(HttpServer server) {
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	/**
	 * The HTTPS side's TLS context: a self-signed key for h5.forms.example, made once per JVM by the JDK's keytool.
	 * It trusts only that key, so a client given it (a test fetching a page) reaches the stand-in alone.
	 */
	public static SSLContext tls() throws Exception {
		String file = System.getProperty(KEYSTORE_KEY);
		if (file == null) {
			file = Files.createTempDirectory("backend-stub").resolve("tls.p12").toString();
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keyalg", "RSA", "-alias", "stand-in", "-dname", "CN=h5.forms.example",
					"-ext", "SAN=dns:h5.forms.example", "-validity", "3650", "-storetype", "PKCS12", "-keystore", file,
					"-storepass", new String(KEYSTORE_PASS), "-keypass", new String(KEYSTORE_PASS)).inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IllegalStateException("keytool failed");
			System.setProperty(KEYSTORE_KEY, file);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(file))) {
			keys.load(in, KEYSTORE_PASS);
		}
		KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		km.init(keys, KEYSTORE_PASS);
		TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tm.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
		return context;
	}

	public static void main(String[] args) {
		start();
		System.out.println("backend stand-in listening on 127.0.0.1:80 and :443");
	}

	/** A web service method: POST /v2.0/<endpoint> whose form field "method" is the given one. */
	public void ws(String endpoint, String method, Api api) {
		routes.put("/v2.0/" + endpoint + "#" + method, api);
	}

	/** The handler registered so far for a web service method, or null (lets an area add to another's reply). */
	public Api wsRoute(String endpoint, String method) {
		return routes.get("/v2.0/" + endpoint + "#" + method);
	}

	/** Any other path (actions, servlets, uploads). */
	public void post(String path, Api api) {
		routes.put(path, api);
	}

	/** A path answered with image bytes (GET or POST), e.g. a generated captcha; the type follows the extension. */
	public void image(String path, Image api) {
		images.put(path, api);
	}

	public interface Image {
		byte[] handle(Req req) throws Exception;
	}

	/** data.get(name), created when absent. */
	public synchronized JsonObject area(String name) {
		if (!data.has(name))
			data.add(name, new JsonObject());
		return data.getAsJsonObject(name);
	}

	/** A copy of o with retFlag "1" and retMsg "成功" (unless o sets them), as JSON text. */
	public static String ok(JsonObject o) {
		JsonObject r = o == null ? new JsonObject() : o.deepCopy();
		if (!r.has("retFlag"))
			r.addProperty("retFlag", "1");
		if (!r.has("retMsg"))
			r.addProperty("retMsg", "成功");
		return r.toString();
	}

	public static String ok() {
		return ok(null);
	}

	/** {"retFlag":"0","retMsg":msg} */
	public static String fail(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("retFlag", "0");
		r.addProperty("retMsg", msg);
		return r.toString();
	}

	/** The page of all that req's currPage (or pageNo, from 1) and pageSize name; all of it when they are absent. */
	public static JsonArray page(JsonArray all, JsonObject req) {
		int no = req.has("currPage") ? num(req, "currPage") : num(req, "pageNo"), size = num(req, "pageSize");
		if (no < 1 || size < 1)
			return all;
		JsonArray r = new JsonArray();
		for (int i = (no - 1) * size; i < all.size() && i < no * size; i++)
			r.add(all.get(i));
		return r;
	}

	private static int num(JsonObject o, String key) {
		try {
			return Integer.parseInt(o.get(key).getAsString().trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private void serve(HttpExchange ex) {
		int status = 200;
		String body = null;
		byte[] image = null;
		try {
			Req req = parse(ex);
			Image img = images.get(req.path);
			Api api = routes.get(req.path + "#" + req.method);
			if (api == null)
				api = routes.get(req.path);
			if (img != null) {
				synchronized (this) {
					image = img.handle(req);
				}
			} else if (api == null) {
				status = 404;
				body = "no such method: " + req.path + (req.method == null ? "" : " " + req.method);
				System.err.println("backend stand-in: " + body);
			} else {
				synchronized (this) {
					body = api.handle(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = "error: " + e;
		}
		try {
			byte[] out = image != null ? image : body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", image != null ? java.net.URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath())
					: (status != 200 ? "text/plain" : body != null && body.startsWith("<html") ? "text/html" : "application/json") + "; charset=UTF-8");
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ex.close();
	}

	private static Req parse(HttpExchange ex) throws Exception {
		Req req = new Req();
		req.path = ex.getRequestURI().getPath();
		fields(ex.getRequestURI().getRawQuery(), req);
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			body = buf.toByteArray();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/"))
			multipart(body, type, req);
		else
			fields(new String(body, StandardCharsets.ISO_8859_1), req);
		req.method = req.form.get("method");
		if (req.form.containsKey("json")) {
			try {
				JsonElement e = JsonParser.parseString(req.form.get("json"));
				if (e.isJsonObject())
					req.json = e.getAsJsonObject();
			} catch (Exception e) {
				// not JSON: json stays {}
			}
		}
		return req;
	}

	/** form-urlencoded fields, UTF-8 */
	private static void fields(String s, Req req) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			req.form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: parts with a filename go to files, the others to form (UTF-8) */
	private static void multipart(byte[] body, String type, Req req) {
		String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		// ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back into bytes
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("\r?\n?--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h);
			byte[] content = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
			String name = attr(head, "name");
			if (name == null)
				continue;
			if (attr(head, "filename") != null)
				req.files.put(name, content);
			else
				req.form.put(name, new String(content, StandardCharsets.UTF_8));
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
	}
}
