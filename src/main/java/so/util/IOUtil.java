/*
 * Static helpers for binary data streams. Numbers, strings and byte arrays may be null, which is
 * written apart from zero, an empty string or an empty array. A number takes at most the given
 * count of bytes: a value that needs more is refused, never cut.
 */
package so.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Writes one length byte, then the big-endian two's-complement bytes. A null number is written
     * as the single byte -1. A BigDecimal drops its fraction through toBigInteger, and other types
     * go through longValue. For example, 255 needs bytes {0, FF}, so it writes 02 00 FF, and with
     * size 1 it throws instead. Likewise, 1L<<47 needs 7 bytes while -(1L<<47) fits in 6.
     */
    public static void writeNumber(DataOutputStream out, int size, Number nbr) throws IOException {
        if (nbr == null) {
            out.writeByte(-1);
            return;
        }
        BigInteger value = nbr instanceof BigInteger ? (BigInteger) nbr
                : nbr instanceof BigDecimal ? ((BigDecimal) nbr).toBigInteger() : BigInteger.valueOf(nbr.longValue());
        byte[] b = value.toByteArray();
        if (b.length > size) {
            throw new IOException("Number " + nbr + " does not fit in " + size + " bytes");
        }
        out.writeByte(b.length);
        out.write(b);
    }

    public static Number readNumber(DataInputStream in, int size) throws IOException {
        // The length byte is read signed. -1 means null, and 0, any other negative value, or
        // anything over size is refused. The writer never emits 0, since toByteArray gives at
        // least one byte.
        int len = in.readByte();
        if (len == -1) {
            return null;
        }
        if (len < 1 || len > size) {
            throw new IOException("Bad number length " + len + ", at most " + size + " expected");
        }
        byte[] b = new byte[len];
        in.readFully(b);
        BigInteger value = new BigInteger(b);
        // Values under 64 bits come back as Long and larger ones as BigInteger. So an Integer that
        // was written reads back as a Long.
        return value.bitLength() < 64 ? (Number) value.longValue() : value;
    }

    public static void writeString(DataOutputStream out, String s) throws IOException {
        // Strings travel as UTF-8 byte arrays, so a null string stays apart from "".
        writeBytes(out, s != null ? s.getBytes(StandardCharsets.UTF_8) : null);
    }

    public static String readString(DataInputStream in) throws IOException {
        byte[] b = readBytes(in);
        return b != null ? new String(b, StandardCharsets.UTF_8) : null;
    }

    /**
     * This is a plain 4-byte int with no null marker.
     */
    public static void writeLen(DataOutputStream out, int len) throws IOException {
        out.writeInt(len);
    }

    public static int readLen(DataInputStream in) throws IOException {
        return in.readInt();
    }

    /**
     * Writes a 4-byte length, then the bytes, with -1 for null. An empty array writes 0 and reads
     * back as an empty array.
     */
    public static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        if (b == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(b.length);
            out.write(b);
        }
    }

    public static byte[] readBytes(DataInputStream in) throws IOException {
        int len = in.readInt();
        if (len == -1) {
            return null;
        }
        // Negative lengths other than -1 are refused before any allocation.
        if (len < 0) {
            throw new IOException("Bad array length " + len);
        }
        byte[] b = new byte[len];
        in.readFully(b);
        return b;
    }
}
