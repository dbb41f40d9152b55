/*
 * Drives a class from lines of standard input and prints outlet values to standard output, unlike
 * Max, whose outlets send messages to connected objects.
 */
package com.cycling74.max;

import java.util.Arrays;
import java.util.Scanner;

/** Stand-in for Max's mxj host: `MaxObject CLASS` sends each line of standard input to a new CLASS. */
public class MaxObject {

	public static void main(String[] args) throws Exception {
		MaxObject o = (MaxObject) Class.forName(args[0]).getConstructor(Atom[].class).newInstance((Object) new Atom[0]);
		for (Scanner in = new Scanner(System.in); in.hasNextLine();) {
			String line = in.nextLine().trim();
			String[] words = line.split("\\s+");
			Object value = new Atom(line).value;
			if (value.equals("bang")) {
				o.bang();
			} else if (value.equals("zap")) {
				o.zap();
			} else if (value instanceof Integer) {
				o.inlet((int) value);
			} else if (value instanceof Float) {
				o.inlet((float) value);
			} else {
				o.anything(words[0], Arrays.stream(words, 1, words.length).map(Atom::new).toArray(Atom[]::new));
			}
		}
		System.exit(0);
	}

	protected void declareInlets(int[] types) {}

	protected void declareOutlets(int[] types) {}

	public void bang() {}

	public void inlet(int i) {}

	public void inlet(float f) {}

	public void anything(String msg, Atom[] args) {}

	public void zap() {
		MaxSystem.post("zap: next " + getClass().getName() + " reloads");
	}

	public void outletBang(int i) {
		outlet(i, "bang");
	}

	public void outlet(int i, Object value) {
		MaxSystem.post(i + ": " + value);
	}

	public void outlet(int i, String msg, Atom[] args) {
		outlet(i, msg + " " + Arrays.toString(args));
	}
}
