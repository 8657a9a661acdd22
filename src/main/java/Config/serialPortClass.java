package Config;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Observable;
import java.util.TooManyListenersException;

import javax.swing.JOptionPane;

public class serialPortClass extends Observable implements
        SerialPortEventListener {
    //serial port handle is global
    static CommPortIdentifier saveportId;
    static Enumeration portList;
    InputStream inputStream;
    SerialPort serialPort;
    //true while the port is open and communications are good
    private static boolean serialPortAlive = false;
    static OutputStream outputStream;
    //boolean is set if the output buffer is empty
    static boolean outputBufferEmptyFlag = false;
    //stores description of any error that happens with the serial port
    private String stringLastSerialError = "";
    int inumberoftimeserialclose = 0;

    public serialPortClass() {
        super();
    }

    public void serialEvent(SerialPortEvent event) {
        switch (event.getEventType()) {

            case SerialPortEvent.DATA_AVAILABLE:
                byte[] readBuffer = new byte[100];
                // Every byte past numBytes stays 0x0D, but the substring below cuts the text at
                // numBytes, so observers never see the fill.
                Arrays.fill(readBuffer, (byte) 0x0D);
                int numBytes = 0;
                // The 80 ms pause lets the rest of a burst arrive, so one event can carry the
                // whole message. An interrupt just ends the pause early.
                try {
                    //Wait so that if more data is coming it will arrive
                    Thread.sleep(80);

                } catch (InterruptedException ioe) {
                } //do nothing

                try {
                    //read all available data into the buffer
                    while (inputStream.available() > 0 && numBytes < readBuffer.length) {
                        numBytes += inputStream.read(readBuffer, numBytes, readBuffer.length - numBytes);
                    }

                    //create a string with the data. Only use the characters read into the array
                    setChanged();
                    // new String uses the platform default charset, and substring counts chars,
                    // not bytes. The two agree for single-byte data.
                    notifyObservers(new String(readBuffer).substring(0, numBytes));
                    clearChanged();
                    myLogger.getInstance().info("Serial Data:" + new String(readBuffer).substring(0, numBytes));

                    if (inputStream.available() > 0) {
                        System.out.println("Data Available");
                    }
                } catch (IOException e) {
                    // A read failure ends the whole program once the user closes the dialog. There
                    // is no recovery path.
                    serialPortAlive = false;
                    myLogger.getInstance().fatal("serialPortClass: serialEvent: IOException: " + e.toString());
                    JOptionPane.showMessageDialog(null, (MyResourceBundle.getInstance().getString("errSeriousErrorWithFlashLink") + "\n" + e.toString() + "\n" + MyResourceBundle.getInstance().getString("errSeriousErrorWithFlashLinkClose")),
                            MyResourceBundle.getInstance().getString("errFlashLinkTitle"), JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }
                break;
            case SerialPortEvent.OUTPUT_BUFFER_EMPTY:

                // Observers tell this event apart from received data only by this exact text.
                setChanged();
                notifyObservers("OUTPUT BUFFER EMPTY");
                break;

            default:
                break;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        myLogger.getInstance().info("Serial Port Finalise Method Called");
        super.finalize();
    }
    
    public boolean serialPortIsAlive()
    {
        return serialPortAlive;
    }

    public boolean serialPortWrite(String stringSerialData) {
        // When the port is not alive this returns false and leaves the last error text unchanged.
        if (serialPortAlive)  //ensure serial port is open and connections are good
        {
            try {
                // getBytes() encodes with the platform default charset.
                outputStream.write(stringSerialData.getBytes());
                return true;
            } catch (IOException e) {
                myLogger.getInstance().fatal("serialPortClass: serialPortWrite: IOException: " + e.getLocalizedMessage());
                stringLastSerialError = MyResourceBundle.getInstance().getString("errFlashLinkErrorDuringWriteOperation");
                // closePort() only acts while serialPortAlive is true, so it must run before the
                // flag is cleared.
                closePort();
                serialPortAlive = false;
                return false;
            }
        } 
            else
            {
            return false;
            }
        
    }

    public String getLastSerialError() {
        return stringLastSerialError;
    }

    // common routines to open and close a serial port -----------------------
    /*
     *     (Port Identifier, Application Name, Blocking Time (ms))
     *     Port.PORT_SERIAL
     *     Port must be available, blocks until available unless timeout is pasted in
     *
     */

    public boolean openPort(CommPortIdentifier portId) {
        myLogger.getInstance().info("serialPortClass: openPort: trying to open serial port " + portId.getName());
        stringLastSerialError = "";
        // The flag is static, so all instances share it. Every failure path below must set it back
        // to false before returning.
        serialPortAlive = true; // assume we will succeed but remember to clear the flag if not
        // Open serial port
        //

        try {
            // The port is opened with this application name and waits up to
            // MyConst.TIMEOUT_IN_MSECS for it to become free.
            serialPort = (SerialPort) portId.open("SpartanRCConfigurationProgram", MyConst.TIMEOUT_IN_MSECS);
        } catch (PortInUseException e) {
            myLogger.getInstance().fatal("serialPortClass: open: PortInUseException: " + e.getLocalizedMessage());
            // The exception text is compared with this program's own application name to choose
            // which in-use message the user sees.
            if (e.getLocalizedMessage().equals("SpartanRCConfigurationProgram")) {
                stringLastSerialError = MyResourceBundle.getInstance().getString("errFlashLinkPortInUse3rdPartyError");
            } else // another problem has occured. Who knows what..
            {
                stringLastSerialError = MyResourceBundle.getInstance().getString("errFlashLinkPortInUse");
            }
            serialPortAlive = false;
            return false;

        }

        // enable event listener on the port
        try {
            inputStream = serialPort.getInputStream();
        } catch (IOException e) {
            myLogger.getInstance().fatal("serialPortClass: getInputStream: IOException: " + e.getLocalizedMessage());
            stringLastSerialError = MyResourceBundle.getInstance().getString("errFlashLinkErrorOnOpen");
            serialPort.close();
            serialPortAlive = false;
            return false;
        }
        try {
            // A port accepts only one listener. A second registration throws
            // TooManyListenersException.
            serialPort.addEventListener(this);
        } catch (TooManyListenersException e) {
            myLogger.getInstance().fatal("serialPortClass: addEventListener: TooManyListenersException: " + e.getLocalizedMessage());
            stringLastSerialError = MyResourceBundle.getInstance().getString("errFlashLinkErrorOnOpen");
            serialPort.close();
            serialPortAlive = false;
            return false;
        }

        // Data events are enabled only after the listener is registered, so serialEvent has a
        // receiver.
        serialPort.notifyOnDataAvailable(true);
        try {
                            // 9600 baud, 8 data bits, 1 stop bit, no parity.
                            serialPort.setSerialPortParams(9600,
                                    SerialPort.DATABITS_8,
                                    SerialPort.STOPBITS_1,
                                    SerialPort.PARITY_NONE);
        } catch (UnsupportedCommOperationException e) {
            myLogger.getInstance().fatal("serialPortClass: setSerailPortParams: UnsupportedCommOperationException: " + e.getLocalizedMessage());
            stringLastSerialError = MyResourceBundle.getInstance().getString("errFlashLinkErrorOnOpen");
            serialPort.close();
            serialPortAlive = false;
            return false;
        }
        try {
            // outputStream is static, so serialPortWrite uses the stream of the most recently
            // opened port.
            outputStream = serialPort.getOutputStream();
        } catch (IOException e) {
            myLogger.getInstance().fatal("getOutputStream: getInputStream: IOException: " + e.getLocalizedMessage());
            stringLastSerialError = MyResourceBundle.getInstance().getString("errFlashLinkErrorOnOpen");
            serialPort.close();
            serialPortAlive = false;
            return false;
        }
        try {
            serialPort.notifyOnOutputEmpty(true);   //! This a unique gnu.io command so it needs exception handling
        } catch (Exception e) {
            myLogger.getInstance().fatal("serialPortClass: notifyOnOutputEmpty: Exception: " + e.getLocalizedMessage());
            stringLastSerialError = MyResourceBundle.getInstance().getString("errFlashLinkErrorOnOpen");
            serialPort.close();
            serialPortAlive = false;
            return false;
        }

        //!if we have got here then the variable serialPortAlive is true
        if (serialPortAlive) {
            myLogger.getInstance().info("serialPortClass: Serial Port Open");
            return true;  // all have been successfull so return true
        } else {
            myLogger.getInstance().fatal("serialPortClass: Serial Port Open Failed, should never get here!");
            return false;  // Should not get to this point but..
        }

       

    } // end open


    /**
     * Returns false without doing anything when the port is not alive, so repeated calls are
     * harmless.
     */
    public synchronized boolean closePort() // returns true if successfull, false if not!
    {

        if (serialPortAlive)  //ensure serial port is open and connections are good
        {

            // The counter is used only in log messages.
            inumberoftimeserialclose++;
            myLogger.getInstance().info("serialPortClass: closePort: called " + inumberoftimeserialclose);
            try { //!removeEventListener can throw if the port was already closed; catch the exception here and ignore it

                serialPort.removeEventListener();
            } catch (Exception exc) {

                // Only an exception whose text names NullPointerException clears the flag here.
                // Any other exception is ignored and closing continues.
                if (exc.toString().contains("java.lang.NullPointerException")) {
                    myLogger.getInstance().info("serialPortClass: closePort: Exception handled, Success" + inumberoftimeserialclose);
                    serialPortAlive = false;
                }
            }
            myLogger.getInstance().info("serialPortClass: closePort: removeEventListener Success" + inumberoftimeserialclose);
            try {
                serialPort.setSerialPortParams(9600,
                        SerialPort.DATABITS_8,
                        SerialPort.STOPBITS_1,
                        SerialPort.PARITY_NONE);

                inputStream.close();
                inputStream = null;
                outputStream.close();
                outputStream = null;
                serialPort.close();
                serialPort = null;

            } catch (Exception exc) {
                stringLastSerialError = MyResourceBundle.getInstance().getString("errFlashLinkProblemClosing");
                myLogger.getInstance().fatal("serialPortClass: closePort: failed: " + stringLastSerialError + " " + exc.toString());
                // serialPort is set to null only after its own close() succeeds, so a non-null
                // value still needs closing.
                if (serialPort != null) {
                    serialPort.close();
                }
                serialPortAlive = false;

                return false;
            }
            serialPortAlive = false;
            myLogger.getInstance().info("serialPortClass: closePort: Success! "+inumberoftimeserialclose);
            return true;

        } //else serial port was not open! do nothing
        else
        {
            return false;
        }

    } // end close


}
