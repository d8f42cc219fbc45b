/*
 * Checks two converter singletons in both directions. BigInt2BytesConvertor uses big-endian
 * two's-complement bytes, and BigInt2StringConvertor uses base-36 text. Empty or null input maps
 * to null, and input of the wrong type or form throws IllegalArgumentException.
 */
package so.ems.convertor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.Test;

public class ConvertorTest {

    @Test
    public void bytesBothWays() {
        BigInt2BytesConvertor c = BigInt2BytesConvertor.INSTANCE;
        // {1,0} is 256, and {0xFF} is -1 because the first byte carries the sign. 255 therefore
        // needs a leading zero byte, and 2.9 drops its fraction to give {2}.
        assertEquals(BigInteger.valueOf(256), c.convertToNumber(new byte[] {1, 0}));
        assertEquals(BigInteger.valueOf(-1), c.convertToNumber(new byte[] {(byte) 0xFF}));
        assertArrayEquals(new byte[] {0, (byte) 0xFF}, (byte[]) c.convertFromNumber(255L));
        assertArrayEquals(new byte[] {2}, (byte[]) c.convertFromNumber(new BigDecimal("2.9")));
        BigInteger big = BigInteger.ONE.shiftLeft(100).negate();
        assertEquals(big, c.convertToNumber(c.convertFromNumber(big)));
        assertNull(c.convertToNumber(new byte[0]));
        assertNull(c.convertFromNumber(null));
        assertThrows(IllegalArgumentException.class, () -> c.convertToNumber("1"));
    }

    @Test
    public void base36BothWays() {
        BigInt2StringConvertor c = BigInt2StringConvertor.INSTANCE;
        // "zz" is 35*36+35, which is 1295. A negative value gets a leading "-", and 1295.7 loses
        // its fraction before conversion.
        assertEquals(BigInteger.valueOf(1295), c.convertToNumber("zz"));
        assertEquals("-zz", c.convertFromNumber(-1295));
        assertEquals("zz", c.convertFromNumber(1295.7));
        BigInteger big = BigInteger.ONE.shiftLeft(100);
        assertEquals(big, c.convertToNumber(c.convertFromNumber(big)));
        assertNull(c.convertToNumber(""));
        assertNull(c.convertFromNumber(null));
        assertThrows(IllegalArgumentException.class, () -> c.convertToNumber(new byte[] {1}));
        assertThrows(IllegalArgumentException.class, () -> c.convertToNumber("z!"));
    }
}
