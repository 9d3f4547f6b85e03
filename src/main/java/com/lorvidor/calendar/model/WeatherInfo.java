/*
 * Holds one day's weather readings as Strings and builds a small tree of them from JSON text.
 * getWeatherInfoByJSONString turns the "today" object into the root instance, then attaches a
 * "yesterday" instance through setYesterday and a list built from the "forecast" array through
 * setForecast. Only the root ends up with those two links filled; every child is built with the
 * same 16-argument constructor and has both links null. Numbers in the JSON are stored as text via
 * Double.toString.
 */
package com.lorvidor.calendar.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfo {

    private String aqi;             //AQI指数
    private String date;            //日期
    private String fl;              //风力
    /**
     * Filled only on the root instance the parser returns; the entries inside it have this field
     * null.
     */
    private ArrayList<WeatherInfo> forecast;
    private String fx;              //风向
    private String ganmao;
    private String high;            //最高温度
    private String low;             //最低温度
    private String notice;          //建议
    private String pm10;
    private String pm25;
    private String quality;
    private String shidu;
    private String sunrise;         //日出时间
    private String sunset;          //日落时间
    private String type;            //天气
    private String wendu;           //温度
    /**
     * Only the parser's root has this set, and the instance it points to has its own yesterday
     * left null.
     */
    private WeatherInfo yesterday;  //昨天

    /**
     * Leaves every field null, for callers that fill the object entirely through setters.
     */
    public WeatherInfo() {
    }

    /**
     * Throws JSONException as soon as any required object, array or key is missing or has the
     * wrong type, so a single absent field fails the whole parse and no partly built object is
     * returned.
     */
    public static WeatherInfo getWeatherInfoByJSONString(String jsonString) throws JSONException {
        // Null input yields null instead of an exception; text that is not a valid JSON object
        // instead throws JSONException from the JSONObject constructor.
        if (jsonString == null) {
            return null;
        }
        JSONObject rootObj = new JSONObject(jsonString);

        JSONObject todayObj = rootObj.getJSONObject("today");
        // getDouble followed by Double.toString turns a JSON 35 into "35.0" while 35.5 stays
        // "35.5"; pm10 and aqi go through the same step, so callers comparing against whole-number
        // text must expect the decimal part.
        String pm25 = Double.toString(todayObj.getDouble("pm25"));
        String pm10 = Double.toString(todayObj.getDouble("pm10"));
        String quality = todayObj.getString("quality");
        String shidu = todayObj.getString("shidu");
        String ganmao = todayObj.getString("ganmao");
        String wendu = todayObj.getString("wendu");
        String notice = todayObj.getString("notice");
        String fx = todayObj.getString("fx");
        String fl = todayObj.getString("fl");
        String high = todayObj.getString("high");
        String sunset = todayObj.getString("sunset");
        String low = todayObj.getString("low");
        String type = todayObj.getString("type");
        String date = todayObj.getString("date");
        String aqi = Double.toString(todayObj.getDouble("aqi"));
        String sunrise = todayObj.getString("sunrise");
        // The root is created with forecast and yesterday still null; the setters further down
        // fill them, so the object is complete only when the method returns.
        WeatherInfo weatherInfo = new WeatherInfo(pm25, pm10, quality, shidu, ganmao, wendu, notice, fx, fl, high, sunset, low, type, date, aqi, sunrise);

        // yesterday and forecast entries reuse today's pm25, pm10, quality, shidu, ganmao and wendu
        JSONObject yesterdayObj = rootObj.getJSONObject("yesterday");
        String notice2 = yesterdayObj.getString("notice");
        String fx2 = yesterdayObj.getString("fx");
        String fl2 = yesterdayObj.getString("fl");
        String high2 = yesterdayObj.getString("high");
        String sunset2 = yesterdayObj.getString("sunset");
        String low2 = yesterdayObj.getString("low");
        String type2 = yesterdayObj.getString("type");
        String date2 = yesterdayObj.getString("date");
        // Unlike pm25 and pm10, aqi is read from yesterday's own object, so root and yesterday can
        // differ in aqi while sharing the particulate values.
        String aqi2 = Double.toString(yesterdayObj.getDouble("aqi"));
        String sunrise2 = yesterdayObj.getString("sunrise");
        WeatherInfo weatherInfo2 = new WeatherInfo(pm25, pm10, quality, shidu, ganmao, wendu, notice2, fx2, fl2, high2, sunset2, low2, type2, date2, aqi2, sunrise2);
        // The yesterday instance keeps null forecast and null yesterday links of its own.
        weatherInfo.setYesterday(weatherInfo2);

        JSONObject itemObj;
        // An empty "forecast" array leaves this list empty, so after a successful parse
        // getForecast returns an empty list, never null.
        ArrayList<WeatherInfo> arrayList = new ArrayList<>();
        JSONArray forecastArray = rootObj.getJSONArray("forecast");
        // Entries are appended in array order, so index 0 of the result matches the first JSON
        // element.
        for (int i = 0; i < forecastArray.length(); i++) {
            itemObj = forecastArray.getJSONObject(i);
            String notice3 = itemObj.getString("notice");
            String fx3 = itemObj.getString("fx");
            String fl3 = itemObj.getString("fl");
            String high3 = itemObj.getString("high");
            String sunset3 = itemObj.getString("sunset");
            String low3 = itemObj.getString("low");
            String type3 = itemObj.getString("type");
            String date3 = itemObj.getString("date");
            // Each entry's aqi comes from its own JSON object, while the particulate and reading
            // fields repeat today's values.
            String aqi3 = Double.toString(itemObj.getDouble("aqi"));
            String sunrise3 = itemObj.getString("sunrise");
            // Each forecast entry, like yesterday, has null forecast and yesterday links.
            arrayList.add(new WeatherInfo(pm25, pm10, quality, shidu, ganmao, wendu, notice3, fx3, fl3, high3, sunset3, low3, type3, date3, aqi3, sunrise3));
        }
        // The list is stored by reference; it is the same list that getForecast later hands out.
        weatherInfo.setForecast(arrayList);
        return weatherInfo;
    }

    public String getAqi() {
        return this.aqi;
    }

    public String getDate() {
        return this.date;
    }

    public String getFl() {
        return this.fl;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object and
     * in every holder of it.
     */
    public ArrayList<WeatherInfo> getForecast() {
        return this.forecast;
    }

    public String getFx() {
        return this.fx;
    }

    public String getGanmao() {
        return this.ganmao;
    }

    public String getHigh() {
        return this.high;
    }

    public String getLow() {
        return this.low;
    }

    public String getNotice() {
        return this.notice;
    }

    public String getPm10() {
        return this.pm10;
    }

    public String getPm25() {
        return this.pm25;
    }

    public String getQuality() {
        return this.quality;
    }

    public String getShidu() {
        return this.shidu;
    }

    public String getSunrise() {
        return this.sunrise;
    }

    public String getSunset() {
        return this.sunset;
    }

    public String getType() {
        return this.type;
    }

    public String getWendu() {
        return this.wendu;
    }

    /**
     * Null on any instance not returned as the root of getWeatherInfoByJSONString, unless a caller
     * set it.
     */
    public WeatherInfo getYesterday() {
        return this.yesterday;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }

    /**
     * Stores the given list as is, without copying; passing null makes getForecast return null.
     */
    public void setForecast(ArrayList<WeatherInfo> forecast) {
        this.forecast = forecast;
    }

    public void setFx(String fx) {
        this.fx = fx;
    }

    public void setGanmao(String ganmao) {
        this.ganmao = ganmao;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setShidu(String shidu) {
        this.shidu = shidu;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWendu(String wendu) {
        this.wendu = wendu;
    }

    public void setYesterday(WeatherInfo yesterday) {
        this.yesterday = yesterday;
    }

    /**
     * Arguments come in a different order from the field declarations above, and all 16 are
     * Strings, so swapping two arguments still compiles and silently stores values in the wrong
     * fields. forecast and yesterday stay null.
     */
    public WeatherInfo(String pm25, String pm10, String quality, String shidu, String ganmao, String wendu, String notice, String fx, String fl, String high, String sunset, String low, String type, String date, String aqi, String sunrise) {
        this.pm25 = pm25;
        this.pm10 = pm10;
        this.quality = quality;
        this.shidu = shidu;
        this.ganmao = ganmao;
        this.wendu = wendu;
        this.notice = notice;
        this.fx = fx;
        this.fl = fl;
        this.high = high;
        this.sunset = sunset;
        this.low = low;
        this.type = type;
        this.date = date;
        this.aqi = aqi;
        this.sunrise = sunrise;
    }

    /**
     * Same as the 16-argument form plus the yesterday link; forecast stays null until setForecast
     * is called.
     */
    public WeatherInfo(String pm25, String pm10, String quality, String shidu, String ganmao, String wendu, String notice, String fx, String fl, String high, String sunset, String low, String type, String date, String aqi, String sunrise, WeatherInfo yesterday) {
        this.pm25 = pm25;
        this.pm10 = pm10;
        this.quality = quality;
        this.shidu = shidu;
        this.ganmao = ganmao;
        this.wendu = wendu;
        this.notice = notice;
        this.fx = fx;
        this.fl = fl;
        this.high = high;
        this.sunset = sunset;
        this.low = low;
        this.type = type;
        this.date = date;
        this.aqi = aqi;
        this.sunrise = sunrise;
        this.yesterday = yesterday;
    }

    /**
     * Fills every field; forecast comes before yesterday in the argument list, and the list is
     * stored as given, not copied.
     */
    public WeatherInfo(String pm25, String pm10, String quality, String shidu, String ganmao, String wendu, String notice, String fx, String fl, String high, String sunset, String low, String type, String date, String aqi, String sunrise, ArrayList<WeatherInfo> forecast, WeatherInfo yesterday) {
        this.pm25 = pm25;
        this.pm10 = pm10;
        this.quality = quality;
        this.shidu = shidu;
        this.ganmao = ganmao;
        this.wendu = wendu;
        this.notice = notice;
        this.fx = fx;
        this.fl = fl;
        this.high = high;
        this.sunset = sunset;
        this.low = low;
        this.type = type;
        this.date = date;
        this.aqi = aqi;
        this.sunrise = sunrise;
        this.forecast = forecast;
        this.yesterday = yesterday;
    }
}
