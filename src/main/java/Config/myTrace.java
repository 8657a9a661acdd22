/*
 * Sends trace text to the shared logger's info method, after lazily creating a single myTrace
 * instance.
 */
package Config;

public class myTrace {
	private static myTrace self = null;

	private myTrace () {
	}

	public static myTrace getInstance(String s){
		if (self == null){
			self = new myTrace ();
		}
		return self;
	}

	public static synchronized void t(String s) {
		if (self == null){
			self = new myTrace ();
		}
		myLogger.getInstance().info(s);
	}
}
