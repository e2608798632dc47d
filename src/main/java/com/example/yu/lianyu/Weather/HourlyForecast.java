/*
 * Holds one hourly forecast entry as three public strings.
 */
package com.example.yu.lianyu.Weather;

public class HourlyForecast {
	public String date,tmp,wind;

}
