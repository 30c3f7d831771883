// Stand-in for the app's backend server: one API method (clazz + method) of /app/invoke.
package backend;

public interface Handler {
	/** Returns a Reply, a Map (full control of the JSON), any object Gson writes, or a String sent as is. */
	Object handle(Req req) throws Exception;
}
