/*
 * Checks myCRC against fixed frames: each frame it builds ends in a checksum byte and "aa", and a
 * reply it parses is accepted only when its bytes sum to zero modulo 256, with the reply's words
 * written into the given array.
 */
package Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class myCRCTest {
	myCRC crc = new myCRC();

	@Test
	public void framesEndInAChecksumThatMakesTheirBytesSumToZero() {
		assertEquals("079401000262aa", crc.CalculateCRC(1940, 0));
		assertEquals("FFCE0116021Aaa", crc.CalculateCRC(-50, 0x16));
		assertEquals("076C0489aa", crc.CalculateCRCCommand(1900, (short) 4));
	}

	@Test
	public void repliesAreAcceptedOnlyWithTheirChecksum() {
		int[] words = new int[4];
		// 0x51 + 0x4B + 0x64 = 256, so the sum is 0 and the reply passes; the same words ending in
		// 65 sum to 257 and are rejected below.
		assertTrue(crc.ConvertIntAndTestCRC("514B64", words));
		assertEquals(0x514B, words[0]);
		assertTrue(crc.ConvertIntAndTestCRC("020004D228", words));
		assertArrayEquals(new int[] {0x0200, 0x04D2, 0, 0}, words);
		assertFalse(crc.ConvertIntAndTestCRC("514B65", words));
	}
}
