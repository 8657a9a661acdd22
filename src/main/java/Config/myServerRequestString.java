package Config;

// Builds the request that follows "download.php?rqst=" in every vendor server URL:
// the request code, the program's version, the product id and the connected gyro,
// enciphered with XTEA under MyConst's key and written in hex.
public class myServerRequestString {
	private static myServerRequestString self = null;
	private static final int[] key = {MyConst.XTEAKEY0, MyConst.XTEAKEY1, MyConst.XTEAKEY2, MyConst.XTEAKEY3};

	private myServerRequestString () {
	}

	public static synchronized myServerRequestString getInstance(){
		if (self == null){
			self = new myServerRequestString ();
		}
		return self;
	}

	public String getRequest(int request) {
		GyroParameters gyro = GyroParameters.getInstance();
		int[] v = {
				(request << 16) | MyConst.APP_VERSION,
				(MyConst.PID_QUARK << 16) | (gyro.getMemoryMap() & 0xFFFF),
				gyro.getSerialNumber(),
				gyro.getAuthenticationCode(),
				(gyro.getFirmwareVersion() << 16) | (gyro.getLoaderVersion() & 0xFFFF),
				0};
		String result = "";
		for (int i = 0; i < v.length; i += 2) {
			encipher(v, i);
			result += String.format("%08X%08X", v[i], v[i + 1]);
		}
		return result;
	}

	// standard XTEA, 32 cycles, on the block v[i], v[i+1]
	private void encipher(int[] v, int i) {
		int v0 = v[i], v1 = v[i + 1], sum = 0, delta = 0x9E3779B9;
		for (int n = 0; n < 32; n++) {
			v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
			sum += delta;
			v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
		}
		v[i] = v0;
		v[i + 1] = v1;
	}
}
