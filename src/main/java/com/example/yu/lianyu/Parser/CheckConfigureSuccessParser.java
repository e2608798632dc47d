/*
 * Implements the response parser interface with an empty method, so every response passed to it
 * goes unused.
 */
package com.example.yu.lianyu.Parser;

import com.example.yu.lianyu.Interface.ParserInterface;

public class CheckConfigureSuccessParser implements ParserInterface {
    @Override
    public void parser(String response) {
    }
}
