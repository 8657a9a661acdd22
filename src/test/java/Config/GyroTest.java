package Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Connect, live editing, Store and the status report, through MyStateMachine and serialPortClass on the stand-in. */
public class GyroTest extends StandIn {
	MyStateMachine machine = new MyStateMachine();
	GyroParameters gyro = GyroParameters.getInstance();
	List<Object> messages = Collections.synchronizedList(new ArrayList<Object>());

	@Before
	public void listen() {
		machine.addObserver((o, message) -> messages.add(message));
	}

	@After
	public void disconnect() throws Exception {
		if (machine.isSerialPortOpen()) {
			machine.exitStateMachine(true);
			waitFor("the port to close", () -> !machine.isSerialPortOpen());
		}
	}

	void connect() throws Exception {
		messages.clear();
		assertTrue(machine.openSerial(port()));
		machine.readConfiguration();
	}

	void await(String message) throws Exception {
		waitFor(message, () -> messages.contains(message));
	}

	void reconnect() throws Exception {
		disconnect();
		connect();
		await("STATEMACHINE FINISHED LEAVE COMMS OPEN");
	}

	@Test
	public void connectReadsTheGyroAndKeepsItAliveUntilDisconnect() throws Exception {
		plug();
		connect();
		await("STATEMACHINE FINISHED LEAVE COMMS OPEN");
		assertEquals(204518, gyro.getSerialNumber());
		assertEquals(0x3A7C91E4, gyro.getAuthenticationCode());
		assertEquals(0x0105, gyro.getFirmwareVersion());
		assertEquals(0x0102, gyro.getLoaderVersion());
		assertEquals(6, gyro.getMemoryMap());
		assertEquals(42, gyro.getPowerCycleCounter());
		assertEquals(1234, gyro.getMinutesCounter());
		assertEquals(1856, gyro.getHighEndpoint());
		assertEquals(1184, gyro.getLowEndpoint());
		assertEquals(140, gyro.getMode2ClockwiseStopGain());
		assertEquals(130, gyro.getMode2CounterClockwiseStopGain());
		assertEquals(8, gyro.getRudderStickDeadband());
		assertEquals(-30, gyro.getMode2RudderExponential());
		assertEquals(-40, gyro.getMode1RudderExponential());
		assertEquals(4, gyro.getMode2AccelerationProfile());
		assertEquals(6, gyro.getMode2DecelerationProfile());
		assertEquals(110, gyro.getMode2RudderSensitivity());
		assertEquals(0x0206, gyro.getServoNameAndSpeed());
		assertTrue(gyro.getGyroCalibrated());
		assertEquals(-5, gyro.getMidPointTrim());
		assertEquals(0, gyro.getFlagsRegister());
		assertEquals(0, gyro.getStatusRegister());
		waitFor("the keep-alive", () -> machine.getInformationBar().equals("Gyro = 512"));

		machine.exitStateMachine(true);
		await("STATEMACHINE FINISHED");
		assertFalse(machine.isSerialPortOpen());
	}

	@Test
	public void aReplyThatTheDriverHandsOverInPiecesIsReadWhole() throws Exception {
		plug();
		assertTrue(machine.openSerial(port()));
		serialPortClass serial = machine.serialPortClassInstance;
		serial.inputStream = new FilterInputStream(serial.inputStream) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 8));
			}
		};
		machine.readConfiguration();
		await("STATEMACHINE FINISHED LEAVE COMMS OPEN");
		assertEquals(204518, gyro.getSerialNumber());
	}

	@Test
	public void aChangedParameterIsWrittenInTheLiveLoop() throws Exception {
		plug();
		connect();
		await("STATEMACHINE FINISHED LEAVE COMMS OPEN");
		gyro.setMode2ClockwiseStopGain(155);
		gyro.setMode2ClockwiseStopGainModified();
		waitFor("the write", () -> !gyro.getMode2ClockwiseStopGainModified());
		assertTrue(messages.contains("UPDATE GYRO PARAMETER COLOR"));

		gyro.setMode2ClockwiseStopGain(0);
		reconnect();
		assertEquals(155, gyro.getMode2ClockwiseStopGain());
	}

	@Test
	public void aDraggedEndpointMovesTheServoLive() throws Exception {
		plug();
		connect();
		await("STATEMACHINE FINISHED LEAVE COMMS OPEN");
		gyro.setHighEndpointLive(1900);
		gyro.setHighEndPointLiveModified();
		waitFor("the live endpoint", () -> machine.getInformationBar().equals(text("sbInstantEndpointUpdate")));
		gyro.clearHighEndPointLiveModified();
		waitFor("the loop to go on", () -> machine.getInformationBar().equals("Gyro = 512"));
	}

	@Test
	public void storeWritesEveryParameter() throws Exception {
		plug();
		gyro.setHighEndpoint(2024);
		gyro.setLowEndpoint(1100);
		gyro.setMode2ClockwiseStopGain(175);
		gyro.setMode2CounterClockwiseStopGain(165);
		gyro.setRudderStickDeadband(12);
		gyro.setMode2RudderExponential(-70);
		gyro.setMode1RudderExponential(-20);
		gyro.setMode2AccelerationProfile(9);
		gyro.setMode2DecelerationProfile(2);
		gyro.setMode2RudderSensitivity(125);
		gyro.setServoNameAndSpeed(0x1806);
		gyro.setMidPointTrim(7);
		gyro.setFlagsRegister(0x0B00);
		assertTrue(machine.openSerial(port()));
		machine.storeConfiguration();
		await("STATEMACHINE FINISHED");

		gyro.loadDefaults();
		reconnect();
		assertEquals(2024, gyro.getHighEndpoint());
		assertEquals(1100, gyro.getLowEndpoint());
		assertEquals(175, gyro.getMode2ClockwiseStopGain());
		assertEquals(165, gyro.getMode2CounterClockwiseStopGain());
		assertEquals(12, gyro.getRudderStickDeadband());
		assertEquals(-70, gyro.getMode2RudderExponential());
		assertEquals(-20, gyro.getMode1RudderExponential());
		assertEquals(9, gyro.getMode2AccelerationProfile());
		assertEquals(2, gyro.getMode2DecelerationProfile());
		assertEquals(125, gyro.getMode2RudderSensitivity());
		assertEquals(0x1806, gyro.getServoNameAndSpeed());
		assertEquals(7, gyro.getMidPointTrim());
		assertEquals(0x0B00, gyro.getFlagsRegister());
		assertTrue(gyro.getGyroCalibrated());
	}

	@Test
	public void aGyroStatusIsReportedToTheVendorAndCleared() throws Exception {
		plug("status=3");
		myPreferences.getInstance().setDate(0);
		connect();
		answer(text("uiStatusDataLabelComment"), "Send");
		await("STATEMACHINE FINISHED LEAVE COMMS OPEN");
		assertTrue(vendorLog().contains("status serial=204518 auth=3A7C91E4 firmware=0105"));
		assertTrue(vendorLog().contains("ST=0003"));

		reconnect();
		assertEquals(0, gyro.getStatusRegister());
	}

	@Test
	public void aSkippedStatusReportIsNotAskedForAgainFor30Days() throws Exception {
		plug("status=3");
		myPreferences.getInstance().setDate(0);
		connect();
		waitFor("the status dialog", () -> dialog(text("uiStatusDataLabelComment")) != null);
		SwingUtilities.invokeAndWait(() -> button(dialog(text("uiStatusDataLabelComment")), "Do not ask next time").doClick());
		answer(text("uiStatusDataLabelComment"), "Skip");
		await("STATEMACHINE FINISHED LEAVE COMMS OPEN");
		assertEquals(System.currentTimeMillis() / 86400000 + 30, myPreferences.getInstance().getDate());

		reconnect();
		assertEquals(3, gyro.getStatusRegister());
		assertTrue(dialog(text("uiStatusDataLabelComment")) == null);
	}

	@Test
	public void anotherProductIsRefused() throws Exception {
		plug("pid=0x0760");
		connect();
		await("STATEMACHINE FINISHED");
		assertTrue(dialog(text("errUnknownDevice")) != null);
	}

	@Test
	public void aReplyWithABadChecksumEndsTheRead() throws Exception {
		machine.serialPortClassInstance = new serialPortClass();
		machine.readConfiguration();
		Thread.sleep(200);
		machine.update(machine.serialPortClassInstance, "UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU");
		machine.update(machine.serialPortClassInstance, "OUTPUT BUFFER EMPTY");
		waitFor("the product id request", () -> machine.getInformationBar().equals("Initiating Read"));
		machine.update(machine.serialPortClassInstance, "000801F7aa.514B65");
		await("STATEMACHINE FINISHED");
		assertTrue(dialog(text("errCRCFail")) != null);
	}
}
