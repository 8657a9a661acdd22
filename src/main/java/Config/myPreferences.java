package Config;

import java.util.prefs.Preferences;

// Settings that outlive the program. Kept in a node of their own: the Config
// package node is replaced whenever a configuration file is loaded.
public class myPreferences {
	private static myPreferences self = null;
	private Preferences prefs = Preferences.userRoot().node("QuarkConfig");

	private myPreferences () {
	}

	public static synchronized myPreferences getInstance(){
		if (self == null){
			self = new myPreferences ();
		}
		return self;
	}

	// day (days since 1970) from which the status report may be asked for again
	public int getDate() {
		return prefs.getInt("Date", 0);
	}

	public void setDate(int day) {
		prefs.putInt("Date", day);
	}

	public String getLastWorkingDirectory() {
		return prefs.get("LastWorkingDirectory", System.getProperty("user.home"));
	}

	public void setLastWorkingDirectory(String directory) {
		prefs.put("LastWorkingDirectory", directory);
	}

	public String getLastFlashLinkPort() {
		return prefs.get("FlashLinkPort", "");
	}

	public void setFlashLinkPort(String port) {
		prefs.put("FlashLinkPort", port);
	}

	// true until the help has been shown once
	public boolean getShowFirstTimeHelp() {
		return prefs.getBoolean("FirstTimeHelp", true);
	}

	public void setSkipFirstTimeHelp() {
		prefs.putBoolean("FirstTimeHelp", false);
	}
}
