/*
 * Holds the given string; f ignores it and always returns 2.
 */
package com.alipay.android;

public class e {
	String s;

	public e(String content){
		this.s = content;
	}

	public int f(){
		return 2;
	}
}
