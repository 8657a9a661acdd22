/*
 * Builds and checks hex-text frames whose final checksum byte is the two's complement of the sum
 * of the payload bytes. The builders append that byte, and ConvertIntAndTestCRC decodes 4-digit
 * groups while subtracting each byte, then compares the low byte with the checksum digits.
 */
package Config;

public class myCRC {
	public String CalculateCRC(int data,int addr) {
		// The checksum covers both data bytes, the fixed 01 and 02 (hence the 3) and addr; e.g.
		// data 0x1234, addr 5 gives 0-(0x34+0x12+3+5) = 0xB2, so the result is 1234010502B2aa.
		return String.format("%04X01%02X02%02Xaa",(short)(data&0xFFFF),(short)addr,(0-(data & 0xFF)-((data >> 8) & 0xFF)-3-addr) & 0xFF);
	}
	
	public String CalculateCRCCommand(int data,short command) {
		return String.format("%04X%02X%02Xaa",(short)(data&0xFFFF),command,(0-(data & 0xFF)-((data >> 8) & 0xFF)-0-command) & 0xFF);		
	}
	
    /**
     * Expects uppercase hex digits; any char outside 0-9 is taken as an offset from 'A'.
     */
    public final short ConvertASCIIHex2UnsignedChar(char  mschar,char  lschar )
    {
        //Convert ASCII Hex string elements to unsigned bytes
    //Return value combined two bytes
        short ReturnValue=0;
        if ( (mschar >= '0') & (mschar <= '9')) {
            ReturnValue = (short) ((mschar - '0')<<4);}        
        else {
            ReturnValue = (short) (((mschar - 'A')+10)<<4);  }
        if ( (lschar >= '0') & (lschar <= '9')) {       
             ReturnValue +=  (short) (lschar - '0');}    
        else {
            ReturnValue +=  (short) ((lschar - 'A')+10);}      
        return ReturnValue;
    }   
	
    boolean ConvertIntAndTestCRC(String hex,int iresult[])
    {
        // Returns TRUE if CRC is OK
    	short RunningTotal=0;
        // Index of the last 4-digit group; e.g. "1234BA" gives (6-2)/4-1 = 0, one group 0x1234,
        // total -0x46 whose low byte 0xBA matches. iresult needs iNumChars+1 slots.
        int iNumChars = ((hex.length()-2) / 4)-1;

        for (int i=0;i<=iNumChars;i++) {     
        	short value = ConvertASCIIHex2UnsignedChar(hex.charAt(0+i*4),hex.charAt(1+i*4));
            iresult[i] = value<<8;       	
            RunningTotal -= value;
            
            value = ConvertASCIIHex2UnsignedChar(hex.charAt(2+i*4),hex.charAt(3+i*4));
            iresult[i]  +=  value;
            RunningTotal -=  value;
        }

        short CheckSum = ConvertASCIIHex2UnsignedChar(hex.charAt((iNumChars*4)+4),hex.charAt((iNumChars*4)+5));
        if ( (RunningTotal & 0xFF) != (CheckSum & 0xFF)) {
        	return false;
        }
        else {
            return true;}
    }
}
