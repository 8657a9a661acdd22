/*
 * Holds one shared set of gyro register values, most editable settings paired with a modified
 * flag, and moves them to and from XML preset files through the Java Preferences API. All register
 * state lives in static fields behind a lazily created singleton, so every caller of getInstance
 * sees the same values. Saving writes each setting into this package's user preferences node,
 * converting endpoints to percentages and the Mode2 profiles to 15 minus the value, then exports
 * the node to the chosen file. Loading clears the node, imports a file, checks its product and
 * application tag, and applies the inverse conversions before notifying observers with "PARAMETERS
 * LOADED FROM PRESETS". A preset dialog can also drive a load by notifying this object, which is
 * registered as an observer of the dialog's input observable.
 */
package Config;

import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Extends Observable to announce a finished preset load to its observers, and implements Observer
 * to react when the preset dialog's input observable notifies it.
 */
public class GyroParameters extends Observable implements Observer {

/**
 * Created on the first getInstance call and reused afterwards.
 */
private static       GyroParameters m_instance;

  // System Registers.
private static int m_intFirmwareVersion;
private static int m_intLoaderVersion;
private static int m_intSerialNumber;
private static int m_intAuthenticationCode;
private static int m_intMemoryMap;
private static int m_intHighEndpoint;
/**
 * Each Modified flag marks its register as changed until cleared; getGlobalModified ORs the flags
 * and setGlobalModified raises most of them at once.
 */
private static boolean m_bHighEndpointModified;
private static int m_intLowEndpoint;
private static boolean m_bLowEndpointModified;
private static int m_intMidPointTrim;
private static boolean m_bMidPointTrimModified;
/**
 * Packs the servo name index in the high byte and the speed index in the low byte, as the save and
 * load code split and rebuild it; 0x0305 means name 3, speed 5.
 */
private static int m_intServoNameAndSpeed;
private static boolean m_bServoNameAndSpeedModified;
private static int m_intFlashLinkPort;
private static int m_intRudderStickDeadband;
private static boolean m_bRudderStickDeadbandModified;
private static int m_intMode1RudderExponential;
private static boolean m_bMode1RudderExponentialModified;
private static int m_intMode2AccelerationProfile;
private static boolean m_bMode2AccelerationProfileModified;
private static int m_intMode2DecelerationProfile;
private static boolean m_bMode2DecelerationProfileModified;
private static int m_intMode2ClockwiseStopGain;
private static boolean m_bMode2ClockwiseStopGainModified;
private static int m_intMode2CounterClockwiseStopGain;
private static boolean m_bMode2CounterClockwiseStopGainModified;
private static int m_intMode2RudderExponential;
private static boolean m_bMode2RudderExponentialModified;
private static int m_intMode2RudderSensitivity;
private static boolean m_bMode2RudderSensitivityModified;
/**
 * Bit 9 (mask 0x0200) is saved as Direction and the bits in mask 0x1D00 (bits 8, 10, 11 and 12) as
 * Servo Type; other bits pass through a load unchanged.
 */
private static int m_intFlagsRegister;
private static boolean m_bFlagsRegisterModified;
private static int m_intStatusRegister;
private static String m_stringUserComments;
/**
 * Live endpoints are clamped by their setters the same way as the stored endpoints.
 */
private static int m_intHighEndpointLive;
private static int m_intHighEndpointLiveStep;
private static boolean m_bHighEndpointLiveModified;
private static int m_intLowEndpointLive;
private static int m_intLowEndpointLiveStep;
private static boolean m_bLowEndpointLiveModified;
private static int m_intPowerCycleCounter;
private static      int m_intMinutesCounter;

/**
 * Set to null by clearGyroParameters, so getFirmware can return null.
 */
private static String m_stringFirmware;
private static boolean m_booleanRudderValid;
private static boolean m_booleanGyroCalibrated;
/**
 * The dialog's input observable this object is registered on; update re-registers on it after each
 * notification.
 */
Observable obsInput;
/**
 * Non-null while a preset dialog is held; isPresetsDialogActive and loadPresets both test this
 * reference.
 */
myGyroPresetDialog myGyroPresetDialogInst;

    /**
     * The register values are not touched here, so on first creation they hold Java's initial zero
     * until loadDefaults or a setter runs.
     */
    private GyroParameters() {
        m_bHighEndpointModified = false;
        m_bLowEndpointModified = false;
        m_bServoNameAndSpeedModified = false;
        m_bMidPointTrimModified = false;
        m_bRudderStickDeadbandModified = false;
        m_bMode1RudderExponentialModified = false;
        m_bMode2AccelerationProfileModified = false;
        m_bMode2DecelerationProfileModified = false;
        m_bMode2ClockwiseStopGainModified = false;
        m_bMode2CounterClockwiseStopGainModified = false;
        m_bMode2RudderExponentialModified = false;
        m_bMode2RudderSensitivityModified = false;
        m_bFlagsRegisterModified = false;
        m_bHighEndpointLiveModified = false;
        m_bLowEndpointLiveModified = false;
        m_booleanRudderValid = false;        
        m_booleanGyroCalibrated = false;
        // Also resets the identification fields, counters and firmware string.
        clearGyroParameters();
    }

    public static GyroParameters getInstance() {
        if (m_instance == null) {
            m_instance = new GyroParameters();
        }
        return m_instance;
    }

    /**
     * Runs when the dialog's input observable notifies; the dialog's text is taken as a preset
     * file name and loaded with the key list shown.
     */
    public void update(Observable o, Object arg) {
        // Removes every observer of the previous input observable, then fetches the dialog's
        // current one and registers this object on it again so the next notification still
        // arrives.
        if(obsInput.countObservers() > 0) {
            obsInput.deleteObservers();
        }
        obsInput = myGyroPresetDialogInst.getInputInfo();
        obsInput.addObserver(this);        
        // A non-null name skips the file chooser in loadParametersFromFile, and the name is used
        // exactly as given, with no .xml appended.
        if(myGyroPresetDialogInst.getText() != null) {
            loadParametersFromFile(myGyroPresetDialogInst.getText(), true);        
        }
        
        // Dropping the reference makes isPresetsDialogActive return false and lets the next
        // loadPresets call build a new dialog.
        myGyroPresetDialogInst = null;
    }

    /**
     * Resets only identification values, counters and the firmware string; editable registers and
     * their modified flags keep their values.
     */
    public void clearGyroParameters() {
        m_intFirmwareVersion = 0;
        m_intLoaderVersion = 0;
        m_intSerialNumber = 0;
        m_intAuthenticationCode = 0;
        m_intMemoryMap = 0;
        m_intPowerCycleCounter = 0;
        m_intMinutesCounter = 0;    
        m_stringFirmware = null; 
    }
   
    /**
     * While a dialog reference is held, further calls do nothing, so only one preset dialog is
     * created at a time.
     */
    public void loadPresets(javax.swing.JFrame parent) {
        if(myGyroPresetDialogInst == null) {
            myGyroPresetDialogInst = new myGyroPresetDialog(parent);
            obsInput = myGyroPresetDialogInst.getInputInfo();
            obsInput.addObserver(this);
        }
    }   
        
    /**
     * Becomes false again after update has handled the dialog's notification.
     */
    public boolean isPresetsDialogActive() {
        if(myGyroPresetDialogInst == null) {
            return false;
        }
        else {
            return true;
        }
    }
    
        
    /**
     * The endpoints sit 420 either side of the 1520 centre, so they save as exactly 100 percent
     * each; 0x0005 selects name index 0 and speed index 5. Modified flags are not changed.
     */
    public void loadDefaults() {

        m_intHighEndpoint = 1940;
        m_intLowEndpoint = 1100;
        m_intMidPointTrim = 0;
        m_intServoNameAndSpeed = 0x0005;
        m_intFlashLinkPort = 0;
        m_intRudderStickDeadband = 5;
        m_intMode1RudderExponential = -50;
        m_intMode2AccelerationProfile = 3;
        m_intMode2DecelerationProfile = 5;
        m_intMode2ClockwiseStopGain = 120;
        m_intMode2CounterClockwiseStopGain = 120;
        m_intMode2RudderExponential = -50;
        m_intMode2RudderSensitivity = 100;
        m_intFlagsRegister = 0;
        m_intStatusRegister = 0;
        // The same text load uses when a file has no UserComments key.
        m_stringUserComments = "Use this area to make notes related to this configuration or your model.";

    }
    
    /**
     * Rounds a fraction above one half up and otherwise truncates toward zero: 2.6 gives 3, 2.5
     * gives 2, and -2.6 gives -2 because the cast already moved it toward zero.
     */
    int round(float number) {
        if(number > (int)number+0.5) {
            return (int)number + 1;
        }
        else {
            return (int)number;
        }
    }

    /**
     * Returns true only when the user approves a file and the export succeeds; cancelling,
     * declining an overwrite, failing to open the file or failing to export all return false.
     */
    public boolean saveParametersToFile() {
        OutputStream stream = null;
        // This is the persistent user preferences node for the class's package, so the values
        // written below also stay in the user's preference store after the save.
        Preferences prefs = Preferences.userNodeForPackage(getClass());
            JFileChooser filechooser = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter( "XML", "xml");
            filechooser.addChoosableFileFilter(filter);
            filechooser.setAcceptAllFileFilterUsed(false);
            filechooser.setCurrentDirectory(new java.io.File(myPreferences.getInstance().getLastWorkingDirectory()));
            // A throwaway frame used only as the chooser's parent so the dialog carries the
            // application icon; it is disposed as soon as the chooser closes.
            JFrame frame = new JFrame();
            URL url = MainFrame.class.getResource("/resources/images/quark_icon.png");
            frame.setIconImage(Toolkit.getDefaultToolkit().createImage(url));
            int status = filechooser.showSaveDialog(frame);
            frame.dispose();
            if (status == JFileChooser.APPROVE_OPTION) {
                String fileName = filechooser.getSelectedFile().toString();
                // Appends the extension so "glider" becomes "glider.xml"; the overwrite check
                // below tests the extended name.
                if (!fileName.toLowerCase().endsWith(".xml")) {
                    fileName = fileName + ".xml";
                }
                myPreferences.getInstance().setLastWorkingDirectory(filechooser.getCurrentDirectory().toString());
                // Ask before overwriting an existing file.
                File f = new File(fileName);
                if (f.exists()) {
                    int n = JOptionPane.showConfirmDialog(
                            null,
                            MyResourceBundle.getInstance().getString("errFileExistsOverwrite"),
                            MyResourceBundle.getInstance().getString("uiSaveErrTitle"),
                            JOptionPane.YES_NO_OPTION);
                    if (n != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }
                try {
                    // Opening the stream creates the file or truncates an existing one, which is
                    // why the overwrite question comes first.
                    stream = new FileOutputStream(fileName);
                } catch (IOException ioe) {
                    System.err.println(ioe);
                    JOptionPane.showMessageDialog(null,
                            MyResourceBundle.getInstance().getString("errWriteFileDenied") + ioe.getLocalizedMessage(),
                            MyResourceBundle.getInstance().getString("errWriteFileDeniedTitle"),
                            JOptionPane.ERROR_MESSAGE);

                    return false;
                }
                             
                 
                // Endpoints are stored as a percentage of the travel from the 1520 centre.
                prefs.putInt("HighEndpoint", round((m_intHighEndpoint - 1520) * 100 / 420.0F));
                // The low endpoint is truncated rather than rounded, then negated so the file
                // holds a positive percentage: 1100 gives -100 and stores 100, 1150 gives -88.09,
                // truncates to -88 and stores 88.
                prefs.putInt("LowEndpoint", ((int) ((m_intLowEndpoint - 1520.0F) * 100.0F / 420.0F)) * -1);
                prefs.putInt("MidPointTrim", m_intMidPointTrim);
                // Splits the packed register, so 0x0305 stores Servo Name 3 and Servo Speed 5.
                prefs.putInt("Servo Name", m_intServoNameAndSpeed >> 8);
                prefs.putInt("Servo Speed", m_intServoNameAndSpeed & 0xFF);
                // Bit 9 is outside this mask and is stored separately as Direction; flags 0x0600
                // store Servo Type 4 and Direction 1.
                prefs.putInt("Servo Type", (m_intFlagsRegister & 0x1D00) >> 8);
                prefs.putInt("Direction", (m_intFlagsRegister & 0x0200) >> 9);
                prefs.putInt("StickDeadband", m_intRudderStickDeadband);
                prefs.putInt("Mode1RudderExponential", m_intMode1RudderExponential);
                // Both profiles are stored inverted, so the default 3 is written as 12; the load
                // applies the same 15 minus value and gets 3 back.
                prefs.putInt("Mode2AccelerationProfile", 15 - m_intMode2AccelerationProfile);
                prefs.putInt("Mode2DecelerationProfile", 15 - m_intMode2DecelerationProfile);
                prefs.putInt("Mode2ClockwiseStopGain", m_intMode2ClockwiseStopGain);
                prefs.putInt("Mode2AntiClockwiseStopGain", m_intMode2CounterClockwiseStopGain);
                prefs.putInt("Mode2RudderExponential", m_intMode2RudderExponential);
                prefs.putInt("Mode2RudderSensitivity", m_intMode2RudderSensitivity);
            //String    
                prefs.put("UserComments", m_stringUserComments);
                // The tag holds the product id and application version as four-digit uppercase
                // hex; loadParametersFromFile rejects files whose tag lacks either part.
                prefs.put("SpartanConfiguration", String.format("PID%04X APP%04X", MyConst.PID_QUARK, MyConst.APP_VERSION));
                try {
                    // exportNode writes every key currently in the node, not only the ones set
                    // above.
                    prefs.exportNode(stream);
                } catch (IOException ioe) {
                    System.err.println(ioe);
                    // Turning the status into an error makes the method return false even though
                    // the user approved the file.
                    status = JFileChooser.ERROR_OPTION;
                } catch (BackingStoreException bse) {
                    System.err.println(bse);
                    status = JFileChooser.ERROR_OPTION;
                }
                try {
                    // The stream is closed whether or not the export succeeded; a close failure is
                    // ignored.
                    stream.close();
                } catch (IOException ex) {
                }

            }
        return status == JFileChooser.APPROVE_OPTION;
    }
        
    /**
     * With a null filename the user picks a file; otherwise the given name is opened unchanged.
     * Returns true only after the file's values have been applied to the registers and observers
     * notified.
     */
    public boolean loadParametersFromFile(String filename, boolean displayParametersToBeModified) {
        String fileName = null;
        boolean myValidFile = true;
        String[] myAllKeys = null;

        InputStream stream = null;
        Preferences prefs = Preferences.userNodeForPackage(getClass());
        if (filename == null) {            
            JFileChooser filechooser = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("XML", "xml");
            filechooser.addChoosableFileFilter(filter);
            filechooser.setAcceptAllFileFilterUsed(false);
            filechooser.setCurrentDirectory(new java.io.File(myPreferences.getInstance().getLastWorkingDirectory()));
            JFrame frame = new JFrame();
            URL url = MainFrame.class.getResource("/resources/images/quark_icon.png");
            frame.setIconImage(Toolkit.getDefaultToolkit().createImage(url));
            int status = filechooser.showOpenDialog(frame);
            frame.dispose();

            // Only an approved choice gets the .xml extension and updates the remembered working
            // directory.
            if (status == JFileChooser.APPROVE_OPTION) {
                // They may not have added .xml to initially saved file, so we'll add it if not provided.
                fileName = filechooser.getSelectedFile().toString();
                if (!fileName.toLowerCase().endsWith(".xml")) {
                    fileName = fileName + ".xml";
                }
                myPreferences.getInstance().setLastWorkingDirectory(filechooser.getCurrentDirectory().toString());
            } else if (status == JFileChooser.CANCEL_OPTION) {
                return false;
            }
        } else {
            fileName = filename;
        }
        try {
            // A file that cannot be opened returns false after printing the error, with no dialog
            // shown.
            stream = new FileInputStream(fileName);
        } catch (IOException ioe) {            
            System.err.println(ioe);
            return false;
        }
        // Clear the stored node so keys absent from the file are not carried over.
        try {
            prefs.removeNode();
            // Flushing pushes the removal to the backing store before the import writes into the
            // same path; a failure here is ignored and the import still runs.
            prefs.flush();            
        } catch (BackingStoreException e) {
        }
        
        try {
            // importPreferences writes the keys into the nodes named inside the XML, creating them
            // as needed; parse, read and permission errors only mark the file invalid so the
            // stream is still closed below.
            Preferences.importPreferences(stream);
        } catch (IOException ioe) {
            System.err.println(ioe);
            myValidFile = false;
        } catch (InvalidPreferencesFormatException ipfe) {
            System.err.println(ipfe);
            myValidFile = false;                        
        } catch (SecurityException se) {
            System.err.println(se);  
            myValidFile = false;                      
        }        
        try {
            stream.close();
        } catch (IOException ioe) {
        }
        // The node must be fetched again because the old object was removed and throws
        // IllegalStateException on further use.
        prefs = Preferences.userNodeForPackage(getClass());
        // The sentinel default makes a file without the tag key invalid even when the XML itself
        // parsed.
        if(prefs.get("SpartanConfiguration", "Does Not Exist").contains("Does Not Exist")) {
            myValidFile = false;
        }
        // All the checks up to the key list come before any register is assigned, so a rejected
        // file leaves the register values unchanged.
        if(!myValidFile) {
            // Error opening files.
            displayErrorDialogFromResource("errLoadingConfigFile", "uiLoadTitle");
            return false;   
        }

        // Product and application version are checked separately so each mismatch gets its own
        // error message.
        if(!prefs.get("SpartanConfiguration", "").contains(String.format("PID%04X", MyConst.PID_QUARK))) {
                        // Error wrong config of files.
               displayErrorDialogFromResource("errConfigFileProductVersion", "uiLoadTitle"); 
            return false;             
        }
        if(!prefs.get("SpartanConfiguration", "").contains(String.format("APP%04X", MyConst.APP_VERSION))) {
                        // Error wrong config of files.
                        displayErrorDialogFromResource("errConfigFileAppVersion", "uiLoadTitle");
            return false;             
        }
        
        // Build a message to display.
        if(displayParametersToBeModified) {            
            // Keys are read from the freshly imported node, so the list names only what the file
            // supplied.
            try {
                myAllKeys = prefs.keys();
            } catch (BackingStoreException ex) {
                myValidFile = false;
            }
            String parameters = "<html><CENTER>";            
            // Keys are matched by substring; no key name contains another, so each key adds at
            // most one line, and the tag key adds none. Lines appear in the order keys() returns
            // them.
            for(int i = 0; i < myAllKeys.length; i++) {
                if(myAllKeys[i].contains("HighEndpoint")) {                        
                    parameters += "High endpoint<br>";
                }  
                if(myAllKeys[i].contains("LowEndpoint")) {                        
                    parameters += "Low endpoint<br>";
                }                                
                if(myAllKeys[i].contains("MidPointTrim")) {                        
                    parameters += "Midpoint trim<br>";
                }
                if(myAllKeys[i].contains("Servo Name")) {                        
                    parameters += "Servo name<br>";
                }
                if(myAllKeys[i].contains("Servo Type")) {                        
                    parameters += "Servo type<br>";
                }
                if(myAllKeys[i].contains("Servo Speed")) {                        
                    parameters += "Servo speed<br>";
                }
                if(myAllKeys[i].contains("Direction")) {                        
                    parameters += "Direction<br>";
                }
                if(myAllKeys[i].contains("StickDeadband")) {                        
                    parameters += "Stick deadband<br>";
                }
                if(myAllKeys[i].contains("Mode1RudderExponential")) {                        
                    parameters += "Mode1 Rudder exponential<br>";
                }
                if(myAllKeys[i].contains("Mode2AccelerationProfile")) {                        
                    parameters += "Mode2 Acceleration profile<br>";
                }
                if(myAllKeys[i].contains("Mode2DecelerationProfile")) {                        
                    parameters += "Mode2 Deceleration profile<br>";
                }
                if(myAllKeys[i].contains("Mode2ClockwiseStopGain")) {                        
                    parameters += "Mode2 Clockwise stop gain<br>";
                }
                if(myAllKeys[i].contains("Mode2AntiClockwiseStopGain")) {                        
                    parameters += "Mode2 Anti-clockwise stop gain<br>";
                }
                if(myAllKeys[i].contains("Mode2RudderExponential")) {                        
                    parameters += "Mode2 Rudder exponential<br>";
                }
                if(myAllKeys[i].contains("Mode2RudderSensitivity")) {                        
                    parameters += "Mode2 Rudder sensitivity<br>";
                }
                if(myAllKeys[i].contains("UserComments")) {                        
                    parameters += "User comments<br>";
                }                
            }
           // showMessageDialog blocks until the user closes it, so the register values below
           // change only afterwards.
           JOptionPane.showMessageDialog(null,
                            MyResourceBundle.getInstance().getString("uiPresetSomeParameterWillNotBeModified") +
                            "\n" + parameters,
                            MyResourceBundle.getInstance().getString("uiPresetSomeParameterWillNotBeModifiedTitle"), 
                            JOptionPane.INFORMATION_MESSAGE);              

        }
        
        int endpointTemp;

        // The fallback is the current endpoint converted to a percentage, so a file without the
        // key leaves the endpoint near its current value. A stored 100 reads back as 1520 + 420 =
        // 1940.
        endpointTemp = round((m_intHighEndpoint - 1520) * 100 / 420.0F);
        m_intHighEndpoint = round(1520.0F + prefs.getInt("HighEndpoint", endpointTemp) * 420 / 100.0F);

        // Same conversion as the save; a stored 88 gives 1520 - 369.6 = 1150.4, cast to 1150.
        endpointTemp = ((int) ((m_intLowEndpoint - 1520.0F) * 100.0F / 420.0F)) * -1;
        m_intLowEndpoint = (int) (1520.0F - prefs.getInt("LowEndpoint", endpointTemp) * 420.0F / 100.0F);

        // Every getInt falls back to the current register value, and Preferences also returns the
        // fallback when a stored value is not a valid integer, so a partial preset changes only
        // the keys it carries.
        m_intMidPointTrim = prefs.getInt("MidPointTrim", m_intMidPointTrim);

        // Replaces only the high byte with the saved name and keeps the speed; the next line then
        // replaces only the low byte, so Servo Name 3 and Servo Speed 5 rebuild 0x0305.
        m_intServoNameAndSpeed = (m_intServoNameAndSpeed & 0x00FF) + ((prefs.getInt("Servo Name", m_intServoNameAndSpeed >> 8) << 8) & 0xFF00);
        m_intServoNameAndSpeed = (m_intServoNameAndSpeed & 0xFF00) + ((prefs.getInt("Servo Speed", m_intServoNameAndSpeed)) & 0x00FF);
        // 0xFDFF clears bit 9 (and any bits above 15) before the saved Direction, masked to one
        // bit, is put back at bit 9.
        m_intFlagsRegister = (m_intFlagsRegister & 0xFDFF) + ((prefs.getInt("Direction", ((m_intFlagsRegister >> 9) & 0x01)) << 9) & 0x200);

        m_intRudderStickDeadband = prefs.getInt("StickDeadband", m_intRudderStickDeadband);
        m_intMode1RudderExponential = prefs.getInt("Mode1RudderExponential", m_intMode1RudderExponential);
        // The inverse of the save's 15 minus value, so a stored 12 becomes 3.
        m_intMode2AccelerationProfile = 15 - prefs.getInt("Mode2AccelerationProfile", 15 - m_intMode2AccelerationProfile);
        m_intMode2DecelerationProfile = 15 - prefs.getInt("Mode2DecelerationProfile", 15 - m_intMode2DecelerationProfile);
        m_intMode2ClockwiseStopGain = prefs.getInt("Mode2ClockwiseStopGain", m_intMode2ClockwiseStopGain);
        m_intMode2CounterClockwiseStopGain = prefs.getInt("Mode2AntiClockwiseStopGain", m_intMode2CounterClockwiseStopGain);
        m_intMode2RudderExponential = prefs.getInt("Mode2RudderExponential", m_intMode2RudderExponential);
        m_intMode2RudderSensitivity = prefs.getInt("Mode2RudderSensitivity", m_intMode2RudderSensitivity);

        // 0xE2FF is the 16-bit complement of 0x1D00, so only the Servo Type bits are replaced; a
        // stored 0x0D becomes 0x0D00 in the register.
        m_intFlagsRegister = (m_intFlagsRegister & 0xE2FF) + (((prefs.getInt("Servo Type", (m_intFlagsRegister & 0x1D00) >> 8)) << 8) & 0x1D00);

        // Unlike the other keys, a missing comment falls back to the default text, not to the
        // current comments.
        m_stringUserComments = prefs.get("UserComments", "Use this area to make notes related to this configuration or your model.");
        
        // Observers are notified only after every register has been updated.
        notifyMainFrame("PARAMETERS LOADED FROM PRESETS");
        return true;
    }
    
    /**
     * The dialog is non-modal, so this returns at once and the caller continues, for example
     * returning false, while the message is still on screen.
     */
    void displayErrorDialogFromResource(String key, String title) {
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(MyResourceBundle.getInstance().getString(key));
        optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);        
        JDialog dialog = optionPane.createDialog(null, MyResourceBundle.getInstance().getString(title));
        dialog.setModal(false);        
        dialog.setVisible(true); 
    }

    /**
     * Places the dialog 30 pixels right of and below the preset dialog, so that dialog must be
     * held and showing, since getLocationOnScreen needs a displayed component.
     */
    void displayInformationDialogFromResource(String key, String title) {
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(MyResourceBundle.getInstance().getString(key));
        optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);        
        JDialog dialog = optionPane.createDialog(null, MyResourceBundle.getInstance().getString(title));
        Point mypoint = myGyroPresetDialogInst.getLocationOnScreen();
        mypoint.setLocation(mypoint.x + 30, mypoint.y + 30);
        dialog.setLocation(mypoint); 
        dialog.setModal(false);        
        dialog.setVisible(true); 
    }    
    
    /**
     * setChanged is required because Observable.notifyObservers does nothing unless the changed
     * flag is set; notifying clears it again.
     */
    void notifyMainFrame(String message) {
        setChanged();
        notifyObservers(message);
    }   
    
    /**
     * The non-short-circuit OR evaluates every flag, including the two live-endpoint flags that
     * setGlobalModified does not raise.
     */
    public boolean getGlobalModified(){
        if(m_bHighEndpointModified | m_bLowEndpointModified | m_bServoNameAndSpeedModified
        | m_bMidPointTrimModified | m_bRudderStickDeadbandModified | m_bMode1RudderExponentialModified
        | m_bMode2AccelerationProfileModified | m_bMode2DecelerationProfileModified
        | m_bMode2ClockwiseStopGainModified | m_bMode2CounterClockwiseStopGainModified
        | m_bMode2RudderExponentialModified | m_bMode2RudderSensitivityModified | m_bFlagsRegisterModified
        | m_bHighEndpointLiveModified | m_bLowEndpointLiveModified) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Raises thirteen flags; the two live-endpoint flags keep their current state.
     */
    public void setGlobalModified() {
        m_bHighEndpointModified = true;
        m_bLowEndpointModified = true;
        m_bServoNameAndSpeedModified = true;
        m_bMidPointTrimModified = true;
        m_bRudderStickDeadbandModified = true;
        m_bMode1RudderExponentialModified = true;
        m_bMode2AccelerationProfileModified = true;
        m_bMode2DecelerationProfileModified = true;
        m_bMode2ClockwiseStopGainModified = true;
        m_bMode2CounterClockwiseStopGainModified = true;
        m_bMode2RudderExponentialModified = true;
        m_bMode2RudderSensitivityModified = true;
        m_bFlagsRegisterModified = true;
    }
    
    public void setGyroCalibrated() {
        m_booleanGyroCalibrated = true;
    }
    
    public void clearGyroCalibrated() {
        m_booleanGyroCalibrated = false;
    }
    
    public boolean getGyroCalibrated() {
        return m_booleanGyroCalibrated;
    }
    
    public void setRudderValid() {
        m_booleanRudderValid = true;
    }
    
    public void clearRudderValid() {
        m_booleanRudderValid = false;
    }
    
    public boolean getRudderValid() {
        return m_booleanRudderValid;
    }

    public void setFirmware(String firmware) {
        m_stringFirmware = firmware;
    }
    
    public String getFirmware() {
        return m_stringFirmware;
    }
    
    public void setFirmwareVersion(int value) {
        m_intFirmwareVersion = value;
    }

    public int getFirmwareVersion() {
        return m_intFirmwareVersion;
    }

    public void setLoaderVersion(int value) {
        m_intLoaderVersion = value;
    }

    public int getLoaderVersion() {
        return m_intLoaderVersion;
    }

    public void setSerialNumber(int value) {
        m_intSerialNumber = value;
    }

    public int getSerialNumber() {
        return m_intSerialNumber;
    }

    public void setPowerCycleCounter(int value) {
        m_intPowerCycleCounter = value;
    }

    public int getPowerCycleCounter() {
        return m_intPowerCycleCounter;
    }

    public void setMinutesCounter(int value) {
        m_intMinutesCounter = value;
    }

    public int getMinutesCounter() {
        return m_intMinutesCounter;
    }

    public void setAuthenticationCode(int value) {
        m_intAuthenticationCode = value;
    }

    public int getAuthenticationCode() {
        return m_intAuthenticationCode;
    }

    public void setMemoryMap(int value) {
        m_intMemoryMap = value;
    }

    public int getMemoryMap() {
        return m_intMemoryMap;
    }
    
    /**
     * Only the upper bound is enforced; values below MyConst.MIN_ENDPOINT are stored as given.
     */
    public void setHighEndpoint(int value) {
        if(value > MyConst.MAX_ENDPOINT) {
            m_intHighEndpoint = MyConst.MAX_ENDPOINT;
        }
        else {
            m_intHighEndpoint = value;
        }
    }

    public int getHighEndpoint() {
        return m_intHighEndpoint;
    }

    public void setHighEndPointModified() {
        m_bHighEndpointModified = true;
    }

    public void clearHighEndPointModified() {
        m_bHighEndpointModified = false;
    }

    public boolean getHighEndPointModified() {
        return m_bHighEndpointModified;
    }

    /**
     * Only the lower bound is enforced; values above MyConst.MAX_ENDPOINT are stored as given.
     */
    public void setLowEndpoint(int value) {
        if(value < MyConst.MIN_ENDPOINT) {
            m_intLowEndpoint = MyConst.MIN_ENDPOINT;
        }
        else {
            m_intLowEndpoint = value;
        }
    }

    public int getLowEndpoint() {
        return m_intLowEndpoint;
    }

    public void setLowEndPointModified() {
        m_bLowEndpointModified = true;
    }

    public void clearLowEndPointModified() {
        m_bLowEndpointModified = false;
    }

    public boolean getLowEndPointModified() {
        return m_bLowEndpointModified;
    }

    public void setMidPointTrim(int value) {
        m_intMidPointTrim = value;
    }

    public int getMidPointTrim() {
        return m_intMidPointTrim;
    }

    public void setMidPointTrimModified() {
        m_bMidPointTrimModified = true;
    }

    public void clearMidPointTrimModified() {
        m_bMidPointTrimModified = false;
    }

    public boolean getMidPointTrimModified() {
        return m_bMidPointTrimModified;
    }

    /**
     * An out-of-range speed index zeroes the low byte and keeps the name; an out-of-range name
     * index zeroes the high byte and keeps the speed. With a ten-entry speed array, 0x020C becomes
     * 0x0200.
     */
    public void setServoNameAndSpeed(int value) {        
        if((value & 0x00FF) > myServoData.myServoSpeedArray.length - 1) {
            value = value & 0xFF00;
        }
        if(value >> 8 > myServoData.myServoArray.length - 1) {
            value = value & 0x00FF;
        } 
        m_intServoNameAndSpeed = value;
    }

    public int getServoNameAndSpeed() {
        return m_intServoNameAndSpeed;
    }

    public void setServoNameAndSpeedModified() {
        m_bServoNameAndSpeedModified = true;
    }

    public void clearServoNameAndSpeedModified() {
        m_bServoNameAndSpeedModified = false;
    }

    public boolean getServoNameAndSpeedModified() {
        return m_bServoNameAndSpeedModified;
    }

    public void setFlashLinkPort(int value) {
        m_intFlashLinkPort = value;
    }

    public int getFlashLinkPort() {
        return m_intFlashLinkPort;
    }

    public void setRudderStickDeadband(int value) {
        m_intRudderStickDeadband = value;
    }

    public int getRudderStickDeadband() {
        return m_intRudderStickDeadband;
    }

    public void setRudderStickDeadbandModified() {
        m_bRudderStickDeadbandModified = true;
    }

    public void clearRudderStickDeadbandModified() {
        m_bRudderStickDeadbandModified = false;
    }

    public boolean getRudderStickDeadbandModified() {
        return m_bRudderStickDeadbandModified;
    }

    public void setMode1RudderExponential(int value) {
        m_intMode1RudderExponential = value;
    }

    public int getMode1RudderExponential() {
        return m_intMode1RudderExponential;
    }

    public void setMode1RudderExponentialModified() {
        m_bMode1RudderExponentialModified = true;
    }
    
    public void clearMode1RudderExponentialModified() {
        m_bMode1RudderExponentialModified = false;
    }

    public boolean getMode1RudderExponentialModified() {
        return m_bMode1RudderExponentialModified;
    }


    public void setMode2AccelerationProfile(int value) {
        m_intMode2AccelerationProfile = value;
    }

    public int getMode2AccelerationProfile() {
        return m_intMode2AccelerationProfile;
    }

    public void setMode2AccelerationProfileModified() {
        m_bMode2AccelerationProfileModified = true;
    }
    
    public void clearMode2AccelerationProfileModified() {
        m_bMode2AccelerationProfileModified = false;
    }

    public boolean getMode2AccelerationProfileModified() {
        return m_bMode2AccelerationProfileModified;
    }

    
    public void setMode2DecelerationProfile(int value) {
        m_intMode2DecelerationProfile = value;
    }

    public int getMode2DecelerationProfile() {
        return m_intMode2DecelerationProfile;
    }

    public void setMode2DecelerationProfileModified() {
        m_bMode2DecelerationProfileModified = true;
    }
    
    public void clearMode2DecelerationProfileModified() {
        m_bMode2DecelerationProfileModified = false;
    }

    public boolean getMode2DecelerationProfileModified() {
        return m_bMode2DecelerationProfileModified;
    }

    public void setMode2ClockwiseStopGain(int value) {
        m_intMode2ClockwiseStopGain = value;
    }

    public int getMode2ClockwiseStopGain() {
        return m_intMode2ClockwiseStopGain;
    }

    public void setMode2ClockwiseStopGainModified() {
        m_bMode2ClockwiseStopGainModified = true;
    }
    
    public void clearMode2ClockwiseStopGainModified() {
        m_bMode2ClockwiseStopGainModified = false;
    }

    public boolean getMode2ClockwiseStopGainModified() {
        return m_bMode2ClockwiseStopGainModified;
    }

    public void setMode2CounterClockwiseStopGain(int value) {
        m_intMode2CounterClockwiseStopGain = value;
    }

    public int getMode2CounterClockwiseStopGain() {
        return m_intMode2CounterClockwiseStopGain;
    }

    public void setMode2CounterClockwiseStopGainModified() {
        m_bMode2CounterClockwiseStopGainModified = true;
    }
    
    public void clearMode2CounterClockwiseStopGainModified() {
        m_bMode2CounterClockwiseStopGainModified = false;
    }

    public boolean getMode2CounterClockwiseStopGainModified() {
        return m_bMode2CounterClockwiseStopGainModified;
    }

    public void setMode2RudderExponential(int value) {
        m_intMode2RudderExponential = value;
    }

    public int getMode2RudderExponential() {
        return m_intMode2RudderExponential;
    }

    public void setMode2RudderExponentialModified() {
        m_bMode2RudderExponentialModified = true;
    }
    
    public void clearMode2RudderExponentialModified() {
        m_bMode2RudderExponentialModified = false;
    }

    public boolean getMode2RudderExponentialModified() {
        return m_bMode2RudderExponentialModified;
    }

    public void setMode2RudderSensitivity(int value) {
        m_intMode2RudderSensitivity = value;
    }

    public int getMode2RudderSensitivity() {
        return m_intMode2RudderSensitivity;
    }

    public void setMode2RudderSensitivityModified() {
        m_bMode2RudderSensitivityModified = true;
    }

    public void clearMode2RudderSensitivityModified() {
        m_bMode2RudderSensitivityModified = false;
    }
    
    public boolean getMode2RudderSensitivityModified() {
        return m_bMode2RudderSensitivityModified;
    }

    /**
     * Sets the whole register at once; load later rewrites only bit 9 and the 0x1D00 bits.
     */
    public void setFlagsRegister(int value) {
        m_intFlagsRegister = value;
    }

    public int getFlagsRegister() {
        return m_intFlagsRegister;
    }

    public void setFlagsRegisterModified() {
        m_bFlagsRegisterModified = true;
    }
    
    public void clearFlagsRegisterModified() {
        m_bFlagsRegisterModified = false;
    }

    public boolean getFlagsRegisterModified() {
        return m_bFlagsRegisterModified;
    }

    public void setStatusRegister(int value) {
        m_intStatusRegister = value;
    }

    public int getStatusRegister() {
        return m_intStatusRegister;
    }

    public void setUserComments(String comments) {
        m_stringUserComments = comments;
    }

    public String getUserComments() {
        return m_stringUserComments;
    }

    /**
     * Clamped to MyConst.MAX_ENDPOINT like setHighEndpoint; lower values pass through.
     */
    public void setHighEndpointLive(int value) {
        if(value > MyConst.MAX_ENDPOINT) {
            m_intHighEndpointLive = MyConst.MAX_ENDPOINT;
        }
        else {
            m_intHighEndpointLive = value;
        }
    }

    public int getHighEndpointLive() {
        return m_intHighEndpointLive;
    }

    public int getHighEndpointLiveStep() {
        return m_intHighEndpointLiveStep;
    }

    public void setHighEndPointLiveModified() {
        m_bHighEndpointLiveModified = true;
    }

    public void clearHighEndPointLiveModified() {
        m_bHighEndpointLiveModified = false;
    }

    public boolean getHighEndPointLiveModified() {
        return m_bHighEndpointLiveModified;
    }

    /**
     * Clamped to MyConst.MIN_ENDPOINT like setLowEndpoint; higher values pass through.
     */
    public void setLowEndpointLive(int value) {
        if(value < MyConst.MIN_ENDPOINT) {
            m_intLowEndpointLive = MyConst.MIN_ENDPOINT;
        }
        else {
            m_intLowEndpointLive = value;
        }
    }

    public int getLowEndpointLive() {
        return m_intLowEndpointLive;
    }

    public int getLowEndpointLiveStep() {
        return m_intLowEndpointLiveStep;
    }

    public void setLowEndPointLiveModified() {
        m_bLowEndpointLiveModified = true;
    }

    public void clearLowEndPointLiveModified() {
        m_bLowEndpointLiveModified = false;
    }

    public boolean getLowEndPointLiveModified() {
        return m_bLowEndpointLiveModified;
    }
}
