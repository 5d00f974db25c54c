/*
 * Stand-in for JSR 211 (no served package): told when a request is waiting for a content handler
 * server.
 */
package javax.microedition.content;

public interface RequestListener {
	void invocationRequestNotify(ContentHandlerServer server);
}
