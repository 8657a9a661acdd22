package Config;

public class myServoSpeedStruct {

    public String Speed; // The speed label shown to the user
    public int Index; // The speed index number used when setting th gyros servo values

    myServoSpeedStruct (String Speed, int Index) {
        this.Speed = Speed;
        this.Index = Index;
    }
}
