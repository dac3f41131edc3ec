// Stand-in for the app's web service (JDK only): answers the /soap/*.php feeds from a data file
// (stubs/events.txt), filtering for real, and keeps the events posted to newEvent.php in memory.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventServer {
	/** The fields newEvent.php refuses to do without. */
	static final String[] REQUIRED = { "datainizio", "datafine", "titolo", "orario", "descrizione", "ingresso",
			"idargomento", "idcategoria", "contatto", "telefono", "sede", "email_utente", "tipo_utente" };

	private String[] serials;
	private final Map<String, String[]> cities = new LinkedHashMap<>();
	private final List<String[]> categories = new ArrayList<>();
	private final List<String[]> groups = new ArrayList<>();
	/** id, first day, last day, city, category, group, title, entrance, lat, lng, time, place, address,
	 *  contact, phone, email, web, description; days as yyyy-MM-dd. */
	private final List<String[]> events = new ArrayList<>();
	private final List<String[]> comments = new ArrayList<>();

	public static EventServer start(int port, Path data) throws IOException {
		EventServer server = new EventServer();
		server.load(data);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/soap/", server::handle);
		http.start();
		return server;
	}

	/** Replaces everything held with the data file's records. */
	public synchronized void load(Path data) throws IOException {
		cities.clear();
		categories.clear();
		groups.clear();
		events.clear();
		comments.clear();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			String[] rest = Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
			case "serials": serials = rest; break;
			case "city": cities.put(f[1], rest); break;
			case "category": categories.add(rest); break;
			case "group": groups.add(rest); break;
			case "event":
				rest[1] = day(rest[1]);
				rest[2] = day(rest[2]);
				events.add(rest);
				break;
			case "comment":
				rest[2] = day(rest[2]);
				comments.add(rest);
				break;
			default: throw new IOException("unknown record: " + line);
			}
		}
	}

	private static String day(String offset) {
		return LocalDate.now().plusDays(Integer.parseInt(offset)).toString();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
		StringBuilder out = new StringBuilder();
		int status = 200;
		switch (path) {
		case "/soap/getSerials.php":
			out.append("<serials events=\"").append(serials[0]).append("\" cities=\"").append(serials[1])
					.append("\" categories=\"").append(serials[2]).append("\" groups=\"").append(serials[3]).append("\"/>");
			break;
		case "/soap/getCities.php":
			out.append("<cities>");
			for (Map.Entry<String, String[]> c : cities.entrySet()) {
				out.append("<city>").append(tag("id", c.getKey())).append(tag("city_name", c.getValue()[1]))
						.append(tag("lat", c.getValue()[2])).append(tag("lng", c.getValue()[3])).append("</city>");
			}
			out.append("</cities>");
			break;
		case "/soap/getEventCategories.php":
			out.append("<categories>");
			for (String[] c : categories) {
				out.append("<category>").append(tag("id", c[0])).append(tag("category_name", c[1]))
						.append(tag("category_short", c[2])).append("</category>");
			}
			out.append("</categories>");
			break;
		case "/soap/getEventGroups.php":
			out.append("<groups>");
			for (String[] g : groups) {
				out.append("<group>").append(tag("id", g[0])).append(tag("group_name", g[1])).append("</group>");
			}
			out.append("</groups>");
			break;
		case "/soap/getEventsList.php":
			if (q.get("from_date") == null || q.get("to_date") == null) {
				status = 400;
				out.append("from_date and to_date are required");
				break;
			}
			eventsList(out, q);
			break;
		case "/soap/getEvent.php":
			out.append("<events>");
			for (String[] e : events) {
				if (e[0].equals(q.get("id"))) {
					String[] at = place(e);
					out.append("<event>").append(tag("id", e[0])).append(tag("city", cities.get(e[3])[1]))
							.append(tag("category", name(categories, e[4]))).append(tag("title", e[6]))
							.append(tag("description", e[17])).append(tag("place", e[11])).append(tag("address", e[12]))
							.append(tag("time", e[10])).append(tag("entrance", e[7])).append(tag("contact", e[13]))
							.append(tag("phone", e[14])).append(tag("email", e[15])).append(tag("url", e[16]))
							.append(tag("start_date", e[1])).append(tag("end_date", e[2])).append(tag("lat", at[0]))
							.append(tag("lng", at[1])).append(tag("voto", vote(e[0]))).append("</event>");
				}
			}
			out.append("</events>");
			break;
		case "/soap/getComments.php":
			out.append("<comments>");
			for (String[] c : comments) {
				if (c[1].equals(q.get("id"))) {
					out.append("<comment>").append(tag("id", c[0])).append(tag("description", c[6]))
							.append(tag("name", c[3])).append(tag("email", c[4])).append(tag("vote", c[5]))
							.append(tag("date", c[2])).append("</comment>");
				}
			}
			out.append("</comments>");
			break;
		case "/soap/newEvent.php":
			Map<String, String> f = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			status = newEvent(f, out);
			break;
		default:
			status = 404;
			out.append("not found");
		}
		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", out.charAt(0) == '<' ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** The events that run on some day from from_date to to_date, filtered by category, city and the
	 *  words of srch; date is the first day they run in that window. */
	private void eventsList(StringBuilder out, Map<String, String> q) {
		String from = q.get("from_date"), to = q.get("to_date");
		String tomorrow = LocalDate.now().plusDays(1).toString();
		out.append("<events>");
		for (String[] e : events) {
			if (e[1].compareTo(to) > 0 || e[2].compareTo(from) < 0
					|| q.containsKey("category") && !e[4].equals(q.get("category"))
					|| q.containsKey("city") && !e[3].equals(q.get("city")) || !matches(e[6], q.get("srch"))) {
				continue;
			}
			String[] at = place(e);
			boolean runsTomorrow = e[1].compareTo(tomorrow) <= 0 && e[2].compareTo(tomorrow) >= 0;
			out.append("<event>").append(tag("id", e[0])).append(tag("date", e[1].compareTo(from) < 0 ? from : e[1]))
					.append(tag("city_id", e[3])).append(tag("city", cities.get(e[3])[1])).append(tag("category_id", e[4]))
					.append(tag("category", name(categories, e[4]))).append(tag("group_id", e[5]))
					.append(tag("title", e[6])).append(tag("entrance", e[7])).append(tag("lat", at[0]))
					.append(tag("lng", at[1])).append(tag("tomorrow", runsTomorrow ? "1" : "0")).append("</event>");
		}
		out.append("</events>");
	}

	private int newEvent(Map<String, String> f, StringBuilder out) {
		for (String field : REQUIRED) {
			if (f.get(field) == null || f.get(field).isEmpty()) {
				out.append("missing field: ").append(field);
				return 400;
			}
		}
		if (!cities.containsKey(f.get("idargomento")) || name(categories, f.get("idcategoria")) == null) {
			out.append("unknown city or category");
			return 400;
		}
		String id = String.valueOf(events.size() + 1);
		events.add(new String[] { id, f.get("datainizio"), f.get("datafine"), f.get("idargomento"), f.get("idcategoria"),
				"0", f.get("titolo"), f.get("ingresso"), "", "", f.get("orario"), f.get("sede"),
				f.getOrDefault("indirizzo", ""), f.get("contatto"), f.get("telefono"), f.getOrDefault("email", ""),
				f.getOrDefault("url", ""), f.get("descrizione") });
		// the events table changed: its serial moves on, so the app reloads it
		serials[0] = String.valueOf(Integer.parseInt(serials[0]) + 1);
		out.append("OK ").append(id);
		return 200;
	}

	/** The event's own coordinates, or its city's when it has none. */
	private String[] place(String[] e) {
		if (!e[8].isEmpty()) {
			return new String[] { e[8], e[9] };
		}
		String[] city = cities.get(e[3]);
		return new String[] { city[2], city[3] };
	}

	private static boolean matches(String title, String srch) {
		if (srch == null) {
			return true;
		}
		for (String word : srch.toLowerCase(Locale.ROOT).split("\\s+")) {
			if (!title.toLowerCase(Locale.ROOT).contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static String name(List<String[]> rows, String id) {
		for (String[] row : rows) {
			if (row[0].equals(id)) {
				return row[1];
			}
		}
		return null;
	}

	/** The average of the event's comment votes, 0 with none. */
	private String vote(String id) {
		int sum = 0, count = 0;
		for (String[] c : comments) {
			if (c[1].equals(id)) {
				sum += Integer.parseInt(c[5]);
				count++;
			}
		}
		return String.format(Locale.ROOT, "%.1f", count == 0 ? 0.0 : (double) sum / count);
	}

	private static String tag(String name, String value) {
		String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> pairs = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				pairs.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return pairs;
	}
}
