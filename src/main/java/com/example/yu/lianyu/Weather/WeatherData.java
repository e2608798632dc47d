/*
 * Keeps the app's weather data in one shared instance, created when the class loads. Any caller
 * gets it from getInstace, sets scalar values through setters, and reads them back through
 * getters. The lists are public and mutable, so every holder of the instance sees the same
 * contents. No method synchronizes, so the fields carry whatever the last caller wrote. The
 * forecast getters return the live lists, not copies.
 */
package com.example.yu.lianyu.Weather;

import java.util.ArrayList;

public class WeatherData {
	
	/*
	private   用于单例模式
	 */
	private static WeatherData mWeatherData = new WeatherData();
	
	/*
	 * 返回一个 需要的 天气 数据
	 */
	public static WeatherData getInstace(){
		// Always the same instance, built eagerly in the static field initializer.
		return mWeatherData;
	}
	/**
	 * Public and never replaced; callers add to and clear these lists directly.
	 */
	public  ArrayList<String> brf = new ArrayList<String>();

	//pm2.5的 值  air
	public  ArrayList<String> aqi = new ArrayList<String>();

	//空气 质量
	public  ArrayList<String> txt = new ArrayList<String>();

	//天气预报
	public  ArrayList<DailyForecast> dailyForecasts = new ArrayList<DailyForecast>();

	/**
	 * Hourly entries, kept in the order callers add them.
	 */
	public  ArrayList<HourlyForecast> hourlyForecasts = new ArrayList<HourlyForecast>();

	
	private String temperature;//温度
	private String wet;//湿度
	private String pm25;

	private String quality;
	private String weather;
	private String timestamp;
	
	private String city;
	private String code;

	/**
	 * Set and read only through its accessors; starts as null like the other scalar fields.
	 */
	private String airAqi;

	public String getAirAqi() {
		return airAqi;
	}

	public void setAirAqi(String airAqi) {
		this.airAqi = airAqi;
	}

	public void setTemperature(String temperature){
		this.temperature = temperature;
	}
	
	public void setWet(String wet ){
		this.wet = wet;
	}
	
	public void setPm25( String pm25 ){
		this.pm25 = pm25;
	}
	
	public void setQuality(String quality) {
		this.quality = quality;
	}
	
	public void setWeather( String weather ){
		this.weather = weather;
	}
	
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	public void setCode(String code){this.code = code;}
	public String getwet(){
		return wet;
	}
	public String getTemperature(){
		return temperature;
	}
    public String getcode(){
		return code;
	}
	public String getPm25(){
		return pm25;
	}
	public String getQuality(){
		return quality;
	}
	public String getWeather(){
		return weather;
	}
	public String getTimestamp(){
		return timestamp;
	}
	public String getCity(){
		return city;
	}
	/**
	 * Returns the field's own list as a raw ArrayList, so edits through it change the shared data.
	 */
	public  ArrayList getDailyforecast(){
		return dailyForecasts;
	}
	public  ArrayList gethourlyforecast(){
		return hourlyForecasts;
	}
	

}
