/*
 * Declares a public class with no fields, constructors beyond the default or methods, so it has no
 * behaviour.
 */
package com.example.yu.lianyu.Utils;

public class AnimationScorllView {
}
