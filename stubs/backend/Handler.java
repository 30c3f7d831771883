// Stand-in for the app's backend server: one API method (clazz + method) of /app/invoke.
package backend;

public interface Handler {
	/** Returns the Reply, written as JSON. */
	Object handle(Req req) throws Exception;
}
