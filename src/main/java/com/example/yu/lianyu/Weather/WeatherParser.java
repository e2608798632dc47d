/*
 * Parses a weather service JSON response and writes its fields into the shared WeatherData
 * singleton. parseWeather reads the first element of the "HeWeather data service 3.0" array and
 * fills air quality, current conditions, daily and hourly forecasts and suggestion lists,
 * returning true only if it reaches the end. The daily loop turns each forecast date into a
 * weekday label with strToDate and getWeekStr, and compares it with getWeeknow to mark the current
 * day. Each WeatherData list is cleared just before it is refilled, so a failure partway leaves
 * earlier sections updated and later ones holding the previous response's data.
 */
package com.example.yu.lianyu.Weather;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Access and parse the weather data, and stored in the WeatherData
 */

public class WeatherParser {

    /**
     * Returns false when the response lacks what the weather tab shows; what was parsed before the
     * failure stays in WeatherData.
     */
    public boolean parseWeather(String weatherdata) {
        // All results go into this one shared instance rather than a returned object, so callers
        // read WeatherData after a true result.
        WeatherData mWeatherData = WeatherData.getInstace();
        JSONTokener jsonTokener = new JSONTokener(weatherdata);
        try {
            // If the top-level value is not an object, the cast throws ClassCastException, which
            // the generic catch below turns into a false result; an empty array makes get(0) throw
            // JSONException.
            JSONObject json_weather = (JSONObject) ((JSONObject) jsonTokener.nextValue()).getJSONArray("HeWeather data service 3.0").get(0);

            mWeatherData.aqi.clear();
            // The nested try lets a response without a complete aqi.city block still parse the
            // rest; aqi then keeps whichever pollutant values were added before the missing key.
            try {
                JSONObject aqi_city = json_weather.getJSONObject("aqi").getJSONObject("city");
                mWeatherData.setQuality(aqi_city.getString("qlty"));
                mWeatherData.setAirAqi(aqi_city.getString("aqi"));
                // List positions follow this fixed order: 0 co, 1 pm25, 2 no2, 3 pm10, 4 o3, 5
                // so2.
                mWeatherData.aqi.add(aqi_city.getString("co"));
                mWeatherData.aqi.add(aqi_city.getString("pm25"));
                mWeatherData.aqi.add(aqi_city.getString("no2"));
                mWeatherData.aqi.add(aqi_city.getString("pm10"));
                mWeatherData.aqi.add(aqi_city.getString("o3"));
                mWeatherData.aqi.add(aqi_city.getString("so2"));
            } catch (Exception e) {
                e.printStackTrace();
                // Records the literal text "null" for pm25 after any failure in the air quality
                // block.
                mWeatherData.setPm25("null");
            }

            // Unlike air quality, these keys are required: a missing one throws and ends the parse
            // with false.
            mWeatherData.setCity(json_weather.getJSONObject("basic").getString("city"));
            mWeatherData.setTimestamp(json_weather.getJSONObject("basic").getJSONObject("update").getString("loc"));
            mWeatherData.setWeather(json_weather.getJSONObject("now").getJSONObject("cond").getString("txt"));
            mWeatherData.setCode(json_weather.getJSONObject("now").getJSONObject("cond").getString("code"));
            mWeatherData.setWet(json_weather.getJSONObject("now").getString("hum"));
            mWeatherData.setTemperature(json_weather.getJSONObject("now").getString("tmp"));

            JSONArray daily_forecast = json_weather.getJSONArray("daily_forecast");
            String weekNow = getWeeknow();
            DailyForecast dailyForecast;
            mWeatherData.dailyForecasts.clear();
            for (int i = 0; i < daily_forecast.length(); i++) {
                dailyForecast = new DailyForecast();
                // The weekday of each forecast date is compared with the current weekday; on a
                // Wednesday, that day's entry is labelled "今天" (today) and the next one "星期四".
                if (weekNow.equals(getWeekStr(strToDate(daily_forecast.getJSONObject(i).getString("date"))))) {

                    dailyForecast.date = "今天";
                } else {

                    ///获得星期
                    dailyForecast.date = getWeekStr(strToDate(daily_forecast.getJSONObject(i).getString("date")));

                }

                // Any missing key in an entry aborts the whole parse, leaving dailyForecasts
                // holding only the entries before it.
                dailyForecast.hum = daily_forecast.getJSONObject(i).getString("hum");
                dailyForecast.sc = daily_forecast.getJSONObject(i).getJSONObject("wind").getString("sc");
                dailyForecast.temp_max = daily_forecast.getJSONObject(i).getJSONObject("tmp").getString("max");
                dailyForecast.temp_min = daily_forecast.getJSONObject(i).getJSONObject("tmp").getString("min");
                dailyForecast.txt_d = daily_forecast.getJSONObject(i).getJSONObject("cond").getString("txt_d");
                dailyForecast.txt_n = daily_forecast.getJSONObject(i).getJSONObject("cond").getString("txt_n");
                dailyForecast.code_d = daily_forecast.getJSONObject(i).getJSONObject("cond").getString("code_d");


                mWeatherData.dailyForecasts.add(dailyForecast);
            }

            // Hourly entries keep the date string as received, without the weekday conversion used
            // for daily entries.
            JSONArray hourly_forecast = json_weather.getJSONArray("hourly_forecast");
            HourlyForecast hourlyForecast;
            mWeatherData.hourlyForecasts.clear();
            for (int j = 0; j < hourly_forecast.length(); j++) {
                hourlyForecast = new HourlyForecast();
                hourlyForecast.date = hourly_forecast.getJSONObject(j).getString("date");
                hourlyForecast.tmp = hourly_forecast.getJSONObject(j).getString("tmp");
                hourlyForecast.wind = hourly_forecast.getJSONObject(j).getJSONObject("wind").getString("sc");
                mWeatherData.hourlyForecasts.add(hourlyForecast);
            }


            JSONObject json_suggestion = json_weather.getJSONObject("suggestion");
            // brf and txt each receive seven entries in the order comf, cw, drsg, flu, sport,
            // trav, uv, so index i in one pairs with index i in the other.
            mWeatherData.brf.clear();
            mWeatherData.brf.add(json_suggestion.getJSONObject("comf").getString("brf"));
            mWeatherData.brf.add(json_suggestion.getJSONObject("cw").getString("brf"));
            mWeatherData.brf.add(json_suggestion.getJSONObject("drsg").getString("brf"));
            mWeatherData.brf.add(json_suggestion.getJSONObject("flu").getString("brf"));
            mWeatherData.brf.add(json_suggestion.getJSONObject("sport").getString("brf"));
            // The check is against the four-letter text "null", and its replacement "无" (none)
            // keeps index 5 filled so later indexes stay aligned.
            if (!json_suggestion.getJSONObject("trav").getString("brf").equals("null"))  //judge whether null
                mWeatherData.brf.add(json_suggestion.getJSONObject("trav").getString("brf"));
            else
                mWeatherData.brf.add("无");
            mWeatherData.brf.add(json_suggestion.getJSONObject("uv").getString("brf"));

            // Same key order as brf, with the same "null" replacement for trav.
            mWeatherData.txt.clear();
            mWeatherData.txt.add(json_suggestion.getJSONObject("comf").getString("txt"));
            mWeatherData.txt.add(json_suggestion.getJSONObject("cw").getString("txt"));
            mWeatherData.txt.add(json_suggestion.getJSONObject("drsg").getString("txt"));
            mWeatherData.txt.add(json_suggestion.getJSONObject("flu").getString("txt"));
            mWeatherData.txt.add(json_suggestion.getJSONObject("sport").getString("txt"));
            if (!json_suggestion.getJSONObject("trav").getString("txt").equals("null"))
                mWeatherData.txt.add(json_suggestion.getJSONObject("trav").getString("txt"));
            else
                mWeatherData.txt.add("无");
            mWeatherData.txt.add(json_suggestion.getJSONObject("uv").getString("txt"));
            // Reached only when every required section parsed without an exception.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above, JSON or otherwise, ends here after its stack trace is printed.
        return false;
    }

    public String getWeeknow() {
        Calendar c = Calendar.getInstance();
        // The weekday is taken in the GMT+8 offset, whatever the device's own time zone is.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        // Calendar numbers days 1 = Sunday through 7 = Saturday; for example 4 maps to "三", giving
        // "星期三".
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = "日";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return "星期" + mWay;
    }

    /**
     * get the week string
     *
     * @param sdate Date
     * @return week string
     */
    public static String getWeekStr(Date sdate) {
        String str = "";
        Calendar c = Calendar.getInstance();
        c.setTime(sdate);
        //    which day in week
        int i = c.get(Calendar.DAY_OF_WEEK);
        if (1 == i) {
            str = "星期日";
        } else if (2 == i) {
            str = "星期一";
        } else if (3 == i) {
            str = "星期二";
        } else if (4 == i) {
            str = "星期三";
        } else if (5 == i) {
            str = "星期四";
        } else if (6 == i) {
            str = "星期五";
        } else if (7 == i) {
            str = "星期六";
        }
        return str;
    }

    /**
     *  transfer String to Date
     * @param strdate date in yyyy-MM-dd format
     * @return the parsed date, or null if it cannot be parsed
     */
    public Date strToDate(String strdate) {
        // A new formatter is built on every call, so no formatter state is shared between calls.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date strtodate = null;
        try {
            strtodate = formatter.parse(strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Prints the result to standard output on every call, including "null" when parsing
        // failed.
        System.out.println("date:" + strtodate);
        return strtodate;
    }
}
