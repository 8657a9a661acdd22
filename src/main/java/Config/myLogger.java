package Config;

import java.util.logging.Level;
import java.util.logging.Logger;

public class myLogger {
	private static myLogger self = null;
	private Logger logger = Logger.getLogger("Config");

	private myLogger () {
	}

	public static synchronized myLogger getInstance(){
		if (self == null){
			self = new myLogger ();
		}
		return self;
	}

	public void info(String s) {
		logger.info(s);
	}

	public void fatal(String s) {
		logger.log(Level.SEVERE, s);
	}
}
