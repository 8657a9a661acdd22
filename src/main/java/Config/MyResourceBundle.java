/*
 * Lazily builds one shared instance that loads a message bundle for the fixed en_GB locale,
 * exiting the process if that bundle is missing. getString then reads keys from the static bundle,
 * so getInstance must run first.
 */
package Config;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class MyResourceBundle {

	private static MyResourceBundle m_instance = null;
	static ResourceBundle resourcebundle;

	public static MyResourceBundle getInstance() {
		if (m_instance == null) {
			m_instance = new MyResourceBundle();
			Locale currentLocale = new Locale("en", "GB");
			try {
				// This is only a probe; its result is discarded, and the real load follows.
				ResourceBundle.getBundle(
						"resources/locale/MessagesBundle", currentLocale);
			} catch (MissingResourceException mre) {
				myLogger.getInstance().info(mre.getMessage());
				JOptionPane.showMessageDialog(null,
						"Your operating system language is not supported, please contact Acme.",
						"Language not supported",JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
			resourcebundle = ResourceBundle.getBundle(
					"resources/locale/MessagesBundle", currentLocale);
		}
		return m_instance;
	}

	public String getString(String key) {
		return resourcebundle.getString(key);
	}

}
