/*
 * Declares an empty class, with no fields, constructors or methods.
 */
package com.example.yu.lianyu.Utils;

public class Paiting {
}
