/*
 * Stand-in for the web services the plug-in calls, which can't be reached here: the Seoul and
 * Gyeonggi bus services (XML), the Seoul metro arrival service and the geocoding service (JSON).
 * One local HTTP server answers the paths the code calls; clients reach it as their HTTP proxy
 * (http.proxyHost/http.proxyPort), so the URLs in the code stay as they are. Every answer is
 * computed from the request, the clock and the small tables below, which match general.db's rows.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebServices {
	/** Seoul stops by arsId: route name, the stop's order on the route, minutes between buses. */
	static final Object[][] SEOUL_ROUTES = {
		{ "02006", "150", 30, 8 }, { "02006", "402", 25, 10 }, { "02006", "7017", 18, 12 },
		{ "01001", "100", 17, 9 }, { "01001", "7212", 20, 11 },
		{ "22010", "140", 40, 7 }, { "22010", "402", 48, 10 },
	};
	/** Gyeonggi stations by stationId: route id, minutes between buses. */
	static final Object[][] GYEONGGI_ROUTES = {
		{ "202000005", "200000115", 15 }, { "202000005", "234000026", 20 },
		{ "206000063", "204000046", 12 }, { "206000063", "204000047", 14 },
		{ "206000010", "204000046", 12 },
	};
	/** Metro stations by STATION_CD: terminal of direction 1, terminal of direction 2. */
	static final String[][] METRO = {
		{ "0222", "성수", "신도림" }, { "4307", "신사", "광교" }, { "0150", "청량리", "인천" },
		{ "0426", "당고개", "오이도" }, { "2736", "장암", "석남" }, { "0201", "성수", "신도림" },
	};
	/** Places: Korean name, English name, latitude, longitude, Korean address, English address. */
	static final Object[][] PLACES = {
		{ "서울특별시청", "Seoul City Hall", 37.5662952, 126.9779451, "대한민국 서울특별시 중구 세종대로 110", "110 Sejong-daero, Jung-gu, Seoul, South Korea" },
		{ "서울역", "Seoul Station", 37.554648, 126.97073, "대한민국 서울특별시 용산구 한강대로 405", "405 Hangang-daero, Yongsan-gu, Seoul, South Korea" },
		{ "강남역", "Gangnam Station", 37.497942, 127.027621, "대한민국 서울특별시 강남구 강남대로 396", "396 Gangnam-daero, Gangnam-gu, Seoul, South Korea" },
		{ "수원역", "Suwon Station", 37.265837, 126.999955, "대한민국 경기도 수원시 팔달구 덕영대로 924", "924 Deogyeong-daero, Paldal-gu, Suwon-si, Gyeonggi-do, South Korea" },
	};
	static final int SECONDS_PER_STOP = 90;
	static final String METRO_PATH = "/SearchArrivalInfoByIDService/";

	private final HttpServer server;

	private WebServices() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Starts the server and makes it the JVM's HTTP proxy. */
	public static WebServices start() throws IOException {
		WebServices services = new WebServices();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(services.server.getAddress().getPort()));
		return services;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> query = new HashMap<String, String>();
		if(uri.getRawQuery() != null)
			for(String pair : uri.getRawQuery().split("&")) {
				int equals = pair.indexOf('=');
				if(equals > 0) query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		String path = uri.getPath(), body;
		// No service key is read anywhere, including the key segment at the start of the metro
		// path, so every request is answered, while the real services return an error for a
		// missing or unregistered key.
		if(path.endsWith("/stationinfo/getStationByUid")) body = seoulStation(query.get("arsId"));
		else if(path.endsWith("/busarrivalservice/station")) body = gyeonggiStation(query.get("stationId"));
		else if(path.endsWith("/busarrivalservice")) body = gyeonggiArrival(query.get("stationId"), query.get("routeId"));
		else if(path.contains(METRO_PATH)) body = metro(path.substring(path.indexOf(METRO_PATH) + METRO_PATH.length()).split("/"));
		else if(path.endsWith("/geocode/json")) body = geocode(query);
		else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try(OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Seconds until the n-th next bus (0 = next) of a route running every minutes, phased by its name. */
	static int secondsUntil(String route, int minutes, int n) {
		int headway = minutes * 60;
		long now = System.currentTimeMillis() / 1000 + Math.abs(route.hashCode());
		return (int) (headway - now % headway) + n * headway;
	}

	static String seoulStation(String arsId) {
		StringBuilder items = new StringBuilder();
		for(Object[] route : SEOUL_ROUTES) {
			if(!route[0].equals(arsId)) continue;
			int staOrd = (Integer) route[2], t1 = secondsUntil((String) route[1], (Integer) route[3], 0), t2 = secondsUntil((String) route[1], (Integer) route[3], 1);
			// Each item carries only these six fields; the real Seoul service's items hold many
			// more, such as arrmsg1 and arrmsg2.
			items.append("<itemList><arsId>").append(arsId).append("</arsId><rtNm>").append(route[1])
					.append("</rtNm><sectOrd1>").append(Math.max(1, staOrd - t1 / SECONDS_PER_STOP))
					.append("</sectOrd1><sectOrd2>").append(Math.max(1, staOrd - t2 / SECONDS_PER_STOP))
					.append("</sectOrd2><staOrd>").append(staOrd).append("</staOrd><traTime1>").append(t1)
					.append("</traTime1><traTime2>").append(t2).append("</traTime2></itemList>");
		}
		String header = items.length() > 0 ? "<headerCd>0</headerCd><headerMsg>정상적으로 처리되었습니다.</headerMsg>"
				: "<headerCd>4</headerCd><headerMsg>결과가 없습니다.</headerMsg>";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceResult><msgHeader>" + header
				+ "</msgHeader><msgBody>" + items + "</msgBody></ServiceResult>";
	}

	static String gyeonggiItem(Object[] route) {
		String routeId = (String) route[1];
		int t1 = secondsUntil(routeId, (Integer) route[2], 0), t2 = secondsUntil(routeId, (Integer) route[2], 1);
		// The real Gyeonggi items also carry fields such as plateNo1 and remainSeatCnt1, which
		// this stub leaves out.
		return "<locationNo1>" + Math.max(1, t1 / SECONDS_PER_STOP) + "</locationNo1><locationNo2>" + t2 / SECONDS_PER_STOP
				+ "</locationNo2><predictTime1>" + Math.max(1, t1 / 60) + "</predictTime1><predictTime2>" + t2 / 60
				+ "</predictTime2><routeId>" + routeId + "</routeId><stationId>" + route[0] + "</stationId>";
	}

	static String gyeonggiStation(String stationId) {
		StringBuilder items = new StringBuilder();
		for(Object[] route : GYEONGGI_ROUTES)
			if(route[0].equals(stationId)) items.append("<busArrivalList>").append(gyeonggiItem(route)).append("</busArrivalList>");
		return gyeonggiResponse(items.toString());
	}

	static String gyeonggiArrival(String stationId, String routeId) {
		for(Object[] route : GYEONGGI_ROUTES)
			if(route[0].equals(stationId) && route[1].equals(routeId))
				return gyeonggiResponse("<busArrivalItem>" + gyeonggiItem(route) + "</busArrivalItem>");
		return gyeonggiResponse("");
	}

	static String gyeonggiResponse(String items) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><msgHeader><resultCode>" + (items.isEmpty() ? "4" : "0")
				+ "</resultCode></msgHeader>" + (items.isEmpty() ? "" : "<msgBody>" + items + "</msgBody>") + "</response>";
	}

	/** KEY/json/SearchArrivalInfoByIDService/first/last/STATION_CD/direction/day (1 weekday, 2 Saturday, 3 holiday). */
	static String metro(String[] args) {
		int first = Integer.parseInt(args[0]), last = Integer.parseInt(args[1]);
		int direction = Integer.parseInt(args[3]), headway = new int[] { 240, 360, 420 }[Integer.parseInt(args[4]) - 1];
		for(String[] station : METRO) {
			if(!station[0].equals(args[2])) continue;
			Calendar now = Calendar.getInstance();
			// the service day runs past midnight: its times go on from 24:00:00 until 2 a.m.
			int hour = now.get(Calendar.HOUR_OF_DAY), seconds = (hour < 2 ? hour + 24 : hour) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
			int arrive = seconds + headway - (seconds + station[0].hashCode() + direction * 100) % headway;
			StringBuilder rows = new StringBuilder();
			for(int i = first; i <= last; i++, arrive += headway)
				rows.append(i > first ? "," : "").append("{\"STATION_CD\":\"").append(station[0]).append("\",\"SUBWAYNAME\":\"")
						.append(station[direction]).append("\",\"ARRIVETIME\":\"").append(clock(arrive))
						.append("\",\"LEFTTIME\":\"").append(clock(arrive + 30)).append("\"}");
			return "{\"SearchArrivalInfoByIDService\":{\"list_total_count\":" + (last - first + 1)
					+ ",\"RESULT\":{\"CODE\":\"INFO-000\",\"MESSAGE\":\"정상 처리되었습니다\"},\"row\":[" + rows + "]}}";
		}
		return "{\"RESULT\":{\"CODE\":\"INFO-200\",\"MESSAGE\":\"해당하는 데이터가 없습니다.\"}}";
	}

	static String clock(int seconds) {
		return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** address=text: the places whose names or addresses hold it; latlng=lat,lng: places within 10 km, nearest first. */
	static String geocode(Map<String, String> query) {
		int language = "ko".equals(query.get("language")) ? 0 : 1;
		List<Object[]> found = new ArrayList<Object[]>();
		if(query.containsKey("address")) {
			String text = query.get("address").trim().toLowerCase(Locale.ROOT);
			for(Object[] place : PLACES)
				for(int i : new int[] { 0, 1, 4, 5 })
					if(!text.isEmpty() && ((String) place[i]).toLowerCase(Locale.ROOT).contains(text)) {
						found.add(place);
						break;
					}
		} else {
			String[] latlng = query.getOrDefault("latlng", "").split(",");
			if(latlng.length != 2) return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
			double lat = Double.parseDouble(latlng[0].trim()), lng = Double.parseDouble(latlng[1].trim());
			for(Object[] place : PLACES)
				if(distance(place, lat, lng) < 10) found.add(place);
			found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
		}
		StringBuilder results = new StringBuilder();
		// Each result carries only formatted_address and geometry.location, while Google's
		// geocoding results also hold address_components, place_id and types, and its reverse
		// lookup returns addresses at the point rather than the places within 10 km.
		for(Object[] place : found)
			results.append(results.length() > 0 ? "," : "").append("{\"formatted_address\":\"").append(place[4 + language])
					.append("\",\"geometry\":{\"location\":{\"lat\":").append(place[2]).append(",\"lng\":").append(place[3]).append("}}}");
		return "{\"results\":[" + results + "],\"status\":\"" + (found.isEmpty() ? "ZERO_RESULTS" : "OK") + "\"}";
	}

	/** Kilometres, flat-earth: enough for a city. */
	static double distance(Object[] place, double lat, double lng) {
		double dLat = ((Double) place[2] - lat) * 111, dLng = ((Double) place[3] - lng) * 111 * Math.cos(Math.toRadians(lat));
		return Math.sqrt(dLat * dLat + dLng * dLng);
	}
}
