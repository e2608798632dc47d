/*
 * Callback contract: implementers receive a result string in parser and handle it.
 */
package com.example.yu.lianyu.Interface;

public abstract interface ParserInterface
{
	public abstract void parser(String result);
}
