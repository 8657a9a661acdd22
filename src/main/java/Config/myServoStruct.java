package Config;

public class myServoStruct {

public String name;		// The users name given to the servo type
public int Index;	        // The servo index number used when setting th gyros servo values
public int PulseWidth;	// Pulse width index
public int ServoSpeed;   // Servo speed index
public int FrameRate;   // Frame rate index

myServoStruct (String name, int Index, int PulseWidth, int ServoSpeed, int FrameRate) {
    this.name = name;
    this.Index = Index;
    this.PulseWidth = PulseWidth;
    this.ServoSpeed = ServoSpeed;
    this.FrameRate = FrameRate;
}

}
