/*
 * Exercises one JaxRuntime shared by all tests, driven through Clojure strings evaluated in the
 * user namespace: its inlet dispatch, its Sente channel over HTTP, and a REPL attached to its
 * nREPL port.
 */
package jax;

import static org.junit.Assert.assertEquals;

import clojure.java.api.Clojure;
import com.cycling74.max.Atom;
import java.io.*;
import java.net.*;
import org.junit.Test;

public class JaxRuntimeTest {

	static JaxRuntime runtime = new JaxRuntime(new Atom[0]);
	/**
	 * Must stay after the runtime field's initializer; the def also binds jax so the Clojure
	 * strings below can name it.
	 */
	static JaxRuntime.JaxObject jax = (JaxRuntime.JaxObject) eval("(def jax (last @jax.impl.system/jaxes)) jax");

	static Object eval(String code) {
		return Clojure.var("clojure.core", "load-string").invoke("(in-ns 'user) " + code);
	}

	@Test
	public void messagesGoInAndOut() {
		eval("(defmethod jax.impl.inlet/process! \"int\" [_ v] (.doOutlet jax (* 2 v)))");
		PrintStream stdout = System.out, stderr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		System.setErr(new PrintStream(err));
		try {
			runtime.inlet(21);
			runtime.inlet(1.5f);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		// The stub outlet prints the index and the value, so 21 doubled reaches outlet 0 as 42.
		assertEquals("0: 42\n", out.toString());
		assertEquals("jax: no process! method for float\n", err.toString());
	}

	@Test
	public void webServerCarriesEvents() throws Exception {
		String url = "http://localhost:" + jax.getJettyPort() + "/chsk?client-id=a";
		HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write("[:jax/in 1]".getBytes());
		post.getResponseCode();
		// Polls with a five-second timeout, so a lost event fails the test instead of hanging it.
		assertEquals("{:uid \"a\", :event [:jax/in 1]}", eval("(str (.poll (:ch-recv (.getSente jax)) 5 java.util.concurrent.TimeUnit/SECONDS))"));
		eval("((:send-fn (.getSente jax)) \"a\" [:jax/out 2])");
		assertEquals("[:jax/out 2]", eval("(slurp \"" + url + "\")"));
	}

	@Test
	public void replEvaluatesOnTheNREPLServer() {
		// The REPL prints the result and then a fresh prompt before the input ends.
		assertEquals("=> 3\n=> ", eval("(with-in-str \"(+ 1 2)\" (with-out-str (jax.JaxRepl/main (into-array [\"--attach\" (str (.getNREPLPort jax))]))))"));
	}
}
