/*
 * Checks ArsLib's resident number checksum and its stock lookup against the sample file and a
 * missing one. Also checks byte-counted padding and the KSC5601 re-decode.
 */
package selleDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;

import org.junit.After;
import org.junit.Test;

public class ArsLibTest {

	private final ArsLib arslib = new ArsLib();

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	@Test
	public void checkSidTakesOnlyThirteenDigitsWithTheirCheckDigit() {
		assertTrue(arslib.checkSID("9001011000006"));
		assertFalse(arslib.checkSID("9001011000000"));
		// The twelve-digit form fails on length, and the hyphenated 13-char form fails isNumber,
		// both before any checksum.
		assertFalse(arslib.checkSID("900101100000"));
		assertFalse(arslib.checkSID("900101-100000"));
	}

	@Test
	public void stockNameIsEmptyForUnknownCodeAndMissingFileThrows() throws Exception {
		assertEquals("", arslib.getStockName("A 999999", "k", "a", "s"));

		TestSettings.use("StockName_INI", "no/such/StockName.ini");
		try {
			// A missing file surfaces as FileNotFoundException, the IOException that getStockName
			// logs and rethrows.
			arslib.getStockName("A 000660", "k", "a", "s");
			throw new AssertionError("no exception");
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void padsCountEucKrBytes() {
		assertEquals("000042", arslib.lpad("42", 6, "0"));
		// "홍길" is 4 EUC-KR bytes, so a width of 6 takes two spaces.
		assertEquals("  홍길", arslib.lpad("홍길", 6, " "));
		assertEquals("홍길  ", arslib.rpad("홍길", 6, " "));
		assertEquals("abc", arslib.rpad("abcdef", 3, " "));
	}

	@Test
	public void uni2kscDecodesRawKsc5601Bytes() throws Exception {
		// Builds recogniser-style input in which each KSC5601 byte is carried as one ISO-8859-1
		// char.
		assertEquals("고객님", arslib.uni2ksc(new String("고객님".getBytes("KSC5601"), "ISO-8859-1")));
	}
}
