/*
 * Holds three fixed lookup tables: forty-nine named servo models, four pulse-width and
 * refresh-rate types, and sixteen speed labels. The first call to getInstance creates the single
 * instance and fills all three static arrays. After that, each getter reads one field from one
 * slot of one array. An index outside the filled range throws ArrayIndexOutOfBoundsException. The
 * ...ArrayLength methods return the last valid index, not the count, so they serve as inclusive
 * loop bounds.
 */
package Config;

public class myServoData {

/**
 * Sized to exactly the 49 entries, slots 0 to 48, that initiliseData fills. Every slot stays null
 * until getInstance has run once, so read these public arrays directly only after that call.
 */
static public myServoStruct[] myServoArray = new myServoStruct[49];
/**
 * All 16 slots are filled. Slot 0 is labelled "Unknown" and slots 1 to 15 are labelled 0.01 to
 * 0.15. Each is built with its own slot number as its second value.
 */
public static myServoSpeedStruct[] myServoSpeedArray = new myServoSpeedStruct[16];
/**
 * Four slots, 0 to 3, each built from a label and three integers; the first integer equals the
 * slot number.
 */
public static myServoType[] myServoTypeArray = new myServoType[4];

/**
 * Stays null until the first getInstance call; getInstance checks it to tell whether the tables
 * have been filled yet.
 */
private static myServoData m_instance = null;

private myServoData () {
}

//create the data and do the Initilisation
private static void initiliseData () {

	//Gyro uses this struction to determine the end point pulse width and refresh rate
    myServoTypeArray[0] = new myServoType  ("1520usec/333Hz  ",   0,   0, 0);
    // Type labels are padded with trailing spaces to 16 characters, so comparisons against plain
    // text may need a trim.
    myServoTypeArray[1] = new myServoType  ("760usec/560Hz   ",   1,   1, 2);
    myServoTypeArray[2] = new myServoType  ("1520usec/250Hz  ",   2,   0, 1);
    myServoTypeArray[3] = new myServoType  ("960usec/333Hz   ",   3,   2, 0);


    //Servo speed labels and their gyro index values
    myServoSpeedArray [0]  = new myServoSpeedStruct  ("Unknown",  0);
    myServoSpeedArray [1]  = new myServoSpeedStruct  ("0.01   ",  1);
    myServoSpeedArray [2]  = new myServoSpeedStruct  ("0.02   ",  2);
    myServoSpeedArray [3]  = new myServoSpeedStruct  ("0.03   ",  3);
    myServoSpeedArray [4]  = new myServoSpeedStruct  ("0.04   ",  4);
    myServoSpeedArray [5]  = new myServoSpeedStruct  ("0.05   ",  5);
    myServoSpeedArray [6]  = new myServoSpeedStruct  ("0.06   ",  6);
    myServoSpeedArray [7]  = new myServoSpeedStruct  ("0.07   ",  7);
    myServoSpeedArray [8]  = new myServoSpeedStruct  ("0.08   ",  8);
    myServoSpeedArray [9]  = new myServoSpeedStruct  ("0.09   ",  9);
    myServoSpeedArray [10] = new myServoSpeedStruct  ("0.10   ", 10);
    myServoSpeedArray [11] = new myServoSpeedStruct  ("0.11   ", 11);
    myServoSpeedArray [12] = new myServoSpeedStruct  ("0.12   ", 12);
    myServoSpeedArray [13] = new myServoSpeedStruct  ("0.13   ", 13);
    myServoSpeedArray [14] = new myServoSpeedStruct  ("0.14   ", 14);
    myServoSpeedArray [15] = new myServoSpeedStruct  ("0.15   ", 15);


    //Servo data structures
myServoArray[ 0] = new myServoStruct ("Generic           ", 0, 0,  5, 0 );
// Each model entry is built from a label padded to 18 characters and four integers. The array slot
// and the first integer are separate numbers: slot 1 is built with 39.
myServoArray[ 1] = new myServoStruct ("ACE DS0606        ",39, 0,  7, 0 );
myServoArray[ 2] = new myServoStruct ("Airtronics 94758  ",10, 0,  7, 0 );
myServoArray[ 3] = new myServoStruct ("Airtronics 94761  ",11, 0, 15, 0 );
myServoArray[ 4] = new myServoStruct ("Align DS410       ",25, 0, 13, 0 );
myServoArray[ 5] = new myServoStruct ("Align DS420       ",26, 0,  8, 0 );
myServoArray[ 6] = new myServoStruct ("Align DS510       ",27, 0, 13, 0 );
myServoArray[ 7] = new myServoStruct ("Align DS520       ",28, 0,  9, 0 );
myServoArray[ 8] = new myServoStruct ("Align DS610       ",29, 0, 10, 0 );
myServoArray[ 9] = new myServoStruct ("Align DS620       ",30, 0,  9, 0 );
myServoArray[10] = new myServoStruct ("Align DS650       ",40, 0,  6, 0 );
myServoArray[11] = new myServoStruct ("Futaba BLS251     ",24, 1,  6, 2 );
myServoArray[12] = new myServoStruct ("Futaba BLS254     ",41, 0,  6, 0 );
myServoArray[13] = new myServoStruct ("Futaba BLS257     ",42, 0,  7, 0 );
myServoArray[14] = new myServoStruct ("Futaba S3153      ", 5, 0, 12, 0 );
myServoArray[15] = new myServoStruct ("Futaba S3154      ", 6, 0, 10, 0 );
myServoArray[16] = new myServoStruct ("Futaba S9251      ",16, 1,  7, 2 );
myServoArray[17] = new myServoStruct ("Futaba S9253      ", 1, 0,  8, 0 );
myServoArray[18] = new myServoStruct ("Futaba S9254      ", 2, 0,  6, 0 );
myServoArray[19] = new myServoStruct ("Futaba S9256      ",17, 1,  6, 2 );
myServoArray[20] = new myServoStruct ("Futaba S9257      ", 3, 0,  8, 0 );
myServoArray[21] = new myServoStruct ("Futaba S9650      ", 4, 0, 14, 0 );
myServoArray[22] = new myServoStruct ("Hitec H-7940      ",43, 0,  7, 0 );
myServoArray[23] = new myServoStruct ("Hitec HS-5925MG   ",12, 0, 10, 0 );
myServoArray[24] = new myServoStruct ("Hitec HS-6965HB   ",13, 0, 10, 0 );
myServoArray[25] = new myServoStruct ("Hitec HSG-5083MG  ",31, 2,  7, 0 );
myServoArray[26] = new myServoStruct ("Hitec HSG-5084MG  ",37, 0,  7, 0 );
myServoArray[27] = new myServoStruct ("Ino-Lab HG-D201HB ",38, 0,  7, 0 );
myServoArray[28] = new myServoStruct ("Ino-Lab HG-D261HB ",36, 0,  7, 0 );
myServoArray[29] = new myServoStruct ("Ino-Lab HG-D760HB ",44, 0, 10, 0 );
myServoArray[30] = new myServoStruct ("JR 290G           ",32, 0,  8, 0 );
myServoArray[31] = new myServoStruct ("JR 3400G          ", 8, 0, 11, 0 );
myServoArray[32] = new myServoStruct ("JR 3500G          ",33, 0,  7, 0 );
myServoArray[33] = new myServoStruct ("JR 8900G          ", 7, 0,  5, 0 );
myServoArray[34] = new myServoStruct ("JR NES-810G       ",21, 0, 10, 1 );
myServoArray[35] = new myServoStruct ("JR NES-2700G      ",19, 0, 11, 1 );
myServoArray[36] = new myServoStruct ("JR NES-8700G      ",20, 0,  9, 1 );
myServoArray[37] = new myServoStruct ("LogicTech 3100G   ",15, 2,  7, 0 );
myServoArray[38] = new myServoStruct ("LogicTech 6100G   ",18, 2,  5, 0 );
myServoArray[39] = new myServoStruct ("MKS BLS980        ",45, 1,  4, 2 );
myServoArray[40] = new myServoStruct ("MKS DS9670        ",34, 0,  9, 0 );
myServoArray[41] = new myServoStruct ("MKS DS8910        ",35, 1,  5, 2 );
myServoArray[42] = new myServoStruct ("Robbe FS61BB      ",14, 0,  7, 0 );
myServoArray[43] = new myServoStruct ("Sanwa ERG-WRX     ", 9, 0,  6, 0 );
myServoArray[44] = new myServoStruct ("Savox SB-550TG    ",46, 0,  7, 0 );
myServoArray[45] = new myServoStruct ("Savox SH-1257MG   ",47, 0,  9, 0 );
myServoArray[46] = new myServoStruct ("Savox SH-1290MG   ",48, 0,  6, 0 );
myServoArray[47] = new myServoStruct ("Sky HDS-577       ",22, 0, 12, 1 );
// Slot 48 is the last entry; getServoArrayLength returns this index.
myServoArray[48] = new myServoStruct ("Sky HDS-877       ",23, 0, 11, 1 );
}

public static myServoData getInstance () {

	// This check limits initiliseData to the first call. Later calls return the same object
	// without rebuilding the tables.
	if (m_instance == null)
	{
	m_instance = new myServoData();
	// Runs after the instance is assigned. Because the arrays are static, every caller sees the
	// same data.
	initiliseData();
	}

	return m_instance;
}

public String getServoName (int index) {

	// The argument is the slot in myServoArray, 0 to 48, not the Index value stored in the entry.
	// The name comes back with its trailing padding.
	return (myServoArray[index].name); //get the name data from the id passed in
}

public int getServoGyroIndex (int index) {

	// Reads the entry's Index field, which is a separate value from the slot number passed in.
	return (myServoArray[index].Index); //get the servo index data from the id passed in
}

public int getServoPulseWidthIndex (int index) {

	return (myServoArray[index].PulseWidth); //get the pulse width index data from the id passed in
}

public int getServoSpeedIndex (int index) {

	return (myServoArray[index].ServoSpeed); //get the servo speed index data from the id passed in
}

public int getServoFrameRateIndex (int index) {

	return (myServoArray[index].FrameRate); //get the frame rate data from the id passed in
}

public int getServoArrayLength () {

	// Returns 48 for the 49 slots: the highest valid argument to the servo getters. Loops should
	// include it.
	return (myServoArray.length -1); //get the arrays size -1
}

public String getServoTypeString (int offset) {

    // Valid offsets run 0 to 3, matching the four filled type slots.
    return (myServoTypeArray[offset].Type); //get the servo type data index data
}

public int getServoTypeGyroIndex (int offset) {

    return (myServoTypeArray[offset].Index); //get the gyros index data
}

public int getServoTypePulseWidthIndex (int offset) {

    return (myServoTypeArray[offset].PulseWidthIndex); //get the pulse width index data
}

public int getServoTypeFrameRateIndex (int offset) {

    return (myServoTypeArray[offset].FrameRateIndex); //get the frame rate data
}

public int getServoTypeArrayLength () {

    // Returns 3, the last valid offset into myServoTypeArray.
    return (myServoTypeArray.length -1); //get the arrays size -1
}

public String getServoSpeedString (int offset) {

    // The label keeps its trailing spaces; offset 1 gives "0.01   ", seven characters wide.
    return (myServoSpeedArray[offset].Speed); //get the servo speed data index data
}

public int getServoSpeedGyroIndex (int offset) {

    return (myServoSpeedArray[offset].Index); //get the gyros index data
}

public int getServoSpeedArrayLength () {

    // Returns 15, the last valid offset into myServoSpeedArray.
    return (myServoSpeedArray.length -1); //get the arrays size -1
}

}
