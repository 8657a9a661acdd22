package Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Firmware update and recovery, through the main window on the stand-ins. */
public class FirmwareTest extends StandIn {
	MainFrame frame;

	@After
	public void closeFrame() throws Exception {
		if (frame.myStateMachineInstance.isSerialPortOpen()) {
			frame.myStateMachineInstance.exitStateMachine(true);
			waitFor("the port to close", () -> !frame.myStateMachineInstance.isSerialPortOpen());
		}
		GyroParameters.getInstance().deleteObserver(frame);
		frame.dispose();
	}

	void connect(String... gyro) throws Exception {
		plug(gyro);
		frame = MainFrameTest.frame();
		frame.portId = port();
		MainFrameTest.press(frame, "actionCommandReadFromGyro");
	}

	// waits for the firmware list, then selects the first firmware and confirms its version
	myFirmwareDialog select() throws Exception {
		waitFor("the firmware list", () -> frame.myFirmwareDialogInst != null && frame.myFirmwareDialogInst.jlistFileInfoShort.getModel().getSize() == 2);
		myFirmwareDialog firmware = frame.myFirmwareDialogInst;
		SwingUtilities.invokeLater(firmware.jbuttonSelect::doClick);
		answer("Your gyro firmware will be changed to: v1.07", "Yes");
		return firmware;
	}

	@Test
	public void firmwareIsListedUploadedWithProgressAndReported() throws Exception {
		connect();
		waitFor("the connection", () -> frame.jbuttonProgramControlDetectFlashLink.getText().equals(text("uiButtonFirmware")));
		MainFrameTest.press(frame, "actionCommandDetect");
		waitFor("the firmware list", () -> frame.myFirmwareDialogInst != null && frame.myFirmwareDialogInst.jlistFileInfoShort.getModel().getSize() == 2);
		waitFor("the live loop to pause", () -> !frame.myStateMachineInstance.booleanPauseSingleParameterUpdate);
		assertFalse(frame.myFirmwareDialogInst.myArrFileInfo.get(0).startsWith(text("uiFirmwareNotCompatibleMsg")));
		assertTrue(frame.myFirmwareDialogInst.myArrFileInfo.get(1).startsWith(text("uiFirmwareNotCompatibleMsg")));
		myFirmwareDialog firmware = select();
		assertTrue(GyroParameters.getInstance().getFirmware().endsWith("\r\n:00000001FF\r\n"));
		waitFor("the progress", () -> firmware.jprogressbar.getValue() > 0);
		answer(text("uiFirmwareLoaderCompete"), "Yes");
		waitFor("the new firmware", () -> frame.jlabelGyroFirmwareVersion.getText().equals("1.07"));
		waitFor("the report", () -> vendorLog().contains("firmware-complete serial=204518 auth=3A7C91E4 firmware=0107"));
		waitFor("the settings restored", () -> !GyroParameters.getInstance().getGlobalModified());
	}

	@Test
	public void aGyroStuckInItsLoaderIsReflashed() throws Exception {
		connect("inLoader=true");
		answer(text("errDetectedAGyroFailedFirmware"), "OK");
		select();
		answer(text("uiFirmwareLoaderCompeteNoParameterRecovery"), "OK");
		waitFor("the connection", () -> frame.jbuttonProgramControlDetectFlashLink.getText().equals(text("uiButtonFirmware")));
		assertEquals("1.07", frame.jlabelGyroFirmwareVersion.getText());
		assertEquals("204518", frame.jlabelGyroSerialNumber.getText());
	}

	@Test
	public void aGyroWithAnotherMemoryMapIsOfferedTheFirmwareLoader() throws Exception {
		connect("memmap=5");
		answer(text("errFirmwareNonSupportedMemMap_GYROOLDER"), "OK");
		waitFor("the firmware list", () -> frame.myFirmwareDialogInst != null && frame.myFirmwareDialogInst.jlistFileInfoShort.getModel().getSize() == 2);
		SwingUtilities.invokeAndWait(frame.myFirmwareDialogInst.jbuttonCancel::doClick);
		waitFor("the port to close", () -> !frame.myStateMachineInstance.isSerialPortOpen());
	}
}
