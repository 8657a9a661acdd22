package Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

import org.junit.After;
import org.junit.Test;

/** The main window without a gyro: start, help, ports, field limits, servos and presets. */
public class MainFrameTest extends StandIn {
	MainFrame frame;

	@After
	public void closeFrame() {
		GyroParameters.getInstance().deleteObserver(frame);
		frame.dispose();
	}

	// a main window showing the default parameters
	static MainFrame frame() throws Exception {
		MainFrame[] frame = new MainFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new MainFrame();
			GyroParameters.getInstance().loadDefaults();
			frame[0].update(frame[0].myStateMachineInstance, "UPDATE GUI PARAMETERS");
		});
		return frame[0];
	}

	static void press(MainFrame frame, String command) {
		SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
	}

	@Test
	public void theFirstStartShowsDefaultsPortsTheVendorMessageAndHelp() throws Exception {
		Preferences.userRoot().node("QuarkConfig").remove("FirstTimeHelp");
		int observers = GyroParameters.getInstance().countObservers();
		new Thread(() -> MainFrame.main(new String[0])).start();
		answer(text("errOSP0"), "OK");
		waitFor("the help", () -> dialog(text("uiHelpText")) != null);
		frame = MainFrame.instance;
		waitFor("the vendor's message", () -> frame.jlabelProgramControlInformationBar.getText().contains("Quark firmware 1.07"));
		assertEquals("http://www.quark-vendor.example/news/firmware-107", frame.myStartupMessageURL);
		assertEquals("/tmp/COM1", frame.jcomboboxFlashLinkPort.getSelectedItem());
		assertEquals("100", frame.jtextareaHighEndPoint.getText());
		assertEquals("Generic", frame.jcomboboxServoName.getSelectedItem().toString().trim());
		assertFalse(myPreferences.getInstance().getShowFirstTimeHelp());

		// clicking the port box lists the ports again, in this window and on the event thread
		List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		SwingUtilities.invokeAndWait(() -> {
			frame.jcomboboxFlashLinkPort.addItemListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
			Component box = frame.jcomboboxFlashLinkPort.getComponent(0);
			box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
		});
		waitFor("the port list", () -> frame.jcomboboxFlashLinkPort.isPopupVisible());
		assertFalse(onEventThread.isEmpty() || onEventThread.contains(false));
		assertEquals(observers + 1, GyroParameters.getInstance().countObservers());
	}

	@Test
	public void theHelpButtonShowsTheHelp() throws Exception {
		frame = frame();
		press(frame, "actionCommandHelp");
		waitFor("the help", () -> dialog(text("uiHelpText")) != null);
	}

	@Test
	public void detectNamesThePortPluggedInBetweenTheTwoScans() throws Exception {
		frame = frame();
		unplug();
		press(frame, "actionCommandDetect");
		answer(text("uiFlashLinkDetectStep1"), "Continue");
		waitFor("the second step", () -> dialog(text("uiFlashLinkDetectStep2")) != null);
		plug();
		answer(text("uiFlashLinkDetectStep2"), "Continue");
		waitFor("the port found", () -> dialog("/tmp/COM1") != null);
		assertEquals("/tmp/COM1", frame.jcomboboxFlashLinkPort.getSelectedItem());
		assertEquals("/tmp/COM1", frame.portId.getName());
		assertEquals("/tmp/COM1", myPreferences.getInstance().getLastFlashLinkPort());
	}

	@Test
	public void theChosenPortIsRemembered() throws Exception {
		frame = frame();
		myPreferences.getInstance().setFlashLinkPort("");
		SwingUtilities.invokeAndWait(() -> {
			frame.populateFlashLinkDropdown();
			frame.jcomboboxFlashLinkPort.setSelectedItem("/tmp/COM1");
			frame.popupMenuWillBecomeInvisible(new PopupMenuEvent(frame.jcomboboxFlashLinkPort));
		});
		assertEquals("/tmp/COM1", myPreferences.getInstance().getLastFlashLinkPort());
	}

	@Test
	public void valuesOutOfRangeOrEmptyArePutBackInRange() throws Exception {
		frame = frame();
		SwingUtilities.invokeAndWait(() -> {
			frame.jtextareaHighEndPoint.setText("200");
			frame.jtextareaLowEndPoint.setText("10");
			frame.jtextareaMidPointTrim.setText("");
			frame.jtextareaRudderStickDeadband.setText("1");
			frame.jtextareaMode1RudderExponential.setText("");
			frame.jtextareaMode2ClockwiseStopGain.setText("300");
			frame.jtextareaMode2CounterClockwiseStopGain.setText("x");
			frame.jtextareaMode2RudderExponential.setText("-150");
			frame.jtextareaMode2RudderSensitivity.setText("20");
			frame.checkLimits();
		});
		assertEquals("145", frame.jtextareaHighEndPoint.getText());
		assertEquals("30", frame.jtextareaLowEndPoint.getText());
		assertEquals("0", frame.jtextareaMidPointTrim.getText());
		assertEquals("5", frame.jtextareaRudderStickDeadband.getText());
		assertEquals("-50", frame.jtextareaMode1RudderExponential.getText());
		assertEquals("200", frame.jtextareaMode2ClockwiseStopGain.getText());
		assertEquals("100", frame.jtextareaMode2CounterClockwiseStopGain.getText());
		assertEquals("-100", frame.jtextareaMode2RudderExponential.getText());
		assertEquals("50", frame.jtextareaMode2RudderSensitivity.getText());
	}

	@Test
	public void choosingAServoSetsItsTypeAndSpeedAndWarnsOfASlowOne() throws Exception {
		frame = frame();
		SwingUtilities.invokeAndWait(() -> {
			frame.jcomboboxServoName.setSelectedIndex(11);   // Futaba BLS251
			frame.popupMenuWillBecomeInvisible(new PopupMenuEvent(frame.jcomboboxServoName));
		});
		assertEquals(1, frame.jcomboboxServoType.getSelectedIndex());
		assertEquals(6, frame.jcomboboxServoSpeed.getSelectedIndex());
		assertFalse(frame.jlabelExclamation.isVisible());
		SwingUtilities.invokeAndWait(() -> {
			frame.jcomboboxServoName.setSelectedIndex(3);    // Airtronics 94761, 0.15
			frame.popupMenuWillBecomeInvisible(new PopupMenuEvent(frame.jcomboboxServoName));
		});
		assertEquals(15, frame.jcomboboxServoSpeed.getSelectedIndex());
		assertTrue(frame.jlabelExclamation.isVisible());
	}

	@Test
	public void loadDefaultsLoadsTheChosenPresetAndCancelLoadsNothing() throws Exception {
		frame = frame();
		GyroParameters gyro = GyroParameters.getInstance();
		press(frame, "actionCommandLoadDefaults");
		waitFor("the presets", () -> gyro.myGyroPresetDialogInst != null && gyro.myGyroPresetDialogInst.jlistPresets.getModel().getSize() == 2);
		myGyroPresetDialog presets = gyro.myGyroPresetDialogInst;
		waitFor("the description", () -> presets.jtextareaInfo.getText().contains("450 size"));
		SwingUtilities.invokeAndWait(() -> presets.jlistPresets.setSelectedIndex(1));
		assertTrue(presets.jtextareaInfo.getText().contains("700 size"));
		SwingUtilities.invokeLater(presets.jbuttonSelect::doClick);
		answer(text("uiPresetSomeParameterWillNotBeModified"), "OK");
		waitFor("the preset", () -> frame.jtextareaHighEndPoint.getText().equals("120"));
		assertEquals(2024, gyro.getHighEndpoint());
		assertEquals("Futaba BLS251", frame.jcomboboxServoName.getSelectedItem().toString().trim());
		assertEquals("170", frame.jtextareaMode2ClockwiseStopGain.getText());
		assertFalse(gyro.isPresetsDialogActive());

		press(frame, "actionCommandLoadDefaults");
		waitFor("the presets", () -> gyro.myGyroPresetDialogInst != null && gyro.myGyroPresetDialogInst.jlistPresets.getModel().getSize() == 2);
		SwingUtilities.invokeAndWait(gyro.myGyroPresetDialogInst.jbuttonCancel::doClick);
		assertFalse(gyro.isPresetsDialogActive());
		assertEquals(2024, gyro.getHighEndpoint());

		// a preset that names no servo keeps the servo's name and type
		SwingUtilities.invokeAndWait(() -> {
			frame.jcomboboxServoName.setSelectedIndex(25);   // Hitec HSG-5083MG, 960usec/333Hz
			frame.popupMenuWillBecomeInvisible(new PopupMenuEvent(frame.jcomboboxServoName));
		});
		press(frame, "actionCommandLoadDefaults");
		waitFor("the presets", () -> gyro.myGyroPresetDialogInst != null && gyro.myGyroPresetDialogInst.jtextareaInfo.getText().contains("450 size"));
		SwingUtilities.invokeLater(gyro.myGyroPresetDialogInst.jbuttonSelect::doClick);
		answer(text("uiPresetSomeParameterWillNotBeModified"), "OK");
		waitFor("Sport 450", () -> frame.jtextareaMode2ClockwiseStopGain.getText().equals("90"));
		assertEquals("Hitec HSG-5083MG", frame.jcomboboxServoName.getSelectedItem().toString().trim());
		assertEquals(3, frame.jcomboboxServoType.getSelectedIndex());
	}
}
