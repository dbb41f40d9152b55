/*
 * Max object that loads the jax Clojure namespaces, registers a JaxObject adapter with them, and
 * starts nREPL, sente and Jetty once per JVM. Incoming ints, floats, doubles, strings and other
 * messages are passed with a type tag to the Clojure process! function. Through the adapter,
 * Clojure code reads the server ports and sends bangs and values out of the single outlet.
 */
package jax;

import clojure.java.api.Clojure;
import clojure.lang.IFn;

import com.cycling74.max.Atom;
import com.cycling74.max.DataTypes;
import com.cycling74.max.MaxObject;
import com.cycling74.max.MaxSystem;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

public class JaxRuntime extends MaxObject {

	public interface JaxObject {
		void doBang();
		void doZap();
		void doInlet(int i);
		void doInlet(float i);
		void doInlet(String i);
		void doInlet(double i);
		void doInlet(String i, Atom[] args);
		
		void doOutlet(double i);
		void doOutlet(int i);
		void doOutlet(float i);
		void doOutlet(long i);
		void doOutlet(short i);
		void doOutlet(String i);
		void doOutlet(String i, Atom[] args);

		int getNREPLPort();
		int getJettyPort();
		Object getSente();
	}

	/**
	 * These are static, so every instance in the JVM shares one nREPL server, one Jetty server and
	 * one sente value, and only the first constructor call creates them.
	 */
	private static Object nrepl;
	private static Server jetty;
	private static Object sente;

	/**
	 * Passes a type tag, or the message name for anything, together with the value to process!;
	 * while process is unset it only reports an error to the Max console.
	 */
	private void invokeProcess(String s, Object o) {
		if(process != null) {
			process.invoke(s, o);
		} else {
			MaxSystem.error("Cannot process message, jax not initialized");		
		}
	}

	public JaxRuntime(Atom[] args) {
		IFn req = Clojure.var("clojure.core", "require");
		req.invoke(Clojure.read("jax.impl.system"));
		req.invoke(Clojure.read("jax.impl.nrepl"));
		req.invoke(Clojure.read("jax.impl.server"));
		req.invoke(Clojure.read("jax.impl.inlet"));

		Clojure.var("jax.impl.system", "set-logger-factory!").invoke();
		// Registration happens before the servers are started, so Clojure code can already reach
		// this instance's outlets and ports.
		Clojure.var("jax.impl.system", "register-jax").invoke(jaxObject());

		if (nrepl == null) {
			nrepl = Clojure.var("jax.impl.nrepl", "server").invoke();
			
		}

		if (sente == null) {
			sente = Clojure.var("jax.impl.server", "sente").invoke();			
		}

		if (jetty == null) {
			// The Jetty server is built around the sente value, so sente has to be created first.
			jetty = (Server) Clojure.var("jax.impl.server", "server").invoke(sente);
		} 

		if (process == null) {
			process = Clojure.var("jax.impl.inlet", "process!");		
		}

		declareInlets(new int[] { DataTypes.ALL });
		declareOutlets(new int[] { DataTypes.ALL });
	}

	private JaxObject jaxObject() {		
		return new JaxObject() {

			public int getNREPLPort() {
				// Looks up :port in the nrepl value with clojure.core/get and falls back to -1
				// when the key is absent.
				return (int) Clojure.var("clojure.core", "get").invoke(nrepl, Clojure.read(":port"), -1);
			}

			@Override
			public int getJettyPort() {
				// Uses the first connector's local port, which is the port it is actually bound
				// to.
				return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
			}
			
			public Object getSente() {
				return sente;
			}
			
			public void doBang() {
				bang();
			}
			
			public void doZap() {
				zap();
			}
			
			public void doInlet(int i) {
				inlet(i);
			}

			public void doInlet(float i) {
				inlet(i);
			}

			public void doInlet(String i) {
				inlet(i);
			}

			public void doInlet(double i) {
				inlet(i);
			}

			@Override
			public void doInlet(String i, Atom[] args) {
				anything(i, args);
			}

			public void doOutlet(double i) {
				outlet(0, i);
			}
			
			public void doOutlet(int i) {
				outlet(0, i);
			}

			public void doOutlet(float i) {
				outlet(0, i);
			}

			public void doOutlet(long i) {
				outlet(0, i);
			}

			public void doOutlet(short i) {
				outlet(0, i);
			}

			public void doOutlet(String i) {
				outlet(0, i);
			}

			public void doOutlet(String i, Atom[] args) {
				outlet(0, i, args);
			}
		};
	}

	private IFn process = null;

	public void bang() {
		outletBang(0);
	}

	public void inlet(int i) {
		invokeProcess("int", i);
	}

	public void inlet(float i) {
		invokeProcess("float", i);
	}

	public void inlet(String i) {
		invokeProcess("string", i);
	}

	public void inlet(double i) {
		invokeProcess("double", i);
	}

	public void anything(String msg, Atom[] args) {
		invokeProcess(msg, args);
	}
}
