/*
 * Starts a REPL by requiring reply.main and applying its -main to the command-line arguments as a
 * seq.
 */
package jax;

import clojure.java.api.Clojure;
import clojure.lang.ISeq;

public class JaxRepl {

	public static void main(String[] args) {
		Clojure.var("clojure.core", "require").invoke(Clojure.read("reply.main"));
		Clojure.var("reply.main", "-main").applyTo((ISeq) Clojure.var("clojure.core", "seq").invoke(args));
	}
}
