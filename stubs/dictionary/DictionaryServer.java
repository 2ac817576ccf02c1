package dictionary;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the dictionary server behind http://dictionary.example/dict/getmeaningandroid.php,
 * which can't be reached here. GET ...?word=W answers W's meaning as HTML, looked up in words.txt
 * beside this class (one "word TAB meaning" a line), or a plain not-found line.
 * Start: java -cp target/classes dictionary.DictionaryServer [port, 80 by default], with
 * dictionary.example mapped to 127.0.0.1.
 */
public class DictionaryServer {

	public static HttpServer start(int port) throws IOException {
		final Map<String, String> meanings = new HashMap<String, String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				DictionaryServer.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab > 0)
					meanings.put(line.substring(0, tab).toLowerCase(Locale.ROOT), line.substring(tab + 1));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dict/getmeaningandroid.php", exchange -> {
			String word = "";
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					if (pair.startsWith("word="))
						word = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
				}
			}
			String meaning = meanings.get(word.toLowerCase(Locale.ROOT));
			byte[] body = (meaning != null ? "<b>" + word + "</b><br>" + meaning : "No meaning found for " + word)
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}
}
