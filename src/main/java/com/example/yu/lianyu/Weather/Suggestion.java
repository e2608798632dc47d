/*
 * Holds a brief and a full suggestion text, both starting as "无".
 */
package com.example.yu.lianyu.Weather;

public class Suggestion {
	public String brf;
	public String txt;
	public Suggestion(){
		brf = "无";
		txt = "无";
	}
}
