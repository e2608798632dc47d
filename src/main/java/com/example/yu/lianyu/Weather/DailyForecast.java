/*
 * Holds one day's forecast as public strings that callers fill and read.
 */
package com.example.yu.lianyu.Weather;

public class DailyForecast {
	public String date;
	public String txt_n;
	public String txt_d;
	public String temp_max;
	public String temp_min;
	public String code_d;
	public String hum;
	public String sc;
}
