package Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationFileTest extends StandIn {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	GyroParameters gyro = GyroParameters.getInstance();

	@Test
	public void aSavedConfigurationLoadsBack() throws Exception {
		File file = save();
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("PID514B APP0100"));
		gyro.loadDefaults();

		assertTrue(gyro.loadParametersFromFile(file.getPath(), false));
		assertEquals(2024, gyro.getHighEndpoint());
		assertEquals(1184, gyro.getLowEndpoint());
		assertEquals(-7, gyro.getMidPointTrim());
		assertEquals(0x1806, gyro.getServoNameAndSpeed());
		assertEquals(0x0B00, gyro.getFlagsRegister());
		assertEquals(12, gyro.getRudderStickDeadband());
		assertEquals(-20, gyro.getMode1RudderExponential());
		assertEquals(9, gyro.getMode2AccelerationProfile());
		assertEquals(2, gyro.getMode2DecelerationProfile());
		assertEquals(160, gyro.getMode2ClockwiseStopGain());
		assertEquals(150, gyro.getMode2CounterClockwiseStopGain());
		assertEquals(-70, gyro.getMode2RudderExponential());
		assertEquals(125, gyro.getMode2RudderSensitivity());
		assertEquals("my 700", gyro.getUserComments());

		// a file without the profiles keeps the ones set
		String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		Files.write(file.toPath(), saved.replaceAll("<entry key=\"Mode2(Acceleration|Deceleration)Profile\"[^>]*>", "").getBytes(StandardCharsets.UTF_8));
		assertTrue(gyro.loadParametersFromFile(file.getPath(), false));
		assertEquals(9, gyro.getMode2AccelerationProfile());
		assertEquals(2, gyro.getMode2DecelerationProfile());
	}

	@Test
	public void aFileThatIsNotAConfigurationOfThisProductAndVersionIsRefused() throws Exception {
		String saved = new String(Files.readAllBytes(save().toPath()), StandardCharsets.UTF_8);
		gyro.loadDefaults();
		refused("not a configuration", "errLoadingConfigFile");
		refused(saved.replace("PID514B", "PID0760"), "errConfigFileProductVersion");
		refused(saved.replace("APP0100", "APP0200"), "errConfigFileAppVersion");
		assertEquals(1940, gyro.getHighEndpoint());
	}

	void refused(String content, String error) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		assertFalse(gyro.loadParametersFromFile(file.getPath(), false));
		assertNotNull(error, dialog(text(error)));
		closeDialogs();
	}

	// sets every parameter and saves them through the program's file chooser
	File save() throws Exception {
		gyro.setHighEndpoint(2024);
		gyro.setLowEndpoint(1184);
		gyro.setMidPointTrim(-7);
		gyro.setServoNameAndSpeed(0x1806);
		gyro.setFlagsRegister(0x0B00);
		gyro.setRudderStickDeadband(12);
		gyro.setMode1RudderExponential(-20);
		gyro.setMode2AccelerationProfile(9);
		gyro.setMode2DecelerationProfile(2);
		gyro.setMode2ClockwiseStopGain(160);
		gyro.setMode2CounterClockwiseStopGain(150);
		gyro.setMode2RudderExponential(-70);
		gyro.setMode2RudderSensitivity(125);
		gyro.setUserComments("my 700");
		File file = new File(folder.getRoot(), "my700");
		SwingUtilities.invokeLater(() -> gyro.saveParametersToFile());
		waitFor("the file chooser", () -> chooser() != null);
		SwingUtilities.invokeAndWait(() -> {
			chooser().setSelectedFile(file);
			chooser().approveSelection();
		});
		File saved = new File(file.getPath() + ".xml");
		waitFor("the saved file", () -> saved.length() > 0);
		return saved;
	}

	static JFileChooser chooser() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				JFileChooser c = find(w);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	static JFileChooser find(Container c) {
		for (Component child : c.getComponents()) {
			JFileChooser found = child instanceof JFileChooser ? (JFileChooser) child : child instanceof Container ? find((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
