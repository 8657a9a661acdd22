package Config;

public class myServoType {

    public String Type; // The users name given to the servo type
    public int Index; // The servo index number used when setting th gyros servo values
    public int PulseWidthIndex;	// Pulse width index
    public int FrameRateIndex; // Frame rate index

    myServoType (String Type, int Index, int PulseWidthIndex, int FrameRateIndex) {
        this.Type = Type;
        this.Index = Index;
        this.PulseWidthIndex = PulseWidthIndex;
        this.FrameRateIndex = FrameRateIndex;
    }
}
