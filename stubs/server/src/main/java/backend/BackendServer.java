package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * 后台服务的替身：绑在 127.0.0.1 上的 HTTP 服务。应用把它当作 HTTP 代理，
 * 所以请求行带着完整的地址（http://api.server.example/sm/...）；这里不看主机，
 * 只按 /sm/ 之后的路径和 doAction 分派给 {@link Backend}。
 */
public class BackendServer {

	private final HttpServer server;
	private final ExecutorService pool;
	private final Backend backend;
	private static byte[] placeholderPng;

	private BackendServer(HttpServer server, ExecutorService pool, Backend backend) {
		this.server = server;
		this.pool = pool;
		this.backend = backend;
	}

	/** port 0 = a free port */
	public static BackendServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			BackendServer s = new BackendServer(http, pool, new Backend());
			http.createContext("/", s::handle);
			http.setExecutor(pool);
			http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] a) {
		BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
		System.out.println(s.port());
	}

	// ---------- 给测试用：不走 HTTP 直接看服务器的数据 ----------

	/** 用户的金币（totalPoints − hadUsePoints），没有这个用户时为 -1 */
	public int gold(int userId) {
		return backend.gold(userId);
	}

	public int goldByPhone(String telephone) {
		JsonObject u = backend.userByPhone(telephone);
		return u == null ? -1 : backend.gold(u.get("userId").getAsInt());
	}

	/** 用户记录的副本（含算出的计数），没有时为 null */
	public JsonObject user(int userId) {
		return backend.user(userId);
	}

	public JsonObject userByPhone(String telephone) {
		return backend.userByPhone(telephone);
	}

	/** 某张表的全部记录（副本），表名见 {@link Backend#TABLES} */
	public List<JsonObject> table(String name) {
		return backend.table(name);
	}

	/** 上传后存下的字节，path 是上传时回给应用的路径 */
	public byte[] upload(String path) {
		return backend.upload(path);
	}

	/** 充值平台的到账通知：把这笔充值单记为已付并加金币（应用里的支付替身永远不付） */
	public boolean payRecharge(String orderId) {
		return backend.payRecharge(orderId);
	}

	/** 运势按这一天算，不跟着今天走（reset 后又跟着今天） */
	public void fortuneDay(LocalDate day) {
		backend.fortuneDay(day);
	}

	/** 回到 seed.json 的初始数据 */
	public void reset() {
		backend.reset();
	}

	// ---------- HTTP ----------

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			if ("CONNECT".equals(method)) {
				send(ex, 405, "text/plain", new byte[0]);
				return;
			}
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null ? "/" : URLDecoder.decode(uri.getRawPath(), "UTF-8");
			path = path.replaceAll("/{2,}", "/");
			if (path.startsWith("/sm/")) {
				path = path.substring(4);
			} else if (path.startsWith("/")) {
				path = path.substring(1);
			}
			Req r = new Req(path);
			r.addQuery(uri.getRawQuery());
			if (!"GET".equals(method) && !"HEAD".equals(method)) {
				r.addBody(ex.getRequestHeaders().getFirst("Content-Type"), Req.readAll(ex.getRequestBody()));
			}
			route(ex, r);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private void route(HttpExchange ex, Req r) throws IOException {
		String path = r.path;
		if (path.startsWith("media/")) {
			String name = path.substring(6);
			byte[] stored = backend.upload(name);
			if (stored == null) {
				stored = backend.upload(name.replace("_hd.", "."));
			}
			if (stored != null) {
				send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", stored);
			} else if (name.endsWith(".htm") || name.endsWith(".html")) {
				send(ex, 200, "text/html;charset=UTF-8", page(name).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "image/png", placeholderPng());
			}
			return;
		}
		if (path.startsWith("selfhtml/")) {
			send(ex, 200, "text/html;charset=UTF-8", page(backend.selfTestName(path.substring(9))).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if ("downloadUpdateFile".equals(r.p("doAction"))) {
			// 一个空的 zip（apk 也是 zip）
			byte[] apk = new byte[22];
			apk[0] = 'P';
			apk[1] = 'K';
			apk[2] = 5;
			apk[3] = 6;
			send(ex, 200, "application/vnd.android.package-archive", apk);
			return;
		}
		String reply = backend.handle(r);
		if (reply == null) {
			send(ex, 404, "text/plain;charset=UTF-8", new byte[0]);
			return;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		if ("1".equals(r.p("is_zip"))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(out);
			gz.write(body);
			gz.close();
			body = out.toByteArray();
		}
		String t = reply.trim();
		send(ex, 200, (t.startsWith("{") || t.startsWith("[") ? "application/json" : "text/plain") + ";charset=UTF-8", body);
	}

	private static String page(String title) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3></body></html>";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static synchronized byte[] placeholderPng() throws IOException {
		if (placeholderPng == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xE8, 0xD5, 0xB0));
			g.fillRect(0, 0, 64, 64);
			g.setColor(new Color(0xB0, 0x40, 0x40));
			g.fillOval(16, 16, 32, 32);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			placeholderPng = out.toByteArray();
		}
		return placeholderPng;
	}
}
