/*
 * Drives all serial communication with the gyro as a timer-driven state machine: reading its
 * identity and parameters, writing the full configuration, keeping a live link that pushes each
 * modified parameter, and uploading firmware line by line. Public start methods set the first
 * state of a sequence and arm stateMachineTimer, and each step then either sends one command
 * through serialPortWrite and waits or re-arms the timer to run the next step on the Swing event
 * thread. Replies arrive through update from the observed serial port, are appended to
 * messageBuffer and handed to the current step, which advances once the reply has the expected
 * shape and CRC. Progress goes to observers as fixed string messages, with the bar text kept in
 * stringInformationBar and parameter values kept in the GyroParameters singleton. Timeouts, CRC
 * failures and rejected devices all end in exitStateMachine, which resets the state to IDLE and,
 * when asked, closes the port after a short delay guarded by a watchdog.
 */
package Config;

import gnu.io.CommPortIdentifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The following lists of functions can be called from the main frame to
 * request the state machine to perform a particular action:
 * 
 * openSerial(CommPortIdentifier portId) closeSerial()
 * startSingleParameterUpdateLoop() storeConfiguration() readConfiguration()
 * startFirmwareUpload()
 * 
 * The serial port is owned by the statemachine so can only be closed/opened by
 * it.
 * 
 * The statemachine notifies the mainframe of an on going process by sending the
 * message UPDATE INFORMATION BAR
 * 
 * Timers
 * 
 * As communications are asynchronous the state machine does not loop but
 * reloads itself through a timer when it has finished performing a task.
 * Also, after the serialPortWrite command is performed, the statemachine
 * starts a timeout timer. For this reason all calls to serialPortWrite must be
 * preceded with setting the return state, the serialPortWrite is the last
 * operation in the loop. commsTimeoutTimer must be stopped on reply from
 * sending the data.
 * 
 * stringInformationBar is used to transfer information to the main frame, use
 * UpdateInformationBar function to transfer
 * 
 * <code>setChanged();
 *          notifyObservers("UPDATE INFORMATION BAR");</code>
 */
public class MyStateMachine extends Observable implements Observer {

	/**
	 * Accumulates the trimmed reply text received since the last command. serialPortWrite and the
	 * two nudge states empty it before sending, so each step sees only the reply to its own
	 * command.
	 */
	String messageBuffer = "";
	/**
	 * Null while no port is open. openSerial replaces it with a new instance and closeSerial sets
	 * it back to null, which is what isSerialPortOpen reports.
	 */
	serialPortClass serialPortClassInstance;
	boolean booleanReadyToSend = false;
	private myStates mystate;
	/**
	 * Index of the parameter being read or written in the loop states. The gyro address used is
	 * twice this value, so index 7 means address 14.
	 */
	int iGyroCounter = 0;
	/**
	 * Text for the main frame's information bar; observers fetch it with getInformationBar after
	 * they receive the UPDATE INFORMATION BAR message.
	 */
	String stringInformationBar = "";
	private myCRC myCRCInstance = new myCRC();
	/**
	 * Set by update when the port reports OUTPUT BUFFER EMPTY and cleared before each write. The
	 * reconnect pause states wait for it before they send their next command.
	 */
	boolean booleanOutputBufferEmpty = false;
	/**
	 * Text of the last failure from a server request; READ_CHECK_STATUS puts it into the error
	 * dialog when WriteStatusToServer returns 1.
	 */
	String stringErrorMessage = null;
	// STATE variables
	boolean booleanReadyToUpdateGyroParameters = false;
	boolean booleanExitSingleParameterUpdate = false;
	String RudderGain = "";
	/**
	 * Requested by setPauseSingleParameterUpdate and consumed at the next
	 * SINGLE_PARAMETER_UPDATE_SEND_NUDGE, which clears it and stops the loop there.
	 */
	boolean booleanPauseSingleParameterUpdate = false;
	/**
	 * Character offset into firmwareFile of the next line to send. The same value is reported as
	 * upload progress by getFirmwareProgress.
	 */
	int intFirmwareUpdatePosition = 0;
	String firmwareFile = null;
	/**
	 * While true, the firmware upload skips the loader start handshake after reconnecting, and a
	 * forced reconnect of the single parameter loop reports back to the main frame instead of
	 * reconnecting.
	 */
	boolean booleanFirmwareRecoveryMode = false;
	/**
	 * Counts nudges that went unanswered. keepGyroAliveDisconnectTimer compares it with 10, and a
	 * complete nudge reply or a forced reconnect resets it to 0.
	 */
	int intNumberOfTimeouts = 0;
	/**
	 * Set when a firmware upload ends. The next pass through SINGLE_PARAMETER_UPDATE_INIT or
	 * READ_GET_MEMMAP reports the completion to the server and clears it, so the report is sent
	 * once.
	 */
	boolean booleanSendFirmwareCompleteToServer = false;

	// Inherited from Observer.
	@Override
	public void update(Observable obj, Object arg) {
		// Only events from the current port are handled. After closeSerial sets the field to null,
		// a late event from the old port matches nothing and is dropped.
		if (obj == serialPortClassInstance) {
			// The port sends both its status words and the received data as strings, so the
			// argument is always treated as text.
			String sarg = (String) arg;
			if (sarg.contains("ERROR IN SERIAL EVENT")) {
				// Closing the port here ends whatever sequence was running. The main frame is told
				// separately so it can update its own controls.
				exitStateMachine(true);
				notifyMainFrame("STATEMACHINE SERIAL ERROR");
				myTrace.t(
						"statemachine update on event called, ERROR IN SERIAL EVENT notifyObservers");
			} else if (sarg.contains("OUTPUT BUFFER EMPTY")) {
				// Only the flag is set here; the pause state that waits for it reads it the next
				// time stateMachine runs.
				booleanOutputBufferEmpty = true;
			} else {
				// Any other text is received data and goes to the current step, which appends it
				// to messageBuffer before testing it.
				stateMachine(sarg);
			}
		}
	}

	/**
	 * Timer commsTimeoutTimer stopped immediately after a command has been sent
	 * to the Gyro, if the command does not return a response then this timer
	 * will fire. There are no timers that will restart a command when it
	 * times-out. It is assumed that if no reply to the command is received then
	 * the serial port should be closed and an error generated.
	 */
	javax.swing.Timer commsTimeoutTimer = new javax.swing.Timer(MyConst.TIMEOUT_IN_MSECS, new ActionListener() {

		// Runs on the Swing event thread. Swing timers repeat, and this one is not stopped here,
		// but exitStateMachine stops it before the modal dialog opens, so one timeout gives one
		// dialog.
		public void actionPerformed(ActionEvent e) {
			exitStateMachine(true);
			myLogger.getInstance().info("MyStateMachine: commsTimeoutTimer: timeout: ");
			JOptionPane.showMessageDialog(null, MyResourceBundle.getInstance().getString("errCommsTimeout"), MyResourceBundle.getInstance().getString("errCommsTimeoutTitle"), JOptionPane.ERROR_MESSAGE);
		}
	});

	/**
	 * Timer informationBarBlankingTimer
	 */
	javax.swing.Timer informationBarBlankingTimer = new javax.swing.Timer(MyConst.INFORMATION_BAR_BLANKING, new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			// Stopping first turns the repeating Swing timer into a one-shot.
			informationBarBlankingTimer.stop();
			// The bar is blanked MyConst.INFORMATION_BAR_BLANKING ms after exitStateMachine closed
			// the port, so the last message stays readable for that time.
			UpdateInformationBar(" ");
		}
	});
	/**
	 * Timer keepGyroAlive. Periodically sends '*' (0x2A) to keep the gyro
	 * alive.
	 */
	javax.swing.Timer keepGyroAlive = new javax.swing.Timer(MyConst.KEEP_GYRO_ALIVE_TIMER, new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			// Written straight to the port, not through serialPortWrite, so no reply is awaited
			// and commsTimeoutTimer is not started. The timer keeps repeating until stopped, which
			// WriteStatusToServer and the callers of sendFirmwareLoadingCompleteToServer do.
			serialPortClassInstance.serialPortWrite("*");
		}
	});
	/**
	 * Timer stateMachineTimer
	 */
	javax.swing.Timer stateMachineTimer = new javax.swing.Timer(1, new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			// Steps arm this 1 ms timer instead of calling stateMachine directly, so the current
			// step returns first and the next one runs as a fresh event. Stopping it here gives
			// one call per start.
			stateMachineTimer.stop();
			// An empty message appends nothing to messageBuffer, so a step entered this way sees
			// only the data already received.
			stateMachine("");
		}
	});
	/**
	 * Timer keepGyroAliveDisconnectTimer. This timer has to be stopped every
	 * time the statemachine returns from communications. There is a counter
	 * that counts the number of times the state machine has sent a nudge. When
	 * this gets >10 then all communications is stopped.
	 */
	javax.swing.Timer keepGyroAliveDisconnectTimer = new javax.swing.Timer(MyConst.KEEP_GYRO_ALIVE_DISCONNECT_TIMER, new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			keepGyroAliveDisconnectTimer.stop();
			// Trace: the counter starts at 0, so firings at counts 0 through 10 each retry and
			// raise it by one, and the twelfth firing without a reply, at count 11, closes the
			// port.
			if (intNumberOfTimeouts > 10) {
				myLogger.getInstance().info("keepGyroAliveDisconnectTimer Called exitStateMachine");
				exitStateMachine(true);
			} else {
				intNumberOfTimeouts++;
				myLogger.getInstance().info("keepGyroAliveDisconnectTimer retry:" + intNumberOfTimeouts);
				// The retry restarts from the first nudge command, which clears messageBuffer, so
				// a partial reply from the failed attempt is dropped.
				mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_NUDGE;
				stateMachineTimer.start();
			}
		}
	});
	/**
	 * Timer closeSerialTimer
	 */
	javax.swing.Timer closeSerialTimer = new javax.swing.Timer(500, new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			// The watchdog starts before the close begins so that it covers the whole call.
			closeSerialTimer.stop();
			closeSerialTimerFatal.start();
			// closed in a thread of its own: the watchdog fires on the event thread, which must stay free
			new Thread() {
				public void run() {
					// Runs on this worker thread, not on the event thread. If it returns within
					// 1000 ms the watchdog is stopped on the next line before it can fire.
					closeSerial();
					closeSerialTimerFatal.stop();
					// Observers are notified back on the event thread, where the Swing timers that
					// drive the rest of this class also fire.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							notifyMainFrame("STATEMACHINE FINISHED");
						}
					});
				}
			}.start();
		}
	});

	/**
	 * Timer closeSerialTimerFatal.<br>
	 * This is only activated if closeSerial() hangs. This is a big drama.
	 */
	javax.swing.Timer closeSerialTimerFatal = new javax.swing.Timer(1000, new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			// Reached only if closeSerial has not returned within 1000 ms of the close starting;
			// the application then ends with exit status 0.
			displayErrorDialogFromResource("errFlashLinkCouldNotClose", "errFlashLinkTitle");
			System.exit(0);
		}
	});

	/**
	 * Exits the state machine and reports a CRC failure in a reply from the
	 * gyro.
	 */
	void crcFail() {
		// The state name is logged before exitStateMachine resets it to IDLE.
		myLogger.getInstance().info("myStateMachine: crcFail: state: " + mystate.name());
		// A CRC failure always closes the port; the failed command is not retried.
		exitStateMachine(true);
		displayErrorDialogFromResource("errCRCFail", "errCommsTimeoutTitle");
	}

	/**
	 * Both the message and the title are resource bundle keys. The dialog is non-modal, so the
	 * call returns at once and the state machine keeps running on the event thread.
	 */
	public void displayInformationDialogFromResource(String body, String title) {
		JOptionPane optionPane;
		JDialog dialog;
		optionPane = new JOptionPane();
		optionPane.setMessage(MyResourceBundle.getInstance().getString(body));
		optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		dialog = optionPane.createDialog(null, MyResourceBundle.getInstance().getString(title));
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	/**
	 * Same as displayInformationDialogFromResource but with the error icon; callers use it after
	 * exitStateMachine has already run.
	 */
	void displayErrorDialogFromResource(String body, String title) {
		JOptionPane optionPane;
		JDialog dialog;
		optionPane = new JOptionPane();
		optionPane.setMessage(MyResourceBundle.getInstance().getString(body));
		optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
		dialog = optionPane.createDialog(null, MyResourceBundle.getInstance().getString(title));
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	/**
	 * The body is ready text rather than a key, so callers can join bundle strings with runtime
	 * detail such as stringErrorMessage; the title is still a key.
	 */
	void displayErrorDialog(String body, String title) {
		JOptionPane optionPane;
		JDialog dialog;
		optionPane = new JOptionPane();
		optionPane.setMessage(body);
		optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
		dialog = optionPane.createDialog(null, MyResourceBundle.getInstance().getString(title));
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	/**
	 * Observable delivers to observers only after setChanged, so each notification sets it first.
	 */
	void notifyMainFrame(String message) {
		setChanged();
		notifyObservers(message);
	}

	/**
	 * Used to exit the statemachine when it either encounters an error or has
	 * completed its actions. If closeSerial is true the serial port is closed
	 * as well.
	 */
	void exitStateMachine(boolean closeSerial) {
		// Clearing this flag tells the main frame, through getReadyToUpdateGyroParameters, that
		// parameter edits can no longer be pushed to the gyro.
		booleanReadyToUpdateGyroParameters = false;
		mystate = myStates.IDLE;
		// Both reply watchers are stopped so that no timeout fires for a sequence that has already
		// ended.
		commsTimeoutTimer.stop();
		keepGyroAliveDisconnectTimer.stop();
		if (closeSerial) {
			// The close itself happens 500 ms later through closeSerialTimer, which then sends
			// STATEMACHINE FINISHED; callers cannot assume the port is closed when this returns.
			closeSerialTimer.start();
			booleanReadyToSend = false;
			// Blanks the bar later, after the closing message has been on screen for a while.
			informationBarBlankingTimer.start();
		}
	}

	void serialPortWrite(String message) {
		// Emptied before writing so the next step sees only the reply to this command; this is why
		// states set their next state before calling here.
		messageBuffer = "";
		booleanOutputBufferEmpty = false;
		// The timeout starts before the write. A reply that passes testMessageValidity stops it,
		// and so do the few steps that stop it themselves.
		commsTimeoutTimer.start();
		serialPortClassInstance.serialPortWrite(message);
	}

	/**
	 * Read by the main frame; true from READ_END until exitStateMachine or closeSerial clears it.
	 */
	boolean getReadyToUpdateGyroParameters() {
		return booleanReadyToUpdateGyroParameters;
	}

	/**
	 * Takes effect only at the next SINGLE_PARAMETER_UPDATE_SEND_NUDGE, so a parameter write
	 * already in flight completes first.
	 */
	public void setPauseSingleParameterUpdate() {
		booleanPauseSingleParameterUpdate = true;
	}

	/**
	 * Forces the gyro to reconnect and restarts the single parameter update.
	 * In firmware recovery mode the recovery mode is left instead and the main
	 * frame is asked to close communications.
	 */
	public void forceReconnectSingleParameterUpdate() {
		// If the forceReconnect fails while trying to recover the firmware
		// we need to know that this has happened.
		if (booleanFirmwareRecoveryMode) {
			// In recovery mode no reconnect is attempted: the flag is cleared, the bar blanked and
			// the main frame asked to close the port.
			booleanFirmwareRecoveryMode = false;
			UpdateInformationBar("");
			notifyMainFrame("STATEMACHINE FINISHED CLOSE COMMS");
		} else {
			booleanPauseSingleParameterUpdate = false;
			// The reconnect reads the memory map and the firmware and loader versions again before
			// it enters SINGLE_PARAMETER_UPDATE_INIT and the nudge loop.
			mystate = myStates.SINGLE_PARAMETER_UPDATE_FORCE_RECONNECT;
			stateMachineTimer.start();
		}
	}

	/**
	 * Restarts reading the parameters from the gyro.
	 */
	public void forceReconnectReadParameters() {
		// Clears any pending pause and runs the full read sequence, which ends by starting the
		// single parameter loop again.
		booleanPauseSingleParameterUpdate = false;
		mystate = myStates.READ_INIT;
		stateMachineTimer.start();
	}

	/**
	 * Sets the booleanFirmwareRecoveryMode flag.
	 */
	public void setRecoveryFirmwareStart() {
		// Must be set before startFirmwareUpload so that FIRMWARE_UPDATE_FORCE_RECONNECT_PAUSE
		// goes straight to sending lines.
		booleanFirmwareRecoveryMode = true;
	}

	void stateMachine(String message) {
		// Dispatch depends on the enum declaration order: each group runs from its INIT constant
		// to its END constant, so a new state must be declared inside its group. IDLE lies before
		// READ_INIT and falls in no range, so a call in IDLE does nothing.
		if (mystate.ordinal() >= myStates.READ_INIT.ordinal()
				& mystate.ordinal() <= myStates.READ_END.ordinal()) {
			stateRead(message);
		} else if (mystate.ordinal() >= myStates.WRITE_INIT.ordinal()
				& mystate.ordinal() <= myStates.WRITE_END.ordinal()) {
			stateWrite(message);
		} else if (mystate.ordinal() >= myStates.SINGLE_PARAMETER_UPDATE_INIT.ordinal()
				& mystate.ordinal() <= myStates.SINGLE_PARAMETER_UPDATE_END.ordinal()) {
			stateSingleParameterUpdate(message);
		} else if (mystate.ordinal() >= myStates.FIRMWARE_UPDATE_INIT.ordinal()
				& mystate.ordinal() <= myStates.FIRMWARE_UPDATE_END.ordinal()) {
			stateFirmwareUpdate(message);
		}
	}

	/**
	 * Provides system wide notification of current progress when uploading a
	 * new firmware version to the device.
	 * 
	 * @return The number of firmware characters sent so far.
	 */
	public int getFirmwareProgress() {
		return intFirmwareUpdatePosition;
	}

	/**
	 * Uploads the firmware to the gyro line by line, each line is
	 * acknowledged by the loader before the next one is sent.
	 */
	void stateFirmwareUpdate(String message) {
		// Appends the trimmed data as the other handlers do, so a reply split over several serial
		// events is rebuilt here.
		messageBuffer += message.trim();
		switch (mystate) {
			case FIRMWARE_UPDATE_INIT:
				// The whole firmware is held as one string of CRLF-terminated lines.
				firmwareFile = GyroParameters.getInstance().getFirmware();
				// Fewer than 100 characters counts as corrupt. The state goes to IDLE without
				// closing the port, and only the bar text reports it.
				if (firmwareFile.length() < 100) {
					UpdateInformationBar("Firmware corrupt");
					mystate = myStates.IDLE;
					break;
				}
				// Resetting the offset makes a repeated upload start again at the first line.
				intFirmwareUpdatePosition = 0;
				mystate = myStates.FIRMWARE_UPDATE_FORCE_RECONNECT;
				stateMachineTimer.start();
				break;
			case FIRMWARE_UPDATE_FORCE_RECONNECT:
				mystate = myStates.FIRMWARE_UPDATE_FORCE_RECONNECT_PAUSE;
				serialPortWrite("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU");
				// The pause state runs once right away. If 90 or fewer characters have come back,
				// it returns without re-arming and waits for more data to call it.
				stateMachineTimer.start();
				break;
			case FIRMWARE_UPDATE_FORCE_RECONNECT_PAUSE:
				// With 90 or fewer characters nothing re-arms the timer, so progress depends on
				// further data arriving or on commsTimeoutTimer ending the sequence.
				if (messageBuffer.length() > 90) {
					try {
						Thread.sleep(400);
					} catch (InterruptedException ioe) {
						// do nothing
					}
					// Until the port reports its output buffer empty, the timer re-arms this
					// state, so it polls with a 400 ms sleep on each pass.
					if (booleanOutputBufferEmpty) {
						commsTimeoutTimer.stop();
						// Recovery mode goes straight to the lines; otherwise the loader is first
						// started and its report requested.
						if (booleanFirmwareRecoveryMode) {
							mystate = myStates.FIRMWARE_UPDATE_SEND_LINE;
						} else {
							mystate = myStates.FIRMWARE_SEND_START_LOADER;
						}
						stateMachineTimer.start();
					} else {
						stateMachineTimer.start();
					}
				}
				break;
			case FIRMWARE_SEND_START_LOADER:
				mystate = myStates.FIRMWARE_SEND_LOADER_REPORT_REQUEST;
				serialPortWrite("15EBaa");
				break;
			case FIRMWARE_SEND_LOADER_REPORT_REQUEST:
				// Advances on either a '.' anywhere in the reply or a reply of exactly 6
				// characters; anything else waits for more data.
				if (messageBuffer.contains(".") || messageBuffer.length() == 6) {
					mystate = myStates.FIRMWARE_SEND_LOADER_REPORT_REQUEST_ACK;
					serialPortWrite("16EAaa");
				}
				break;
			case FIRMWARE_SEND_LOADER_REPORT_REQUEST_ACK:
				// The loader report counts as complete once it holds a '.' and more than 66
				// characters, the same length READ_FIRMWARE_LOADER_REPORT waits for.
				if (messageBuffer.contains(".") & (messageBuffer.length() > 66)) {
					mystate = myStates.FIRMWARE_UPDATE_SEND_LINE;
					stateMachineTimer.start();
					// The timeout is stopped here because no testMessageValidity call ran for this
					// reply.
					commsTimeoutTimer.stop();
				}
				break;
			case FIRMWARE_UPDATE_SEND_LINE:
				// Trace with "AB\r\nCD\r\n": offset 0 sends "AB" and moves to 4, then "CD" moves
				// to 8, where no CRLF remains and the upload ends. Text after the last CRLF is
				// never sent.
				if (firmwareFile.indexOf("\r\n", intFirmwareUpdatePosition) != -1) {
					String line = firmwareFile.substring(intFirmwareUpdatePosition, firmwareFile.indexOf("\r\n", intFirmwareUpdatePosition));
					intFirmwareUpdatePosition = firmwareFile.indexOf("\r\n", intFirmwareUpdatePosition) + 2;
					mystate = myStates.FIRMWARE_UPDATE_SEND_LINE_ACK;
					// The line goes out with the "aa" trailer that every command in this class
					// ends with.
					serialPortWrite(line + "aa");
				} else {
					// No more lines to send
					mystate = myStates.FIRMWARE_UPDATE_END;
					stateMachineTimer.start();
				}
				break;
			case FIRMWARE_UPDATE_SEND_LINE_ACK:
				// Any '.' in the reply counts as the loader's acknowledgement; this reply is not
				// CRC checked.
				if (messageBuffer.contains(".")) {
					commsTimeoutTimer.stop();
					// Observers read getFirmwareProgress when they get this message, so the offset
					// has already moved past the acknowledged line.
					notifyMainFrame("FIRMWARE LOADER UPDATE PROGRESS");
					mystate = myStates.FIRMWARE_UPDATE_SEND_LINE;
					stateMachineTimer.start();
				}
				break;
			case FIRMWARE_UPDATE_END:
				UpdateInformationBar("Firmware update finished");
				// The state is IDLE before the observers are notified, so a start method they call
				// begins from a clean state.
				mystate = myStates.IDLE;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ioe) {
					// do nothing
				}
				notifyMainFrame("UPDATE INFORMATION BAR");
				// The completion report is deferred until the next READ_GET_MEMMAP or
				// SINGLE_PARAMETER_UPDATE_INIT.
				booleanSendFirmwareCompleteToServer = true;
				// Recovery mode is left here, and a different message tells the main frame which
				// kind of upload finished.
				if (booleanFirmwareRecoveryMode) {
					booleanFirmwareRecoveryMode = false;
					notifyMainFrame("STATEMACHINE RECOVERY FIRMWARE LOADER FINISHED");
				} else {
					notifyMainFrame("FIRMWARE LOADER FINISHED");
				}
				break;
		}
	}

	/**
	 * Keeps the gyro alive with nudge commands and writes every modified
	 * parameter to the gyro, one parameter at a time.
	 */
	void stateSingleParameterUpdate(String message) {
		// The locals are fresh on each call. iResult receives the decoded reply from
		// ConvertIntAndTestCRC, and only element 0 is read.
		messageBuffer = messageBuffer.concat(message.trim());
		String csTemp = "";
		int iResult[] = new int[4];
		switch (mystate) {
			case SINGLE_PARAMETER_UPDATE_FORCE_RECONNECT:
				mystate = myStates.SINGLE_PARAMETER_UPDATE_FORCE_RECONNECT_PAUSE;
				serialPortWrite("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU");
				UpdateInformationBar("Reconnecting");
				// A fresh reconnect also clears the count of unanswered nudges.
				intNumberOfTimeouts = 0;
				stateMachineTimer.start();
				break;
			case SINGLE_PARAMETER_UPDATE_FORCE_RECONNECT_PAUSE:
				// More than 50 characters are needed here, fewer than the 90 the firmware path
				// waits for.
				if (messageBuffer.length() > 50) {
					try {
						Thread.sleep(400);
					} catch (InterruptedException ioe) {
						// do nothing
					}
					if (booleanOutputBufferEmpty) {
						commsTimeoutTimer.stop();
						UpdateInformationBar("");
						mystate = myStates.SINGLE_PARAMETER_UPDATE_GET_MEMMAP;
						serialPortWrite("000001FFaa");
					} else {
						stateMachineTimer.start();
					}
				}
				break;
			case SINGLE_PARAMETER_UPDATE_GET_MEMMAP:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						// Only a memory map inside MyConst.MIN_MEMMAP to MAX_MEMMAP, both ends
						// included, is accepted; any other value closes the port.
						if (iResult[0] >= MyConst.MIN_MEMMAP & iResult[0] <= MyConst.MAX_MEMMAP) {
							GyroParameters.getInstance().setMemoryMap((short) iResult[0]);
							mystate = myStates.SINGLE_PARAMETER_UPDATE_GET_FWVER;
							serialPortWrite("000601F9aa"); //request firmware version
						} else {
							mystate = myStates.IDLE;
							exitStateMachine(true);
							displayErrorDialogFromResource("errNonSupportedMemoryMap", "errDeviceNotSupportedTitle");
						}
					} else {
						crcFail();
					}
				}
				break;
			case SINGLE_PARAMETER_UPDATE_GET_FWVER:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setFirmwareVersion((short) iResult[0]);
						mystate = myStates.SINGLE_PARAMETER_UPDATE_GET_LOADERVERSION;
						serialPortWrite("000401FBaa"); //request loader version
					} else {
						crcFail();
					}
				}
				break;
			case SINGLE_PARAMETER_UPDATE_GET_LOADERVERSION:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setLoaderVersion((short) iResult[0]);
						// Only the firmware and loader versions are refreshed in the GUI;
						// parameter values from the earlier read are kept.
						mystate = myStates.SINGLE_PARAMETER_UPDATE_INIT;
						notifyMainFrame("UPDATE GUI PARAMETERS FWVER LDVER ONLY");
						stateMachineTimer.start();
					} else {
						crcFail();
					}
				}
				break;
			case SINGLE_PARAMETER_UPDATE_INIT:
				// sendFirmwareLoadingCompleteToServer sets the state to IDLE and starts
				// keepGyroAlive. The state is overwritten just below and the keep-alive is stopped
				// here, so the loop carries on.
				if (booleanSendFirmwareCompleteToServer) {
					booleanSendFirmwareCompleteToServer = false;
					sendFirmwareLoadingCompleteToServer();
					keepGyroAlive.stop();
				}
				mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_NUDGE;
				stateMachineTimer.start();
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_NUDGE:
				// A pause stops the loop between rounds and leaves the port open. Nothing re-arms
				// the timer, so only a start method or a force reconnect brings the loop back.
				if (booleanPauseSingleParameterUpdate) {
					booleanPauseSingleParameterUpdate = false;
					keepGyroAliveDisconnectTimer.stop();
					commsTimeoutTimer.stop();
					myLogger.getInstance().info("Statemachine single parameter paused");
					mystate = myStates.IDLE;

					return;
				}
				mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_NUDGE_ACK;
				// This nudge and the next one bypass serialPortWrite: the buffer is cleared by
				// hand and keepGyroAliveDisconnectTimer, not commsTimeoutTimer, watches for the
				// reply, so a missing reply is retried instead of closing the port at once.
				messageBuffer = "";
				booleanOutputBufferEmpty = false;
				keepGyroAliveDisconnectTimer.start();
				serialPortClassInstance.serialPortWrite("011A01E4aa");
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_NUDGE_ACK:
				if (testMessageValidity(messageBuffer, 6)) {
					keepGyroAliveDisconnectTimer.stop();
					// The CRC result is not acted on; any reply with six characters after '.'
					// moves the loop on.
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						// the reply value is not used
					}
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_NUDGE_2;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_NUDGE_2:
				mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_NUDGE_2_ACK;
				messageBuffer = "";
				booleanOutputBufferEmpty = false;
				serialPortClassInstance.serialPortWrite("*"); //keep alive
				keepGyroAliveDisconnectTimer.start();
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_NUDGE_2_ACK:
				// The reply to '*' must be exactly 11 characters. The text after its last '*' is
				// CRC checked and, when valid, its value is shown in the bar.
				if (messageBuffer.length() == 11) {
					keepGyroAliveDisconnectTimer.stop();
					if (myCRCInstance.ConvertIntAndTestCRC(messageBuffer.substring(messageBuffer.lastIndexOf("*") + 1, messageBuffer.length()), iResult) == true) {
						UpdateInformationBar("Gyro = " + Integer.toString(iResult[0]));
					}
					// A complete reply resets the retry count even when its CRC fails.
					intNumberOfTimeouts = 0;
					mystate = myStates.SINGLE_PARAMETER_UPDATE_ANY_PARAMETERS_TO_UPDATE;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_ANY_PARAMETERS_TO_UPDATE:
				// The global flag gates the whole write pass; without it the loop goes straight
				// back to nudging.
				if (GyroParameters.getInstance().getGlobalModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_HIGH_ENDPOINT;
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_NUDGE;
				}
				stateMachineTimer.start();
				break;
			// Update parameters
			case SINGLE_PARAMETER_UPDATE_SEND_HIGH_ENDPOINT:
				// Each parameter follows one pattern: if its modified flag is set, send it at its
				// address and wait in the _ACK state for a reply with nothing after '.', then
				// clear the flag; if not, move to the next parameter without sending anything.
				if (GyroParameters.getInstance().getHighEndPointModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_HIGH_ENDPOINT_ACK;
					UpdateInformationBar("Write high endpoint");
					// CalculateCRC takes the value and the address. The high endpoint is at 0, and
					// the addresses below rise by 2 in the same order as the read and write loops.
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getHighEndpoint(), 0);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_LOW_ENDPOINT;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_HIGH_ENDPOINT_ACK:
				// An empty payload after '.' is the write acknowledgement, and testMessageValidity
				// also stops the timeout.
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearHighEndPointModified();
					// Observers are notified after the flag is cleared, so they read the new flag
					// state.
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_LOW_ENDPOINT;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_LOW_ENDPOINT:
				if (GyroParameters.getInstance().getLowEndPointModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_LOW_ENDPOINT_ACK;
					UpdateInformationBar("Write low endpoint");
					// Address 2, index 1 in the read and write loops.
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getLowEndpoint(), 2);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_CLOCKWISE_STOP_GAIN;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_LOW_ENDPOINT_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearLowEndPointModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_CLOCKWISE_STOP_GAIN;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_CLOCKWISE_STOP_GAIN:
				if (GyroParameters.getInstance().getMode2ClockwiseStopGainModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_CLOCKWISE_STOP_GAIN_ACK;
					UpdateInformationBar("Write clockwise stop gain");
					// Address 4, index 2 in the loops.
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2ClockwiseStopGain(),
							4);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_COUNTER_CLOCKWISE_STOP_GAIN;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_CLOCKWISE_STOP_GAIN_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearMode2ClockwiseStopGainModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_COUNTER_CLOCKWISE_STOP_GAIN;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_COUNTER_CLOCKWISE_STOP_GAIN:
				if (GyroParameters.getInstance().getMode2CounterClockwiseStopGainModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_COUNTER_CLOCKWISE_STOP_GAIN_ACK;
					UpdateInformationBar("Write counter clockwise stop gain");
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2CounterClockwiseStopGain(),
							6);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_RUDDER_STICK_DEADBAND;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_COUNTER_CLOCKWISE_STOP_GAIN_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearMode2CounterClockwiseStopGainModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_RUDDER_STICK_DEADBAND;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_RUDDER_STICK_DEADBAND:
				if (GyroParameters.getInstance().getRudderStickDeadbandModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_RUDDER_STICK_DEADBAND_ACK;
					UpdateInformationBar("Write rudder stick deadband");
					// Address 8, index 4 in the loops.
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getRudderStickDeadband(), 8);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_AVCS_EXPONENTIAL;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_RUDDER_STICK_DEADBAND_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearRudderStickDeadbandModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_AVCS_EXPONENTIAL;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_AVCS_EXPONENTIAL:
				if (GyroParameters.getInstance().getMode2RudderExponentialModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_AVCS_EXPONENTIAL_ACK;
					UpdateInformationBar("Write AVCS exponential");
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2RudderExponential(), 10);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_RATE_MODE_EXPONENTIAL;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_AVCS_EXPONENTIAL_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearMode2RudderExponentialModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_RATE_MODE_EXPONENTIAL;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_RATE_MODE_EXPONENTIAL:
				if (GyroParameters.getInstance().getMode1RudderExponentialModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_RATE_MODE_EXPONENTIAL_ACK;
					UpdateInformationBar("Write rate rudder exponential");
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode1RudderExponential(), 12);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_RATE_MODE_EXPONENTIAL_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearMode1RudderExponentialModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE:
				if (GyroParameters.getInstance().getMode2AccelerationProfileModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE_ACK;
					UpdateInformationBar("Write acceleration profile");
					// The acceleration profile is written at 14 and then again at 18 before its
					// flag is cleared.
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2AccelerationProfile(), 14);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE_ACK:
				// The flag is not cleared after the first write; only the copy's acknowledgement
				// clears it, so a pair cut short by a timeout is sent again on the next pass.
				if (testMessageValidity(messageBuffer, 0)) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE_COPY;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE_COPY:
				mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE_COPY_ACK;
				csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2AccelerationProfile(), 18);
				serialPortWrite(csTemp);
				// The timer re-enters the copy acknowledgement state at once with an empty
				// message. serialPortWrite has just cleared the buffer, so that state waits there
				// for the reply.
				stateMachineTimer.start();
				break;

			case SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE_COPY_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearMode2AccelerationProfileModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE:
				if (GyroParameters.getInstance().getMode2DecelerationProfileModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE_ACK;
					UpdateInformationBar("Write deceleration profile");
					// The deceleration profile goes to 16, and its copy goes to 20 in the next
					// state.
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2DecelerationProfile(), 16);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_AVCS_RUDDER_SENSITIVITY;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE_COPY;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE_COPY:
				mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE_COPY_ACK;
				csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2DecelerationProfile(), 20);
				serialPortWrite(csTemp);
				stateMachineTimer.start();
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE_COPY_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearMode2DecelerationProfileModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_AVCS_RUDDER_SENSITIVITY;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_AVCS_RUDDER_SENSITIVITY:
				if (GyroParameters.getInstance().getMode2RudderSensitivityModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_AVCS_RUDDER_SENSITIVITY_ACK;
					UpdateInformationBar("Write AVCS rudder sensitivity");
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2RudderSensitivity(), 22);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_SERVO_NAME_AND_SPEED;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_AVCS_RUDDER_SENSITIVITY_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearMode2RudderSensitivityModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_SERVO_NAME_AND_SPEED;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_SERVO_NAME_AND_SPEED:
				if (GyroParameters.getInstance().getServoNameAndSpeedModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_SERVO_NAME_AND_SPEED_ACK;
					UpdateInformationBar("Write servo data");
					// Address 24, index 12 in the loops.
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getServoNameAndSpeed(), 24);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_MIDPOINT_TRIM;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_SERVO_NAME_AND_SPEED_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearServoNameAndSpeedModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_MIDPOINT_TRIM;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_MIDPOINT_TRIM:
				if (GyroParameters.getInstance().getMidPointTrimModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_MIDPOINT_TRIM_ACK;
					UpdateInformationBar("Write midpoint trim");
					// Address 28, index 14. Address 26, index 13, is never written;
					// READ_PARAMETERS_LOOP_ACK reads the calibrated state from it.
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMidPointTrim(), 28);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_FLAGS_REGISTER;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_MIDPOINT_TRIM_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearMidPointTrimModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_FLAGS_REGISTER;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_FLAGS_REGISTER:
				if (GyroParameters.getInstance().getFlagsRegisterModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_FLAGS_REGISTER_ACK;
					UpdateInformationBar("Write servo data");
					// Address 30, index 15, the last parameter the write loop sends.
					csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getFlagsRegister(), 30);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_LIVE_HIGH_ENDPOINTS;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_SEND_FLAGS_REGISTER_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					GyroParameters.getInstance().clearFlagsRegisterModified();
					setChanged();
					notifyObservers("UPDATE GYRO PARAMETER COLOR");
					mystate = myStates.SINGLE_PARAMETER_UPDATE_LIVE_HIGH_ENDPOINTS;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_LIVE_HIGH_ENDPOINTS:
				if (GyroParameters.getInstance().getHighEndPointLiveModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_LIVE_HIGH_ENDPOINTS_ACK;
					UpdateInformationBar(MyResourceBundle.getInstance().getString("sbInstantEndpointUpdate"));
					// Live endpoints use CalculateCRCCommand with command 4 instead of an address,
					// and no modified flag is cleared when they are acknowledged.
					csTemp = myCRCInstance.CalculateCRCCommand(GyroParameters.getInstance().getHighEndpointLive(), (short) 4);
					serialPortWrite(csTemp);
				} else {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_LIVE_LOW_ENDPOINTS;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_LIVE_HIGH_ENDPOINTS_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					// The send is repeated while getHighEndPointLiveModified still returns true,
					// so a value changed again during the send goes out again before the loop
					// moves on.
					if (GyroParameters.getInstance().getHighEndPointLiveModified()) {
						mystate = myStates.SINGLE_PARAMETER_UPDATE_LIVE_HIGH_ENDPOINTS;
					} else {
						mystate = myStates.SINGLE_PARAMETER_UPDATE_LIVE_LOW_ENDPOINTS;
					}
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_LIVE_LOW_ENDPOINTS:
				if (GyroParameters.getInstance().getLowEndPointLiveModified()) {
					mystate = myStates.SINGLE_PARAMETER_UPDATE_LIVE_LOW_ENDPOINTS_ACK;
					UpdateInformationBar(MyResourceBundle.getInstance().getString("sbInstantEndpointUpdate"));
					csTemp = myCRCInstance.CalculateCRCCommand(GyroParameters.getInstance().getLowEndpointLive(), (short) 4);
					serialPortWrite(csTemp);
				} else {
					// The last parameter step leads back to the nudge, which closes the loop.
					mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_NUDGE;
					stateMachineTimer.start();
				}
				break;
			case SINGLE_PARAMETER_UPDATE_LIVE_LOW_ENDPOINTS_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					if (GyroParameters.getInstance().getLowEndPointLiveModified()) {
						mystate = myStates.SINGLE_PARAMETER_UPDATE_LIVE_LOW_ENDPOINTS;
					} else {
						mystate = myStates.SINGLE_PARAMETER_UPDATE_SEND_NUDGE;
					}
					stateMachineTimer.start();
				}
				break;
		}
	}

	/**
	 * Reads the identification, the counters and all parameters from the
	 * gyro. If the firmware loader answers instead of the firmware, the user
	 * is asked to start the firmware recovery.
	 */
	void stateRead(String message) {
		// As in the other handlers, data from update and empty timer calls both land here.
		messageBuffer = messageBuffer.concat(message.trim());
		int iResult[] = new int[4];
		switch (mystate) {
			//Force gyro to reconnect in case it was left in an unknown state. 
			case READ_INIT:
				mystate = myStates.READ_PAUSE;
				serialPortWrite("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU");
				stateMachineTimer.start();
				break;
			case READ_PAUSE:
				// More than 50 characters must have come back, as in the single parameter
				// reconnect.
				if (messageBuffer.length() > 50) {
					try {
						Thread.sleep(400);
					} catch (InterruptedException ioe) {
						// do nothing
					}
					if (booleanOutputBufferEmpty) {
						commsTimeoutTimer.stop();
						mystate = myStates.READ_GET_PID;
						UpdateInformationBar("Initiating Read");
						// The product identifier is requested first; its reply decides between
						// normal reading and the firmware loader path below.
						serialPortWrite("000801F7aa");
					} else {
						stateMachineTimer.start();
					}
				}
				break;
			case READ_GET_PID:
				// If the device does not return a valid reply then continue
				// looking for the firmware loader reply.
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						if (iResult[0] == MyConst.PID_QUARK) // this is the chip
						// identifier
						{
							UpdateInformationBar("Quark Detected");
							mystate = myStates.READ_GET_FWVER;
							serialPortWrite("000601F9aa"); //request firmware
							// version
						} else {
							mystate = myStates.IDLE;
							exitStateMachine(true);
							displayErrorDialogFromResource("errUnknownDevice", "errUnknownDeviceTitle");
						}
					} else {
						crcFail();
					}
				} else {
					// An 11 character reply containing '/' comes from the
					// firmware loader, request its report.
					if (messageBuffer.length() == 11 & messageBuffer.contains("/")) {
						// The buffer must be exactly 11 characters and hold a '/'. A reply that
						// matches neither form keeps waiting until commsTimeoutTimer ends the
						// sequence.
						mystate = myStates.READ_FIRMWARE_LOADER_REPORT;
						serialPortWrite("16EAaa");
					}
				}
				break;
			case READ_FIRMWARE_LOADER_REPORT:
				// Fields are read from the text after the first '.' as 4-digit hex groups: memory
				// map at 0, loader version at 8, firmware version at 12, product id at 16, serial
				// number low and high at 20 and 24, authentication code low and high at 36 and 40.
				final int iMessageReplyLength = 66;
				String myString;
				if (messageBuffer.length() > iMessageReplyLength) {
					// The timeout is stopped before parsing because this reply does not pass
					// through testMessageValidity.
					commsTimeoutTimer.stop();
					try {
						myString = messageBuffer.substring(messageBuffer.indexOf(".") + 1, messageBuffer.length());
						// A malformed report is caught below.
						GyroParameters.getInstance().setMemoryMap(Integer.parseInt(myString.substring(0, 4), 16));
						GyroParameters.getInstance().setLoaderVersion(Integer.parseInt(myString.substring(8, 12), 16));
						GyroParameters.getInstance().setFirmwareVersion(Integer.parseInt(myString.substring(12, 16), 16));
						// Example: low group "1234" and high group "0001" give 0x0001 shifted left
						// 16 plus 0x1234, serial number 0x00011234.
						GyroParameters.getInstance()
								.setSerialNumber((Integer.parseInt(myString.substring(24, 28), 16) << 16)
										+ Integer.parseInt(myString.substring(20, 24), 16));
						GyroParameters.getInstance()
								.setAuthenticationCode((Integer.parseInt(myString.substring(40, 44), 16) << 16)
										+ Integer.parseInt(myString.substring(36, 40), 16));
						// The GUI is updated before the product check, so the parsed values show
						// even when the device is then rejected.
						notifyMainFrame("UPDATE GUI PARAMETERS");
						if (Integer.parseInt(myString.substring(16, 20), 16) != MyConst.PID_QUARK) {
							mystate = myStates.IDLE;
							exitStateMachine(true);
							displayErrorDialogFromResource("errUnknownDevice", "errUnknownDeviceTitle");
							break;
						}
					} catch (Exception e) {
						// Any parse or substring failure ends here and closes the port, for
						// example a report that has fewer than 44 characters after its '.'.
						mystate = myStates.IDLE;
						exitStateMachine(true);
						displayErrorDialogFromResource("errUnknownResponseFromGyroDuringFirmwareLoader", "errUnknownResponseFromGyroDuringFirmwareLoaderTitle");
						break;
					}

					// On success the port stays open and the state goes to IDLE. The modal dialog
					// must be dismissed before the main frame is asked to start recovery.
					mystate = myStates.IDLE;
					JOptionPane optionPane;
					JDialog dialog;
					optionPane = new JOptionPane();
					optionPane.setMessage(MyResourceBundle.getInstance().getString("errDetectedAGyroFailedFirmware"));
					optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
					dialog = optionPane.createDialog(null, MyResourceBundle.getInstance().getString("uiFirmwareLoaderTitle"));
					dialog.setModal(true);
					dialog.setVisible(true);
					while (dialog.isVisible()) {
					}
					notifyMainFrame("STATEMACHINE REQUEST START FIRMWARE RECOVERY");
				}
				break;
			// From here the read runs a fixed chain, each step storing one value and requesting
			// the next: firmware version, serial low and high words, authentication low and high
			// words, loader version, power cycle and minutes counters, then the memory map.
			case READ_GET_FWVER:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setFirmwareVersion((short) iResult[0]);
						mystate = myStates.READ_GET_SN_L;
						serialPortWrite("000A01F5aa"); //request serial number low word
					} else {
						crcFail();
					}
				}
				break;
			case READ_GET_SN_L:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setSerialNumber(iResult[0]);
						mystate = myStates.READ_GET_SN_H;
						serialPortWrite("000C01F3aa"); //request serial number high word
					} else {
						crcFail();
					}
				}
				break;
			case READ_GET_SN_H:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						// The high word is added to the low word stored by READ_GET_SN_L, so the
						// two steps must run in this order; low 0x1234 and high 0x0001 give
						// 0x00011234.
						GyroParameters.getInstance().setSerialNumber(GyroParameters.getInstance().getSerialNumber() + (iResult[0] << 16));
						mystate = myStates.READ_GET_AUTH_L;
						serialPortWrite("001201EDaa"); //request authentication code low word
					} else {
						crcFail();
					}
				}
				break;
			case READ_GET_AUTH_L:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setAuthenticationCode(iResult[0]);
						mystate = myStates.READ_GET_AUTH_H;
						serialPortWrite("001401EBaa"); //request authentication code high word
					} else {
						crcFail();
					}
				}
				break;
			case READ_GET_AUTH_H:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						// Built the same way as the serial number, from the low word stored in
						// READ_GET_AUTH_L.
						GyroParameters.getInstance().setAuthenticationCode(GyroParameters.getInstance().getAuthenticationCode() + (iResult[0] << 16));
						mystate = myStates.READ_GET_LOADERVERSION;
						serialPortWrite("000401FBaa"); //request loader version
					} else {
						crcFail();
					}
				}
				break;
			case READ_GET_LOADERVERSION:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setLoaderVersion((short) iResult[0]);
						mystate = myStates.READ_GET_POWERCYCLECOUNTER;
						serialPortWrite("001801E7aa"); //request power cycle counter
					} else {
						crcFail();
					}
				}
				break;
			case READ_GET_POWERCYCLECOUNTER:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setPowerCycleCounter(iResult[0]);
						mystate = myStates.READ_GET_MINUTESCOUNTER;
						serialPortWrite("001A01E5aa"); //request minutes counter
					} else {
						crcFail();
					}
				}
				break;
			case READ_GET_MINUTESCOUNTER:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setMinutesCounter(iResult[0]);
						mystate = myStates.READ_GET_MEMMAP;
						serialPortWrite("000001FFaa"); //request memory map
					} else {
						crcFail();
					}
				}
				break;
			case READ_GET_MEMMAP:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						// The GUI is notified before the memory map is stored, so observers still
						// see the previous memory map value during this notification.
						notifyMainFrame("UPDATE GUI PARAMETERS");
						GyroParameters.getInstance().setMemoryMap((short) iResult[0]);
						// A pending firmware completion report is sent here, and the state is set
						// again below.
						if (booleanSendFirmwareCompleteToServer) {
							booleanSendFirmwareCompleteToServer = false;
							sendFirmwareLoadingCompleteToServer();
							keepGyroAlive.stop();
						}
						// Only an in-range memory map continues to the parameter loop. An
						// out-of-range one leaves the port open, shows a modal dialog and asks the
						// main frame to start the firmware loader without recovered parameters.
						if (iResult[0] >= MyConst.MIN_MEMMAP & iResult[0] <= MyConst.MAX_MEMMAP) {
							mystate = myStates.READ_PARAMETERS_LOOP;
							iGyroCounter = 0;
							stateMachineTimer.start();
						} else {
							mystate = myStates.IDLE;
							// Values below MIN and above MAX get different messages, and both send
							// the same request afterwards.
							if (iResult[0] < MyConst.MIN_MEMMAP) {
								JOptionPane optionPane;
								JDialog dialog;
								optionPane = new JOptionPane();
								optionPane.setMessage(MyResourceBundle.getInstance().getString("errFirmwareNonSupportedMemMap_GYROOLDER"));
								optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
								dialog = optionPane.createDialog(null, MyResourceBundle.getInstance().getString("uiFirmwareLoaderVersionErrTitle"));
								dialog.setModal(true);
								dialog.setVisible(true);
								while (dialog.isVisible()) {
								}
								notifyMainFrame("START FIRMWARE LOADER PARAMETERS NO PARAMETERS RECOVERED");
							} else if (iResult[0] > MyConst.MAX_MEMMAP) {
								JOptionPane optionPane;
								JDialog dialog;
								optionPane = new JOptionPane();
								optionPane.setMessage(MyResourceBundle.getInstance().getString("errFirmwareNonSupportedMemMap_GYRONEWER"));
								optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
								dialog = optionPane.createDialog(null, MyResourceBundle.getInstance().getString("uiFirmwareLoaderVersionErrTitle"));
								dialog.setModal(true);
								dialog.setVisible(true);
								while (dialog.isVisible()) {
								}
								notifyMainFrame("START FIRMWARE LOADER PARAMETERS NO PARAMETERS RECOVERED");
							}
						}
					} else {
						crcFail();
					}
				}
				break;
			// Each pass sends one read request built from the counter; READ_PARAMETERS_LOOP_ACK
			// handles the reply and advances the counter.
			case READ_PARAMETERS_LOOP:
				mystate = myStates.READ_PARAMETERS_LOOP_ACK;
				// Trace for index 3: address 3*2 = 6 prints "06", and 0xFF & (-6 - 2) = 0xF8,
				// giving "010601F8aa". The four byte values 01, 06, 01 and F8 sum to 0x100, a
				// multiple of 256, for every index.
				serialPortWrite(String.format("01%02X01%02Xaa", iGyroCounter * 2, (0xFF & -iGyroCounter * 2 - 2)));
				break;
			case READ_PARAMETERS_LOOP_ACK:
				// A read reply carries six characters after '.'.
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						// The counter picks which setter gets the value, matching the address just
						// requested, index times 2.
						switch (iGyroCounter) {
							case 0:
								UpdateInformationBar("Read high endpoint");
								GyroParameters.getInstance().setHighEndpoint(iResult[0]);
								// The endpoints also seed their live copies with the value just
								// read.
								GyroParameters.getInstance().setHighEndpointLive(iResult[0]);
								break;
							case 1:
								UpdateInformationBar("Read low endpoint");
								GyroParameters.getInstance().setLowEndpoint(iResult[0]);
								GyroParameters.getInstance().setLowEndpointLive(iResult[0]);
								break;
							case 2:
								UpdateInformationBar("Read clockwise stop gain");
								GyroParameters.getInstance().setMode2ClockwiseStopGain(iResult[0]);
								break;
							case 3:
								UpdateInformationBar("Read counter clockwise stop gain");
								GyroParameters.getInstance().setMode2CounterClockwiseStopGain(iResult[0]);
								break;
							case 4:
								UpdateInformationBar("Read rudder stick deadband");
								GyroParameters.getInstance().setRudderStickDeadband(iResult[0]);
								break;
							case 5:
								UpdateInformationBar("Read AVCS exponential");
								GyroParameters.getInstance().setMode2RudderExponential((short) iResult[0]);
								break;
							case 6:
								UpdateInformationBar("Read rate mode exponential");
								GyroParameters.getInstance().setMode1RudderExponential((short) iResult[0]);
								break;
							case 7:
								UpdateInformationBar("Read acceleration profile");
								GyroParameters.getInstance().setMode2AccelerationProfile(iResult[0]);
								break;
							case 8:
								UpdateInformationBar("Read deceleration profile");
								GyroParameters.getInstance().setMode2DecelerationProfile(iResult[0]);
								break;
							case 9: // Acceleration profile copy - not used. This read is required to get the gyrocounter to the next value. 
								break;
							case 10: // Deceleration profile copy - not used. This read is required to get the gyrocounter to the next value. 
								break;
							case 11:
								UpdateInformationBar("Read AVCS rudder sensitivity");
								GyroParameters.getInstance().setMode2RudderSensitivity(iResult[0]);
								break;
							case 12:
								UpdateInformationBar("Read servo data");
								GyroParameters.getInstance().setServoNameAndSpeed(iResult[0]);
								break;
							case 13: // Gyro calibrated variable written by the firmware
								// Only bit 1 (mask 0x0002) is tested: for example 0x0003 marks the
								// gyro calibrated and 0x0001 clears it.
								if ((iResult[0] & 0x0002) == 0) {
									GyroParameters.getInstance().clearGyroCalibrated();
								} else {
									GyroParameters.getInstance().setGyroCalibrated();
								}
								break;
							case 14:
								UpdateInformationBar("Read midpoint trim");
								GyroParameters.getInstance().setMidPointTrim((short) iResult[0]);
								break;
							case 15:
								UpdateInformationBar("Read servo data");
								GyroParameters.getInstance().setFlagsRegister(iResult[0]);
								break;
							case 16:
								GyroParameters.getInstance().setStatusRegister(iResult[0]);
								break;
						}
					} else {
						crcFail();
						// Breaking here skips the counter advance; crcFail has already closed the
						// port.
						break;
					}
					// Indices 0 through 16 are read, 17 requests in all; after index 16 the status
					// is checked.
					if (iGyroCounter != 16) {
						iGyroCounter++;
						mystate = myStates.READ_PARAMETERS_LOOP;
						stateMachineTimer.start();
					} else {
						mystate = myStates.READ_CHECK_STATUS;
						stateMachineTimer.start();
					}
				}
				break;
			case READ_CHECK_STATUS:
				// A zero status register skips the server report entirely.
				if (0 != GyroParameters.getInstance().getStatusRegister()) {
					// Whole days since 1970 are compared with the stored day. After the user
					// declines with "do not ask", that day is 30 days ahead, so the prompt is
					// skipped until then.
					if ((System.currentTimeMillis() / 86400000) >= myPreferences.getInstance().getDate()) {
						mystate = myStates.IDLE;
						// keepGyroAlive runs while the user answers the prompt;
						// WriteStatusToServer stops it after the dialog returns.
						keepGyroAlive.start();
						switch (WriteStatusToServer()) {
							case 0:
								displayInformationDialogFromResource("uiStatusSucess", "uiStatusDataTitle");
								// Only a successful submission leads to clearing the gyro's
								// status; the other outcomes end the read and leave it set.
								mystate = myStates.READ_CLEAR_STATUS;
								break;
							case 1:
								displayErrorDialog(MyResourceBundle.getInstance().getString("uiStatusProblemSubmittingStatus") + " " + stringErrorMessage + " "
										+ MyResourceBundle.getInstance().getString("uiStatusProblemCheckFirewall"), "uiStatusProblemSubmittingStatusTitle");
								mystate = myStates.READ_END;
								break;
							case 2:
								displayInformationDialogFromResource("uiStatusUnknownResponseFromServer", "uiStatusDataTitle");
								mystate = myStates.READ_END;
								break;
							case 3: // do not submit
								mystate = myStates.READ_END;
								break;
						}
					} else {
						mystate = myStates.READ_END;
					}
				} else {
					mystate = myStates.READ_END;
				}
				// Every branch above has set the next state by now, so one timer start serves them
				// all.
				stateMachineTimer.start();
				break;
			case READ_CLEAR_STATUS:
				mystate = myStates.READ_CLEAR_STATUS_ACK;
				serialPortWrite("0000012002DDaa");
				break;
			case READ_CLEAR_STATUS_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					mystate = myStates.READ_END;
					stateMachineTimer.start();
				}

				break;
			case READ_END:
				UpdateInformationBar("Read finished");
				notifyMainFrame("UPDATE GUI PARAMETERS");
				mystate = myStates.IDLE;
				// The port stays open because the single parameter loop carries on over it.
				exitStateMachine(false);
				notifyMainFrame("STATEMACHINE FINISHED LEAVE COMMS OPEN");
				// Set after the notifications, and then the live loop is started on the same open
				// port.
				booleanReadyToUpdateGyroParameters = true;
				startSingleParameterUpdateLoop();
				break;
		} // end of switch statement
	}

	/**
	 * Sends a request to the server that the firmware loader has completed
	 * successfully.
	 */
	private void sendFirmwareLoadingCompleteToServer() {
		URL urlPage = null;
		String line = null;
		// The state is set to IDLE and keepGyroAlive started for the duration of the request; both
		// callers set the next state and stop keepGyroAlive after this returns.
		mystate = myStates.IDLE;
		keepGyroAlive.start();
		{
			try {
				// The request code comes from myServerRequestString. A malformed URL is only
				// logged, and the report is dropped.
				urlPage = new URL("http://www.gyro-vendor.example/resources/firmware/quark/v1/download.php?rqst=" + myServerRequestString.getInstance().getRequest(MyConst.SUBMIT_FIRMWARE_COMPLETION));
			} catch (MalformedURLException e) {
				myLogger.getInstance().info("URL Problem" + e.getLocalizedMessage());
				return;
			}
		}
		StringBuffer text = new StringBuffer();
		// Open the page and check for the word "OK".
		{
			try {
				HttpURLConnection conn = (HttpURLConnection) urlPage.openConnection();
				conn.setUseCaches(false);
				conn.setDoInput(true);
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

				// The reply lines are gathered into text for the search below.
				do { // collect the reply
					line = in.readLine();
					text.append(line + "\n");
				} while (line != null);
				do {
					line = in.readLine();
					text.append(line + "\n");
				} while (line != null);
				in.close();
			} catch (IOException ioe) {
				stringErrorMessage = ioe.toString();
				return;
			} catch (NullPointerException npe) {
				stringErrorMessage = npe.toString();
				return;
			}
		}
		// Any occurrence of "OK" in the reply counts as success. Otherwise only stringErrorMessage
		// records the failure, since the method returns nothing.
		if (-1 != text.indexOf("OK")) {
			return;
		}
		stringErrorMessage = MyResourceBundle.getInstance().getString("uiStatusUnknownResponseFromServer");
	}

	/**
	 * If the gyro reports an unusual status, asks the user whether the status
	 * code and some optional data may be sent to the server, and sends it.
	 *
	 * @return 0 if the server accepted the data, 1 if the server could not be
	 * contacted, 2 if the server reply was not understood, 3 if the user chose
	 * not to send the data.
	 */
	private int WriteStatusToServer() {

		URL urlPage = null;
		String s;
		String line = null;
		// The dialog decides whether to send, and it also supplies the helicopter, servo and email
		// fields used below.
		boolean booleanSendStatus = myStatusDataOptionDialog.showInputDialog();
		keepGyroAlive.stop();
		try {
			Thread.sleep(100);
		} catch (InterruptedException ex) {
			Logger.getLogger(MyStateMachine.class.getName()).log(Level.SEVERE, null, ex);
		}

		if (booleanSendStatus) {
			// Trace of the derived fields: HE with high endpoint 1940 is round(420 * 100 / 420.0)
			// = 100, LE with low endpoint 1100 is (int)(-420 * 100 / 420.0) * -1 = 100, 2A with
			// acceleration profile 5 is 15 - 5 = 10, and firmware version 0x0102 prints as "0102".
			s = String.format("FW=%02X%02X,PC=%d,LC=%d,ST=%04X,HE=%d,LE=%d,MT=%d,RD=%d,1E=%d,2A=%d,2D=%d,2C=%d,2CC=%d,2E=%d,2S=%d,FG=%04X,HELI=%s,SERVO=%s,EMAIL=%s",
					GyroParameters.getInstance().getFirmwareVersion() >> 8, GyroParameters.getInstance().getFirmwareVersion() & 0x00FF,
					GyroParameters.getInstance().getPowerCycleCounter(), GyroParameters.getInstance().getMinutesCounter(), GyroParameters.getInstance().getStatusRegister(),
					round((GyroParameters.getInstance().getHighEndpoint() - 1520) * 100 / 420.0f), (int) ((GyroParameters.getInstance().getLowEndpoint() - 1520.0f) * 100.0f / 420.0f) * -1,
					GyroParameters.getInstance().getMidPointTrim(), GyroParameters.getInstance().getRudderStickDeadband(), GyroParameters.getInstance().getMode1RudderExponential(),
					15 - GyroParameters.getInstance().getMode2AccelerationProfile(), 15 - GyroParameters.getInstance().getMode2DecelerationProfile(),
					GyroParameters.getInstance().getMode2ClockwiseStopGain(), GyroParameters.getInstance().getMode2CounterClockwiseStopGain(),
					GyroParameters.getInstance().getMode2RudderExponential(), GyroParameters.getInstance().getMode2RudderSensitivity(), GyroParameters.getInstance().getFlagsRegister(),
					myStatusDataOptionDialog.getHelicopterMakeAndModel(), myStatusDataOptionDialog.getTailServoMakeAndModel(), myStatusDataOptionDialog.getEmailAddress());
			try {
				// The whole field string is encoded so that its commas, equals signs and user text
				// travel inside the one msg parameter.
				s = URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				stringErrorMessage = e.toString();
				return 1;
			}
			{
				try {
					urlPage = new URL("http://www.gyro-vendor.example/resources/firmware/quark/v1/download.php?rqst=" + myServerRequestString.getInstance().getRequest(MyConst.REQUEST_SUBMITLOG) + "&msg=" + s);
				} catch (MalformedURLException e) {
					myLogger.getInstance().info("URL Problem" + e.getLocalizedMessage());
					stringErrorMessage = e.toString();
					return 1;
				}
			}
			StringBuffer text = new StringBuffer();
			// Open the page and check for the word "OK".
			{

				try {
					HttpURLConnection conn = (HttpURLConnection) urlPage.openConnection();
					conn.setUseCaches(false);
					conn.setDoInput(true);
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

					do { // collect the reply
						line = in.readLine();
						text.append(line + "\n");
					} while (line != null);
					do {
						line = in.readLine();
						text.append(line + "\n");
					} while (line != null);
					in.close();
				} catch (IOException ioe) {
					stringErrorMessage = ioe.toString();
					return 1;
				} catch (NullPointerException npe) {
					stringErrorMessage = npe.toString();
					return 1;
				}
			}
			// Return codes: 0 on "OK", 1 on encoding, URL or connection failure with
			// stringErrorMessage set, and 2 on any other reply.
			if (-1 != text.indexOf("OK")) {
				return 0;
			} else {
				stringErrorMessage = MyResourceBundle.getInstance().getString("uiStatusUnknownResponseFromServer");
				return 2;
			}
		}
		// Declining with "do not ask next time" stores today plus 30 days as the next day to ask.
		if (myStatusDataOptionDialog.getDoNotAskNextTime()) {
			myPreferences.getInstance().setDate((int) (System.currentTimeMillis() / 86400000) + 30);
		}
		return 3;
	}

	/**
	 * Tests the message for a valid reply format and the required data
	 * length after the '.'.
	 *
	 * @param message
	 * @param requiredLength
	 * @return returns true if the message contains "." and the number of
	 * characters after it matches the required length.
	 */
	boolean testMessageValidity(String message, int requiredLength) {
		// Example with requiredLength 6: "xx.ABCDEF" passes, "xx.ABCDE" waits for more data, and
		// text without a '.' fails. Counting starts at the first '.'.
		if (!message.contains(".")) {
			return (false);
		}
		if (message.length() - message.indexOf(".") - 1 == requiredLength) {
			// A passing check also ends the command's timeout, so callers that accept a reply need
			// not stop commsTimeoutTimer themselves.
			commsTimeoutTimer.stop();
			return (true);
		}
		return (false);
	}

	String getSubString(String message) {
		// Returns the text after the last '.'; with a single '.' in the buffer this is the same
		// payload testMessageValidity measured.
		return (message.substring(message.lastIndexOf(".") + 1, message.length()));
	}

	/**
	 * Reconnects, checks the product and memory map, reads the identity, merges the flags
	 * register, then writes parameters 0 to 15 except 13 and closes the port.
	 */
	void stateWrite(String message) {
		messageBuffer = messageBuffer.concat(message.trim());
		String csTemp = "";
		int iResult[] = new int[4];
		switch (mystate) {
			case WRITE_INIT:
				mystate = myStates.WRITE_PAUSE;
				serialPortWrite("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU");
				stateMachineTimer.start();
				break;
			case WRITE_PAUSE:
				// Same pause as in the read sequence, but with a 200 ms sleep.
				if (messageBuffer.length() > 50) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException ioe) {
						// do nothing
					}
					if (booleanOutputBufferEmpty) {
						commsTimeoutTimer.stop();
						mystate = myStates.WRITE_GET_PID;
						UpdateInformationBar("Initiating Write");
						serialPortWrite("000801F7aa");
					} else {
						stateMachineTimer.start();
					}
				}
				break;
			// The product and memory map are checked before any parameter is written, and a
			// mismatch closes the port.
			case WRITE_GET_PID:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						if (iResult[0] == MyConst.PID_QUARK) // this is the chip
						// identifier
						{
							UpdateInformationBar("Quark Detected");
							mystate = myStates.WRITE_GET_MEMMAP;
							serialPortWrite("000001FFaa"); //request memory map
						} else {
							mystate = myStates.IDLE;
							exitStateMachine(true);
							displayErrorDialogFromResource("errUnknownDevice", "errUnknownDeviceTitle");
						}
					} else {
						crcFail();
					}
				}
				break;
			case WRITE_GET_MEMMAP:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						if (iResult[0] >= MyConst.MIN_MEMMAP & iResult[0] <= MyConst.MAX_MEMMAP) {
							GyroParameters.getInstance().setMemoryMap((short) iResult[0]);
							mystate = myStates.WRITE_GET_FWVER;
							serialPortWrite("000601F9aa"); //request firmware version
						} else {
							mystate = myStates.IDLE;
							exitStateMachine(true);
							displayErrorDialogFromResource("errNonSupportedMemoryMap", "errDeviceNotSupportedTitle");
						}
					} else {
						crcFail();
					}
				}
				break;
			case WRITE_GET_FWVER:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setFirmwareVersion((short) iResult[0]);
						mystate = myStates.WRITE_GET_SN_L;
						serialPortWrite("000A01F5aa"); //request serial number low word
					} else {
						crcFail();
					}
				}
				break;
			case WRITE_GET_SN_L:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						// The serial number is assembled from two words as in the read sequence.
						GyroParameters.getInstance().setSerialNumber(iResult[0]);
						mystate = myStates.WRITE_GET_SN_H;
						serialPortWrite("000C01F3aa"); //request serial number high word
					} else {
						crcFail();
					}
				}
				break;
			case WRITE_GET_SN_H:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setSerialNumber(GyroParameters.getInstance().getSerialNumber() + (iResult[0] << 16));
						mystate = myStates.WRITE_GET_LOADERVERSION;
						serialPortWrite("000401FBaa"); //request loader version
					} else {
						crcFail();
					}
				}
				break;
			case WRITE_GET_LOADERVERSION:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						GyroParameters.getInstance().setLoaderVersion((short) iResult[0]);
						mystate = myStates.WRITE_GET_FLAGS_REGISTER;
						serialPortWrite("011E01E0aa"); //request flags register
					} else {
						crcFail();
					}
				}
				break;
			case WRITE_GET_FLAGS_REGISTER:
				if (testMessageValidity(messageBuffer, 6)) {
					if (myCRCInstance.ConvertIntAndTestCRC(getSubString(messageBuffer), iResult) == true) {
						// Trace: the gyro's 0x1234 masked with 0xE0FF gives 0x0034, keeping its
						// bits 0 to 7 and 13 to 15; adding a local flags value of 0x0300 stores
						// 0x0334, which index 15 then writes.
						int iTempFlagReg = (0xE0FF & iResult[0]) + GyroParameters.getInstance().getFlagsRegister();
						GyroParameters.getInstance().setFlagsRegister((short) iTempFlagReg);
						mystate = myStates.WRITE_PARAMETERS_LOOP;
						iGyroCounter = 0;
						stateMachineTimer.start();
					} else {
						crcFail();
					}
				}
				break;
			case WRITE_PARAMETERS_LOOP:
				// Index 13 is skipped by advancing the counter before the switch, so no case 13 is
				// needed and address 26 is never written.
				if (iGyroCounter == 13) {
					iGyroCounter++; // do not write the gyro calibrated variable
				}
				switch (iGyroCounter) {
					case 0:
						UpdateInformationBar("Write high endpoint");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getHighEndpoint(), iGyroCounter * 2);
						break;
					case 1:
						UpdateInformationBar("Write low endpoint");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getLowEndpoint(), iGyroCounter * 2);
						break;
					case 2:
						UpdateInformationBar("Write clockwise stop gain");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2ClockwiseStopGain(), iGyroCounter * 2);
						break;
					case 3:
						UpdateInformationBar("Write counter clockwise stop gain");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2CounterClockwiseStopGain(), iGyroCounter * 2);
						break;
					case 4:
						UpdateInformationBar("Write rudder stick deadband");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getRudderStickDeadband(), iGyroCounter * 2);
						break;
					case 5:
						UpdateInformationBar("Write AVCS exponential");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2RudderExponential(), iGyroCounter * 2);
						break;
					case 6:
						UpdateInformationBar("Write rate rudder exponential");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode1RudderExponential(), iGyroCounter * 2);
						break;
					case 7:
						UpdateInformationBar("Write acceleration profile");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2AccelerationProfile(), iGyroCounter * 2);
						break;
					case 8:
						UpdateInformationBar("Write deceleration profile");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2DecelerationProfile(), iGyroCounter * 2);
						break;
					// Indices 9 and 10 write the acceleration and deceleration profiles again, at
					// addresses 18 and 20, matching the copy states of the single parameter
					// update.
					case 9:
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2AccelerationProfile(), iGyroCounter * 2);
						break;
					case 10:
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2DecelerationProfile(), iGyroCounter * 2);
						break;
					case 11:
						UpdateInformationBar("Write AVCS rudder sensitivity");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMode2RudderSensitivity(), iGyroCounter * 2);
						break;
					case 12:
						UpdateInformationBar("Write servo data");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getServoNameAndSpeed(), iGyroCounter * 2);
						break;
					case 14:
						UpdateInformationBar("Write midpoint trim");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getMidPointTrim(), iGyroCounter * 2);
						break;
					case 15:
						UpdateInformationBar("Write servo data");
						csTemp = myCRCInstance.CalculateCRC(GyroParameters.getInstance().getFlagsRegister(), iGyroCounter * 2);
						break;
				}
				mystate = myStates.WRITE_PARAMETERS_LOOP_ACK;
				serialPortWrite(csTemp);
				break;
			case WRITE_PARAMETERS_LOOP_ACK:
				if (testMessageValidity(messageBuffer, 0)) {
					// The loop ends after the acknowledgement for index 15, so 15 writes are made
					// in all.
					if (iGyroCounter != 15) {
						iGyroCounter++;
						mystate = myStates.WRITE_PARAMETERS_LOOP;
						stateMachineTimer.start();
					} else {
						mystate = myStates.WRITE_END;
						stateMachineTimer.start();
					}
				}
				break;
			case WRITE_END:
				notifyMainFrame("UPDATE GUI PARAMETERS");
				// Unlike READ_END, the write closes the port, and the close then sends
				// STATEMACHINE FINISHED.
				exitStateMachine(true);
				mystate = myStates.IDLE;
				break;
		} // end of switch statement
	}

	public boolean openSerial(CommPortIdentifier portId) {
		// Each open makes a new port object, and the state machine observes it so that replies and
		// port errors arrive in update.
		serialPortClassInstance = new serialPortClass();
		serialPortClassInstance.addObserver(this);
		return serialPortClassInstance.openPort(portId);
	}

	public boolean closeSerial() {
		booleanReadyToUpdateGyroParameters = false;
		// Runs on the worker thread started by closeSerialTimer, under the one-second watchdog.
		serialPortClassInstance.closePort();
		serialPortClassInstance.deleteObserver(this);
		try {
			// Any Throwable from finalize is ignored so that the reference is still cleared below.
			serialPortClassInstance.finalize();
		} catch (Throwable ex) {
		}
		// Null marks the port as closed for isSerialPortOpen and keeps update from matching late
		// events.
		serialPortClassInstance = null;
		return true;
	}

	public boolean isSerialPortOpen() {
		if (serialPortClassInstance == null) {
			return false;
		} else {
			return true;
		}
	}

	public String getLastSerialError() {
		// Requires an open port; after closeSerial the field is null.
		return serialPortClassInstance.getLastSerialError();
	}

	public void startSingleParameterUpdateLoop() {
		// Each start method overwrites the current state, so calling one while another sequence
		// runs abandons that sequence at its current step.
		mystate = myStates.SINGLE_PARAMETER_UPDATE_INIT;
		stateMachineTimer.start();
	}

	public void storeConfiguration() {
		mystate = myStates.WRITE_INIT;
		stateMachineTimer.start();
	}

	public void readConfiguration() {
		mystate = myStates.READ_INIT;
		stateMachineTimer.start();
	}

	public void startFirmwareUpload() {
		mystate = myStates.FIRMWARE_UPDATE_INIT;
		stateMachineTimer.start();
	}

	/**
	 * The notification carries only the fixed tag; observers must fetch the text with
	 * getInformationBar.
	 */
	public void UpdateInformationBar(String message) {
		stringInformationBar = message;
		setChanged();
		notifyObservers("UPDATE INFORMATION BAR");
	}

	public String getInformationBar() {
		return (stringInformationBar);
	}

	int round(float number) {
		// Rounds half down: 2.6 gives 3, but 2.5 gives 2 because it is not greater than 2.5. A
		// negative value such as -1.7 gives -1, since the cast truncates toward zero.
		if (number > (int) number + 0.5) {
			return ((int) number + 1);
		} else {
			return ((int) number);
		}
	}

	/**
	 * Declaration order matters: stateMachine routes by ordinal ranges from each group's INIT
	 * constant to its END constant.
	 */
	private enum myStates {

		IDLE,
		/*	
		 * Each sequence sends a command in one state and checks the reply in
		 * the following state.
		 */
		READ_INIT,
		READ_PAUSE,
		READ_GET_PID,
		READ_FIRMWARE_LOADER_REPORT,
		READ_GET_MEMMAP,
		READ_GET_FWVER,
		READ_GET_SN_L,
		READ_GET_SN_H,
		READ_GET_AUTH_L,
		READ_GET_AUTH_H,
		READ_GET_POWERCYCLECOUNTER,
		READ_GET_MINUTESCOUNTER,
		READ_GET_LOADERVERSION,
		READ_PARAMETERS_LOOP,
		READ_PARAMETERS_LOOP_ACK,
		READ_CHECK_STATUS,
		READ_CLEAR_STATUS,
		READ_CLEAR_STATUS_ACK,
		READ_END,
		WRITE_INIT,
		WRITE_PAUSE,
		WRITE_GET_PID,
		WRITE_GET_MEMMAP,
		WRITE_GET_FWVER,
		WRITE_GET_SN_L,
		WRITE_GET_SN_H,
		WRITE_GET_LOADERVERSION,
		WRITE_GET_FLAGS_REGISTER,
		WRITE_GET_REGISTERS,
		WRITE_PARAMETERS_LOOP,
		WRITE_PARAMETERS_LOOP_ACK,
		WRITE_END,
		SINGLE_PARAMETER_UPDATE_INIT,
		SINGLE_PARAMETER_UPDATE_FORCE_RECONNECT,
		SINGLE_PARAMETER_UPDATE_FORCE_RECONNECT_PAUSE,
		SINGLE_PARAMETER_UPDATE_GET_MEMMAP,
		SINGLE_PARAMETER_UPDATE_GET_FWVER,
		SINGLE_PARAMETER_UPDATE_GET_LOADERVERSION,
		SINGLE_PARAMETER_UPDATE_SEND_NUDGE,
		SINGLE_PARAMETER_UPDATE_SEND_NUDGE_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_NUDGE_2,
		SINGLE_PARAMETER_UPDATE_SEND_NUDGE_2_ACK,
		SINGLE_PARAMETER_UPDATE_ANY_PARAMETERS_TO_UPDATE,
		SINGLE_PARAMETER_UPDATE_SEND_HIGH_ENDPOINT,
		SINGLE_PARAMETER_UPDATE_SEND_HIGH_ENDPOINT_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_LOW_ENDPOINT,
		SINGLE_PARAMETER_UPDATE_SEND_LOW_ENDPOINT_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_CLOCKWISE_STOP_GAIN,
		SINGLE_PARAMETER_UPDATE_SEND_CLOCKWISE_STOP_GAIN_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_COUNTER_CLOCKWISE_STOP_GAIN,
		SINGLE_PARAMETER_UPDATE_SEND_COUNTER_CLOCKWISE_STOP_GAIN_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_RUDDER_STICK_DEADBAND,
		SINGLE_PARAMETER_UPDATE_SEND_RUDDER_STICK_DEADBAND_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_AVCS_EXPONENTIAL,
		SINGLE_PARAMETER_UPDATE_SEND_AVCS_EXPONENTIAL_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_RATE_MODE_EXPONENTIAL,
		SINGLE_PARAMETER_UPDATE_SEND_RATE_MODE_EXPONENTIAL_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE,
		SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE_COPY,
		SINGLE_PARAMETER_UPDATE_SEND_ACCELERATION_PROFILE_COPY_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE,
		SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE_COPY,
		SINGLE_PARAMETER_UPDATE_SEND_DECCELERATION_PROFILE_COPY_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_AVCS_RUDDER_SENSITIVITY,
		SINGLE_PARAMETER_UPDATE_SEND_AVCS_RUDDER_SENSITIVITY_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_SERVO_NAME_AND_SPEED,
		SINGLE_PARAMETER_UPDATE_SEND_SERVO_NAME_AND_SPEED_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_MIDPOINT_TRIM,
		SINGLE_PARAMETER_UPDATE_SEND_MIDPOINT_TRIM_ACK,
		SINGLE_PARAMETER_UPDATE_SEND_FLAGS_REGISTER,
		SINGLE_PARAMETER_UPDATE_SEND_FLAGS_REGISTER_ACK,
		SINGLE_PARAMETER_UPDATE_LIVE_HIGH_ENDPOINTS,
		SINGLE_PARAMETER_UPDATE_LIVE_HIGH_ENDPOINTS_ACK,
		SINGLE_PARAMETER_UPDATE_LIVE_LOW_ENDPOINTS,
		SINGLE_PARAMETER_UPDATE_LIVE_LOW_ENDPOINTS_ACK,
		SINGLE_PARAMETER_UPDATE_END,
		FIRMWARE_UPDATE_INIT,
		FIRMWARE_UPDATE_FORCE_RECONNECT,
		FIRMWARE_UPDATE_FORCE_RECONNECT_PAUSE,
		FIRMWARE_SEND_START_LOADER,
		FIRMWARE_SEND_LOADER_REPORT_REQUEST,
		FIRMWARE_SEND_LOADER_REPORT_REQUEST_ACK,
		FIRMWARE_UPDATE_SEND_LINE,
		FIRMWARE_UPDATE_SEND_LINE_ACK,
		FIRMWARE_UPDATE_END
	}
}
