/*
 * STAND-IN, not the real thing: the stand-in server's jobs of one screen.
 */
package net.jaldanix.stubserver;

public class ViewerJobs {

	public static void register(StubServer s) {
	}
}
