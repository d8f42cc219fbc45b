/*
 * Converts between numbers and base-36 strings of digits then letters, mirroring the byte-array
 * convertor. Null passes through, an empty string reads as null, and any other non-String input is
 * rejected.
 */
package so.ems.convertor;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigInt2StringConvertor implements EMSTypeConvertor {
    public static final BigInt2StringConvertor INSTANCE = new BigInt2StringConvertor();
    @Override
    public Number convertToNumber(Object val) throws IllegalArgumentException {
        if(val == null) {
            return null;
        }
        if(val instanceof String) {
            if(((String)val).length() == 0) return null;
            // In base Character.MAX_RADIX (36), "zz" parses to 35*36+35 = 1295, and a leading "-"
            // gives a negative value. Invalid characters throw NumberFormatException, which is an
            // IllegalArgumentException.
            return new BigInteger((String)val,Character.MAX_RADIX);
        }
        throw new IllegalArgumentException("Try to convert "+val.getClass()+ " to BigInteger. This class support only string (with max radix to big int");
    }
    @Override
    public Object convertFromNumber(Number nbr) {
        if(nbr == null) {
            return null;
        }
        if(nbr instanceof BigInteger) {
            return ((BigInteger)nbr).toString(Character.MAX_RADIX);
        }
        if(nbr instanceof BigDecimal) {
            return ((BigDecimal)nbr).toBigInteger().toString(Character.MAX_RADIX);
        }
        // Any fraction is lost through longValue, so 1295.7 becomes "zz".
        return Long.toString(nbr.longValue(), Character.MAX_RADIX);
    }
}
