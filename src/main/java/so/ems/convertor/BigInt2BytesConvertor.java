/*
 * Converts between numbers and byte arrays that hold a BigInteger's two's-complement, big-endian
 * form. A shared stateless instance is exposed. Null passes through in both directions, and an
 * empty array reads as null.
 */
package so.ems.convertor;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigInt2BytesConvertor implements EMSTypeConvertor {
    public static final BigInt2BytesConvertor INSTANCE = new BigInt2BytesConvertor();
    @Override
    public Number convertToNumber(Object val) throws IllegalArgumentException {
        if(val == null) {
            return null;
        }
        if(val instanceof byte[]) {
            if(((byte[])val).length == 0) return null;
            // Bytes {0x01, 0x00} give 256, while a first byte with its high bit set, such as 0xFF,
            // makes the value negative.
            return new BigInteger((byte[])val);
        }
        throw new IllegalArgumentException("Try to convert "+val.getClass()+ " to BigInteger. This class support only bytes array to big int");
    }
    @Override
    public Object convertFromNumber(Number nbr) {
        if(nbr == null) {
            return null;
        }
        if(nbr instanceof BigInteger) {
            return ((BigInteger)nbr).toByteArray();
        }
        if(nbr instanceof BigDecimal) {
            return ((BigDecimal)nbr).toBigInteger().toByteArray();
        }
        // Other Number types go through longValue, so a Double of 2.9 is truncated and becomes
        // {0x02}; BigDecimal likewise drops its fraction.
        return BigInteger.valueOf(nbr.longValue()).toByteArray();
    }
}
