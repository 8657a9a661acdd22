package Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gnu.io.CommPortIdentifier;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;

/**
 * Base of the tests: helpers for the stand-ins of stubs/ (started by stubs/run.sh) and for the
 * dialogs that the program shows.
 */
abstract class StandIn {

	@After
	public void closeDialogs() throws Exception {
		// Disposing on the event thread and waiting for it means the next test cannot find this
		// test's dialogs through dialog().
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog) {
					w.dispose();
				}
			}
		});
	}

	// plugs in a new FlashLink with a gyro from stubs/gyro.properties, changed by KEY=VALUE settings
	static void plug(String... settings) throws Exception {
		run("plug", settings);
	}

	static void unplug() throws Exception {
		run("unplug");
	}

	private static void run(String command, String... settings) throws Exception {
		// Each KEY=VALUE setting goes to run.sh as a separate argument after the command.
		List<String> line = new ArrayList<String>(Arrays.asList("bash", "stubs/run.sh", command));
		line.addAll(Arrays.asList(settings));
		// the stand-in outlives this command: its output must not hold the test run's
		File log = new File("/tmp/quark-stubs/plug.log");
		// A nonzero exit from run.sh fails the test. appendTo keeps the output of every call in
		// one log.
		assertEquals(0, new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start().waitFor());
	}

	static CommPortIdentifier port() throws Exception {
		// The port list is read again first, so that a port made by plug() since the last lookup
		// can be found.
		CommPortIdentifier.getPortIdentifiers();
		return CommPortIdentifier.getPortIdentifier("/tmp/COM1");
	}

	static String vendorLog() throws Exception {
		return new String(Files.readAllBytes(Paths.get("/tmp/quark-stubs/vendor.log")), StandardCharsets.UTF_8);
	}

	static String text(String key) {
		return MyResourceBundle.getInstance().getString(key);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 600 tries 50 ms apart give about 30 s before the test fails.
		for (int i = 0; i < 600; i++) {
			if (condition.call()) {
				SwingUtilities.invokeAndWait(() -> { });   // the event that met the condition ends first
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	// the showing dialog whose text contains the given text, or null
	static JDialog dialog(String text) {
		for (Window w : Window.getWindows()) {
			// The first match in Window.getWindows() order wins. Dialogs that are hidden but not
			// yet disposed are skipped.
			if (w instanceof JDialog && w.isShowing() && shows((Container) w, text)) {
				return (JDialog) w;
			}
		}
		return null;
	}

	private static boolean shows(Container c, String text) {
		for (Component child : c.getComponents()) {
			// String.valueOf turns a null message or text into "null" instead of throwing.
			if ((child instanceof JOptionPane && String.valueOf(((JOptionPane) child).getMessage()).contains(text))
					|| (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).contains(text))
					|| (child instanceof Container && shows((Container) child, text))) {
				return true;
			}
		}
		return false;
	}

	// waits for the dialog that shows the text and presses its button, as a person does: a moment
	// after it shows (JOptionPane forgets a choice made before its dialog's shown event)
	static void answer(String text, String button) throws Exception {
		waitFor(text, () -> dialog(text) != null);
		Thread.sleep(300);
		AbstractButton b = button(dialog(text), button);
		// invokeLater lets the test go on. If the click opened another modal dialog, invokeAndWait
		// would block until someone answered it.
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Searches depth first and returns the first button whose text equals the label exactly, or
	 * null if there is none.
	 */
	static AbstractButton button(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			AbstractButton found = child instanceof Container ? button((Container) child, label) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
