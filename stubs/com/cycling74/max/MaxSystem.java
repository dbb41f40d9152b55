package com.cycling74.max;

/** Stand-in for the Max window: post to standard output, error to standard error. */
public class MaxSystem {
	public static void post(String s) {
		System.out.println(s);
	}

	public static void error(String s) {
		System.err.println(s);
	}
}
