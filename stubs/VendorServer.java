// Stand-in for the vendor's web server (download.php), which cannot be reached from here.
// The program reaches it through the JVM's proxy settings (-Dhttp.proxyHost/-Dhttp.proxyPort),
// so every request line carries the whole URL. It deciphers rqst (XTEA under the program's key,
// as myServerRequestString writes it), serves the data files in the folder it is given and
// appends what the program reports (status reports, firmware completions) to a log file.
// Run: java VendorServer.java PORT DATA_FOLDER LOG_FILE
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class VendorServer {
	static final int[] KEY = {0x5C475971, 0xD245E6E5, 0xC332D4B2, 0x477A7D2D};
	static Path data;
	static Path log;

	public static void main(String[] args) throws IOException {
		data = Paths.get(args[1]);
		log = Paths.get(args[2]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", VendorServer::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		int status = 200;
		byte[] body;
		try {
			int[] v = decipher(query.get("rqst"));
			String msg = query.get("msg");
			String gyro = String.format("serial=%d auth=%X firmware=%04X loader=%04X map=%d app=%04X pid=%04X",
					v[2], v[3], v[4] >>> 16, v[4] & 0xFFFF, v[1] & 0xFFFF, v[0] & 0xFFFF, v[1] >>> 16);
			switch (v[0] >>> 16) {
				case 0: body = file("firmware-list.txt"); break;
				case 1: body = file("firmware/" + msg); break;
				case 2: body = file(msg == null ? "presets.txt" : "presets/" + msg); break;
				case 3: body = file("message.txt"); break;
				case 4: body = keep("status " + gyro + " report=" + msg); break;
				case 5: body = keep("firmware-complete " + gyro); break;
				default: throw new IllegalArgumentException("unknown request");
			}
		} catch (RuntimeException | IOException e) {
			status = 404;
			body = ("ERROR " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] file(String name) throws IOException {
		if (name == null || name.contains("..")) {
			throw new IOException("no such file");
		}
		return Files.readAllBytes(data.resolve(name));
	}

	static synchronized byte[] keep(String line) throws IOException {
		Files.write(log, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return "OK".getBytes(StandardCharsets.UTF_8);
	}

	// rqst: hex of 64-bit XTEA blocks (32 cycles)
	static int[] decipher(String hex) {
		int[] v = new int[hex.length() / 8];
		for (int i = 0; i < v.length; i++) {
			v[i] = (int) Long.parseLong(hex.substring(i * 8, i * 8 + 8), 16);
		}
		for (int i = 0; i + 1 < v.length; i += 2) {
			int v0 = v[i], v1 = v[i + 1], delta = 0x9E3779B9, sum = delta * 32;
			for (int n = 0; n < 32; n++) {
				v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + KEY[(sum >>> 11) & 3]);
				sum -= delta;
				v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + KEY[sum & 3]);
			}
			v[i] = v0;
			v[i + 1] = v1;
		}
		return v;
	}
}
