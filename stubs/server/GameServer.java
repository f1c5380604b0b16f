/*
 * Stand-in for the game server, for local runs and tests only; it is not part of the app.
 *
 * A plain HTTP server (com.sun.net.httpserver) bound to 127.0.0.1 that answers every request the
 * client sends, in the JSON shapes of the com.LordeNex *Response classes ({"data":[...]}). The
 * game's state (players, the session, quest items incl. placed sandbags, zones, messages, GCM
 * registration ids) is kept in memory, seeded on each start from stubs/server/seed.json (or the
 * file named by the system property flood.seed). Nothing is written back to the seed file.
 *
 * Endpoints (all GET):
 *   /session.php?time=T&fbid=F        current session; a finished one is replaced by a new one
 *                                     started at T for F
 *   /session.php?tutorialStatus       current session, whose "ready" counts finished tutorials
 *   /restful.php                      all players (seed order)
 *   /restful.php?from=A&to=B          gift: B gets 5 sandbags
 *   /restful.php?action=NAME&...      the HTTPHandler calls, plus the lists quests, zones and
 *                                     leaderboard (players by points, highest first)
 *   /getmessage.php?fbid=F            messages sent to F
 *   /register.php?regId=R             stores a GCM registration id
 *   /<id>/picture                     a placeholder PNG
 * A missing or malformed parameter gives 400, an unknown player/quest/zone/session id 404.
 *
 * Run: java -cp <classes>:<gson.jar> server.GameServer [port]   (or -Dflood.port=...; default 8642)
 * In-process: int port = GameServer.start(0); ... GameServer.stop();
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * handle turns each request into a status and a body. Picture paths get the PNG made once in
 * start; every other path is parsed by parseQuery and passed by route to a per-endpoint method
 * while the class lock is held, and Gson serializes the map that data returns. All endpoints read
 * and change the one static State, which start loads from the seed, so a second start needs stop
 * first. A Failure thrown below sends its own status as plain text, any other RuntimeException
 * becomes 500, and new message and quest ids are one above the largest stored id.
 */
public class GameServer {

	public static final int DEFAULT_PORT = 8642;

	/** Records with the field names the client's holder classes read. */
	static class Player {
		String playerid = "";
		String sandbags = "";
		String points = "";
		String fbid = "";
		String questsComp = "";
		String name = "";
		String lat = "";
		String longi = "";
		String online = "";
	}

	static class Session {
		String id = "";
		String fbid = "";
		String floodProtectionScore = "";
		String timeStarted = "";
		String finished = "";
		String extraEvacTime = "";
		String ready = "";
		String numOfDeaths = "";
	}

	static class Quest {
		String type = "";
		String completed = "";
		String longitude = "";
		String questid = "";
		String latitude = "";
		String taggedby = "";
		String distancescore = "";
		String finalscore = "";
		String waterlevel = "";
	}

	static class Zone {
		String zoneid = "";
		String npcfound = "";
		String notified = "";
	}

	static class Message {
		String date = "";
		String messageID = "";
		String playerID = "";
		String fromID = "";
		String fromName = "";
		String text = "";
		String subject = "";
		String read = "";
	}

	static class Registration {
		String regId = "";
	}

	/** The seed file's layout, also the whole in-memory state. */
	static class State {
		List<Player> players = new ArrayList<Player>();
		Session session = new Session();
		List<Quest> quests = new ArrayList<Quest>();
		List<Zone> zones = new ArrayList<Zone>();
		List<Message> messages = new ArrayList<Message>();
		List<Registration> registrations = new ArrayList<Registration>();
	}

	/** Ends a request with the given status and a plain-text reason. */
	static class Failure extends RuntimeException {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static final Gson gson = new Gson();
	private static HttpServer server;
	private static State state;
	private static byte[] picture;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.getInteger("flood.port", DEFAULT_PORT);
		int bound = start(port);
		System.out.println("Game server stand-in listening on http://127.0.0.1:" + bound + "/");
	}

	/** Loads the seed and starts serving; port 0 picks a free port. Returns the bound port. */
	public static synchronized int start(int port) throws IOException {
		if (server != null) {
			throw new IllegalStateException("already started");
		}
		state = loadSeed();
		picture = makePicture();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", GameServer::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static State loadSeed() throws IOException {
		String path = System.getProperty("flood.seed", "stubs/server/seed.json");
		try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			State seeded = gson.fromJson(reader, State.class);
			State fresh = new State();
			if (seeded.players != null) fresh.players = seeded.players;
			if (seeded.session != null) fresh.session = seeded.session;
			if (seeded.quests != null) fresh.quests = seeded.quests;
			if (seeded.zones != null) fresh.zones = seeded.zones;
			if (seeded.messages != null) fresh.messages = seeded.messages;
			if (seeded.registrations != null) fresh.registrations = seeded.registrations;
			return fresh;
		}
	}

	static byte[] makePicture() throws IOException {
		BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(0x33, 0x66, 0x99).getRGB();
		for (int x = 0; x < 50; x++) {
			for (int y = 0; y < 50; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void handle(HttpExchange exchange) throws IOException {
		String requestLine = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
				+ exchange.getProtocol();
		int status;
		byte[] body;
		String contentType = "application/json; charset=utf-8";
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if (path.matches("/[^/]+/picture")) {
				body = picture;
				contentType = "image/png";
			} else {
				Object answer;
				synchronized (GameServer.class) {
					answer = route(path, query);
				}
				body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
			status = 200;
		} catch (Failure f) {
			status = f.status;
			body = (f.getMessage() + "\n").getBytes(StandardCharsets.UTF_8);
			contentType = "text/plain; charset=utf-8";
		} catch (RuntimeException e) {
			status = 500;
			body = (e + "\n").getBytes(StandardCharsets.UTF_8);
			contentType = "text/plain; charset=utf-8";
		}
		System.out.println(requestLine + " -> " + status);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (rawQuery == null || rawQuery.isEmpty()) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				throw new Failure(400, "malformed query: " + pair);
			}
		}
		return query;
	}

	static Object route(String path, Map<String, String> q) {
		switch (path) {
		case "/session.php":
			return session(q);
		case "/restful.php":
			return restful(q);
		case "/getmessage.php":
			return inbox(need(q, "fbid"));
		case "/register.php":
			return register(need(q, "regId"));
		default:
			throw new Failure(404, "no such endpoint: " + path);
		}
	}

	// ---- session.php ----

	static Object session(Map<String, String> q) {
		if (q.containsKey("tutorialStatus")) {
			return data(state.session);
		}
		long time = needLong(q, "time");
		String fbid = need(q, "fbid");
		Session s = state.session;
		if ("1".equals(s.finished)) {
			Session next = new Session();
			next.id = Integer.toString(Integer.parseInt(s.id) + 1);
			next.fbid = fbid;
			next.floodProtectionScore = "0";
			next.timeStarted = Long.toString(time);
			next.finished = "0";
			next.extraEvacTime = "0";
			next.ready = s.ready;
			next.numOfDeaths = "0";
			state.session = next;
		}
		return data(state.session);
	}

	// ---- restful.php ----

	static Object restful(Map<String, String> q) {
		if (!q.containsKey("action")) {
			if (q.containsKey("from") || q.containsKey("to")) {
				need(q, "from");
				Player to = player(need(q, "to"));
				to.sandbags = Integer.toString(Integer.parseInt(to.sandbags) + 5);
				return data(to);
			}
			return data(state.players);
		}
		String action = q.get("action");
		switch (action) {
		case "quests":
			return data(state.quests);
		case "zones":
			return data(state.zones);
		case "leaderboard": {
			List<Player> sorted = new ArrayList<Player>(state.players);
			Collections.sort(sorted, Comparator.comparingInt((Player p) -> Integer.parseInt(p.points)).reversed());
			return data(sorted);
		}
		case "finishSession": {
			Session s = sessionById(need(q, "sessionid"));
			s.finished = "1";
			return data(s);
		}
		case "tutorialFinished":
			state.session.ready = Integer.toString(Integer.parseInt(state.session.ready) + 1);
			return data(state.session);
		case "updatePlayerPosition": {
			Player p = player(need(q, "fbid"));
			String lat = Double.toString(needDouble(q, "lat"));
			String longi = Double.toString(needDouble(q, "longi"));
			String online = needFlag(q, "online");
			p.lat = lat;
			p.longi = longi;
			p.online = online;
			return data(p);
		}
		case "updatePlayerStatus": {
			Player p = player(need(q, "fbid"));
			p.online = needFlag(q, "online");
			return data(p);
		}
		case "sendMessage": {
			String from = need(q, "from");
			String to = need(q, "to");
			String text = need(q, "text");
			return data(addMessage(from, to, text));
		}
		case "sendMessageToAll": {
			String from = need(q, "from");
			String text = need(q, "text");
			List<Message> sent = new ArrayList<Message>();
			for (Player p : state.players) {
				if (!p.fbid.equals(from)) {
					sent.add(addMessage(from, p.fbid, text));
				}
			}
			return data(sent);
		}
		case "addPoints": {
			Player p = player(need(q, "fbid"));
			int points = needInt(q, "points");
			p.points = Integer.toString(Integer.parseInt(p.points) + points);
			return data(p);
		}
		case "updateQuest": {
			Quest quest = quest(need(q, "questid"));
			quest.completed = "1";
			return data(quest);
		}
		case "placeSandbag": {
			Quest sandbag = new Quest();
			sandbag.longitude = Double.toString(needDouble(q, "longitude"));
			sandbag.latitude = Double.toString(needDouble(q, "latitude"));
			sandbag.type = Integer.toString(needInt(q, "type"));
			sandbag.distancescore = Integer.toString(needInt(q, "score"));
			sandbag.finalscore = "0";
			sandbag.completed = "0";
			sandbag.questid = Integer.toString(nextQuestId());
			state.quests.add(sandbag);
			return data(sandbag);
		}
		case "updateSandbagScore": {
			Quest sandbag = quest(need(q, "questid"));
			sandbag.finalscore = Integer.toString(needInt(q, "score"));
			return data(sandbag);
		}
		case "incrementSandbags":
		case "decrementSandbags": {
			Player p = player(need(q, "fbid"));
			int change = action.equals("incrementSandbags") ? 5 : -5;
			p.sandbags = Integer.toString(Integer.parseInt(p.sandbags) + change);
			return data(p);
		}
		case "notifyZone": {
			Zone zone = zone(need(q, "zoneid"));
			zone.notified = Integer.toString(needInt(q, "notified"));
			return data(zone);
		}
		case "updateZone": {
			Zone zone = zone(need(q, "zoneid"));
			zone.npcfound = "1";
			return data(zone);
		}
		case "updateDeaths": {
			Session s = sessionById(need(q, "sessionid"));
			s.numOfDeaths = Integer.toString(Integer.parseInt(s.numOfDeaths) + 1);
			return data(s);
		}
		case "updateEvacTime": {
			Session s = sessionById(need(q, "sessionid"));
			s.extraEvacTime = Long.toString(needLong(q, "time"));
			return data(s);
		}
		case "updateFloodScore": {
			Session s = sessionById(need(q, "sessionid"));
			s.floodProtectionScore = Integer.toString(needInt(q, "score"));
			return data(s);
		}
		default:
			throw new Failure(400, "unknown action: " + action);
		}
	}

	// ---- getmessage.php / register.php ----

	static Object inbox(String fbid) {
		List<Message> inbox = new ArrayList<Message>();
		for (Message m : state.messages) {
			if (m.playerID.equals(fbid)) {
				inbox.add(m);
			}
		}
		return data(inbox);
	}

	static Object register(String regId) {
		Registration r = new Registration();
		r.regId = regId;
		state.registrations.add(r);
		return data(r);
	}

	// ---- helpers ----

	static Message addMessage(String from, String to, String text) {
		int max = 0;
		for (Message m : state.messages) {
			max = Math.max(max, Integer.parseInt(m.messageID));
		}
		Message m = new Message();
		m.messageID = Integer.toString(max + 1);
		m.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		m.playerID = to;
		m.fromID = from;
		for (Player p : state.players) {
			if (p.fbid.equals(from)) {
				m.fromName = p.name;
			}
		}
		m.text = text;
		m.read = "0";
		state.messages.add(m);
		return m;
	}

	static int nextQuestId() {
		int max = 0;
		for (Quest quest : state.quests) {
			max = Math.max(max, Integer.parseInt(quest.questid));
		}
		return max + 1;
	}

	static Player player(String fbid) {
		for (Player p : state.players) {
			if (p.fbid.equals(fbid)) return p;
		}
		throw new Failure(404, "no player with fbid " + fbid);
	}

	static Quest quest(String questid) {
		for (Quest quest : state.quests) {
			if (quest.questid.equals(questid)) return quest;
		}
		throw new Failure(404, "no quest item with questid " + questid);
	}

	static Zone zone(String zoneid) {
		for (Zone zone : state.zones) {
			if (zone.zoneid.equals(zoneid)) return zone;
		}
		throw new Failure(404, "no zone with zoneid " + zoneid);
	}

	static Session sessionById(String sessionid) {
		if (state.session.id.equals(sessionid)) return state.session;
		throw new Failure(404, "no session with id " + sessionid);
	}

	static String need(Map<String, String> q, String key) {
		String value = q.get(key);
		if (value == null || value.isEmpty()) {
			throw new Failure(400, "missing parameter: " + key);
		}
		return value;
	}

	static int needInt(Map<String, String> q, String key) {
		try {
			return Integer.parseInt(need(q, key));
		} catch (NumberFormatException e) {
			throw new Failure(400, "not an integer: " + key);
		}
	}

	static long needLong(Map<String, String> q, String key) {
		try {
			return Long.parseLong(need(q, key));
		} catch (NumberFormatException e) {
			throw new Failure(400, "not an integer: " + key);
		}
	}

	static double needDouble(Map<String, String> q, String key) {
		try {
			return Double.parseDouble(need(q, key));
		} catch (NumberFormatException e) {
			throw new Failure(400, "not a number: " + key);
		}
	}

	static String needFlag(Map<String, String> q, String key) {
		String value = need(q, key);
		if (!value.equals("0") && !value.equals("1")) {
			throw new Failure(400, "not 0 or 1: " + key);
		}
		return value;
	}

	/** Wraps one record or a list as {"data":[...]}. */
	static Map<String, Object> data(Object record) {
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		if (record instanceof List) {
			response.put("data", record);
		} else {
			response.put("data", Collections.singletonList(record));
		}
		return response;
	}
}
