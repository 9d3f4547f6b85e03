package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;

/**
 * Stand-in for the weather API (GET http://api.calendar.example/api/getWeather/?city=NAME): builds the
 * answer that model/WeatherInfo parses (is_succ, today, yesterday, forecast of 14 days from tomorrow) from
 * stubs/data/weather/cities.json, dated from this machine's clock; is_succ false for a city the file
 * doesn't hold.
 */
public final class WeatherApi {
    private WeatherApi() {
    }

    public static void register() {
        StubServer.route("api.calendar.example", "/api/getWeather/", WeatherApi::answer);
    }

    static StubServer.Response answer(StubServer.Request request) throws IOException {
        byte[] file = StubServer.data("weather/cities.json");
        JsonObject data = JsonParser.parseString(new String(file, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject city = data.getAsJsonObject("cities").getAsJsonObject(String.valueOf(request.query.get("city")));
        JsonObject out = new JsonObject();
        out.addProperty("is_succ", city != null);
        if (city == null) {
            out.addProperty("message", "unknown city");
            return StubServer.Response.json(out.toString());
        }
        JsonArray days = city.getAsJsonArray("days");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        JsonArray forecast = new JsonArray();
        for (int i = 0; i < days.size(); i++) {
            JsonObject entry = entry(days.get(i).getAsJsonArray(), city, data.getAsJsonObject("notice"), day);
            if (i == 0) out.add("yesterday", entry);
            else if (i > 1) forecast.add(entry);
            if (i == 1) {
                JsonArray today = days.get(1).getAsJsonArray();
                int aqi = today.get(5).getAsInt();
                for (String key : new String[]{"shidu", "ganmao"}) entry.add(key, city.get(key));
                entry.addProperty("pm25", city.get("pm25").getAsDouble());
                entry.addProperty("pm10", city.get("pm10").getAsDouble());
                entry.addProperty("quality", aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : "中度污染");
                entry.addProperty("wendu", String.valueOf((today.get(1).getAsInt() + today.get(2).getAsInt()) / 2));
                out.add("today", entry.deepCopy());
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        out.add("forecast", forecast);
        return StubServer.Response.json(out.toString());
    }

    /** One day from [type, high, low, wind direction, wind force, aqi]. */
    private static JsonObject entry(JsonArray d, JsonObject city, JsonObject notices, Calendar day) {
        String type = d.get(0).getAsString();
        JsonObject e = new JsonObject();
        e.addProperty("date", day.get(Calendar.DAY_OF_MONTH) + "日星期" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1));
        e.addProperty("type", type);
        e.addProperty("high", "高温 " + d.get(1).getAsInt() + ".0℃");
        e.addProperty("low", "低温 " + d.get(2).getAsInt() + ".0℃");
        e.addProperty("fx", d.get(3).getAsString());
        e.addProperty("fl", d.get(4).getAsString());
        e.addProperty("aqi", d.get(5).getAsDouble());
        e.add("sunrise", city.get("sunrise"));
        e.add("sunset", city.get("sunset"));
        String notice = notices.get("晴").getAsString();
        for (Map.Entry<String, JsonElement> n : notices.entrySet()) {
            if (type.contains(n.getKey())) notice = n.getValue().getAsString();
        }
        e.addProperty("notice", notice);
        return e;
    }
}
