// Stand-in for the FlashLink adapter and the Quark gyro behind it (a device, not to be had here).
// socat runs it on the far end of a pseudo-terminal pair (see run.sh): it reads what the program
// sends on standard input and answers on standard output. Like the one-wire FlashLink it echoes
// every byte, then answers the gyro's frames (uppercase hex ending in "aa", bytes summing to 0)
// from a word memory filled from a settings file (gyro.properties); writes are kept in that memory.
// In its firmware loader it writes each Intel HEX data record into the same memory and returns
// to the firmware at the end-of-file record.
// Run: java GyroStub.java SETTINGS [KEY=VALUE...]   (each KEY=VALUE overrides a setting)
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.util.Properties;

public class GyroStub {
	static final String[] SYSTEM = {"memmap", "", "loader", "firmware", "pid", "serialLow", "serialHigh", "", "", "authLow", "authHigh", "", "powerCycles", "minutes"};
	static final String[] PARAMETERS = {"highEndpoint", "lowEndpoint", "cwStopGain", "ccwStopGain", "stickDeadband", "avcsExponential",
			"rateExponential", "accelerationProfile", "decelerationProfile", "accelerationProfile", "decelerationProfile", "avcsSensitivity",
			"servo", "calibrated", "midpointTrim", "flags", "status"};
	static byte[] memory = new byte[0x10000];
	static boolean inLoader;
	static int gyro;

	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		settings.load(new FileReader(args[0]));
		for (int i = 1; i < args.length; i++) {
			settings.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		}
		long serial = Long.decode(settings.getProperty("serial")), auth = Long.decode(settings.getProperty("auth"));
		settings.setProperty("serialLow", "" + (serial & 0xFFFF));
		settings.setProperty("serialHigh", "" + (serial >> 16));
		settings.setProperty("authLow", "" + (auth & 0xFFFF));
		settings.setProperty("authHigh", "" + (auth >> 16));
		for (int i = 0; i < SYSTEM.length; i++) {
			setWord(2 * i, Integer.decode(settings.getProperty(SYSTEM[i], "0")));
		}
		for (int i = 0; i < PARAMETERS.length; i++) {
			setWord(0x100 + 2 * i, Integer.decode(settings.getProperty(PARAMETERS[i])));
		}
		inLoader = Boolean.parseBoolean(settings.getProperty("inLoader", "false"));
		gyro = Integer.decode(settings.getProperty("gyro", "0"));

		System.err.println("gyro ready");
		InputStream in = System.in;
		OutputStream out = new FileOutputStream(FileDescriptor.out);
		StringBuilder frame = new StringBuilder();
		byte[] buffer = new byte[256];
		int n;
		while ((n = in.read(buffer)) > 0) {
			StringBuilder reply = new StringBuilder(new String(buffer, 0, n, "ISO-8859-1"));   // the echo
			for (int i = 0; i < n; i++) {
				char c = (char) buffer[i];
				if (c == 'U') {             // reconnect burst
					frame.setLength(0);
				} else if (c == '*') {      // keep-alive: two words and a checksum
					if (!inLoader) {
						reply.append(withChecksum(String.format("%04X%04X", gyro & 0xFFFF, word(0x1A))));
					}
				} else if (c > ' ') {
					frame.append(c);
					if (frame.length() > 2 && frame.toString().endsWith("aa")) {
						reply.append(inLoader ? loaderFrame(frame.substring(0, frame.length() - 2)) : firmwareFrame(frame.substring(0, frame.length() - 2)));
						frame.setLength(0);
					}
				}
			}
			out.write(reply.toString().getBytes("ISO-8859-1"));
			out.flush();
		}
	}

	static String firmwareFrame(String hex) {
		int[] b = bytes(hex);
		if (b == null || sum(b) != 0) {
			return "";
		}
		if (b.length == 4 && b[2] == 0x01) {        // read a word: AAAA 01 CC
			return "." + withChecksum(String.format("%04X", word(b[0] << 8 | b[1])));
		}
		if (b.length == 6 && b[4] == 0x02) {        // write a word: DDDD AAAA 02 CC
			setWord(b[2] << 8 | b[3], b[0] << 8 | b[1]);
			return ".";
		}
		if (b.length == 4 && b[2] == 0x04) {        // servo position while an endpoint is dragged
			return ".";
		}
		if (b.length == 2 && b[0] == 0x15) {        // start the firmware loader
			inLoader = true;
		}
		return "";
	}

	static String loaderFrame(String text) {
		int[] b = bytes(text.startsWith(":") ? text.substring(1) : text);
		if (b != null && b.length == 2 && b[0] == 0x16 && sum(b) == 0) {   // report: the system words from address 0
			StringBuilder report = new StringBuilder(".");
			for (int address = 0; address < 0x20; address += 2) {
				report.append(String.format("%04X", word(address)));
			}
			return report.toString();
		}
		if (text.startsWith(":") && b != null && b.length >= 5 && b.length == b[0] + 5 && sum(b) == 0) {   // Intel HEX record
			if (b[3] == 0x00) {
				for (int i = 0; i < b[0]; i++) {
					memory[((b[1] << 8 | b[2]) + i) & 0xFFFF] = (byte) b[4 + i];
				}
			} else if (b[3] == 0x01) {
				inLoader = false;
			}
			return ".";
		}
		return "/";
	}

	static int[] bytes(String hex) {
		if (hex.length() % 2 != 0 || !hex.matches("[0-9A-F]*")) {
			return null;
		}
		int[] b = new int[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static int sum(int[] b) {
		int s = 0;
		for (int x : b) {
			s += x;
		}
		return s & 0xFF;
	}

	static String withChecksum(String hex) {
		return hex + String.format("%02X", (0x100 - sum(bytes(hex))) & 0xFF);
	}

	static int word(int address) {
		return (memory[address] & 0xFF) << 8 | (memory[address + 1] & 0xFF);
	}

	static void setWord(int address, int value) {
		memory[address] = (byte) (value >> 8);
		memory[address + 1] = (byte) value;
	}
}
