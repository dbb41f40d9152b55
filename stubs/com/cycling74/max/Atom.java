package com.cycling74.max;

/** Stand-in for Max's Atom: an int, float or string in a message. */
public class Atom {
	Object value;

	public Atom(String word) {
		value = word;
		try {
			value = Float.valueOf(word);
			value = Integer.valueOf(word);
		} catch (NumberFormatException e) {
		}
	}

	public String toString() {
		return value.toString();
	}
}
