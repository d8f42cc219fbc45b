/*
 * Holds a signature's algorithm name, X.509 certificate, date and signature bytes, and converts
 * them to and from a compact byte form. getEncoded writes the algorithm as modified UTF-8, the
 * certificate's DER bytes with a length prefix, the date as epoch milliseconds and the signature
 * bytes with a length prefix; make reads the same layout and rebuilds the certificate through an
 * X.509 CertificateFactory. The length helpers use -1 to mark a null array.
 */
package so.ems;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import so.util.calendar.UnmutableDate;

public final class EMSDigitSignature {

    private final String algorithm;
    private final X509Certificate certificate;
    private final UnmutableDate date;
    private final byte[] digit;

    public EMSDigitSignature(String algorithm, X509Certificate certificate, UnmutableDate date, byte[] digit) {
        this.algorithm = algorithm;
        this.certificate = certificate;
        this.date = date;
        // Copying here and in getDigit keeps callers from changing the stored bytes.
        this.digit = digit != null ? digit.clone() : null;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public Date getDate() {
        return date;
    }

    public byte[] getDigit() {
        return digit != null ? digit.clone() : null;
    }

    /**
     * Needs non-null algorithm, certificate and date, because writeUTF and the two getter calls
     * dereference them. Failures are logged and then rethrown as IllegalStateException.
     */
    public byte[] getEncoded() {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            out.writeUTF(algorithm);
            write(out, certificate.getEncoded());
            out.writeLong(date.getTime());
            write(out, digit);
            out.flush();
            out.close();
            return baos.toByteArray();

        } catch (CertificateEncodingException ex) {
            Logger.getLogger(EMSDigitSignature.class.getName()).log(
                    Level.SEVERE, null, ex);
            throw new IllegalStateException(ex.getMessage(), ex);
        } catch (IOException ex) {
            Logger.getLogger(EMSDigitSignature.class.getName()).log(
                    Level.SEVERE, null, ex);
            throw new IllegalStateException("Immpossible Exception ", ex);
        }
    }

    /**
     * Returns null for null input and also, after logging, when the bytes cannot be read or the
     * certificate cannot be parsed, so callers cannot tell those cases apart from a missing
     * signature.
     */
    public static EMSDigitSignature make(byte[] encoded) {

        if (encoded == null) {
            return null;
        }

        try {
            DataInputStream in = new DataInputStream(
                    new ByteArrayInputStream(encoded));
            String algorithm = in.readUTF();
            byte[] cert = read(in);
            long time = in.readLong();
            byte[] digit = read(in);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));

            return new EMSDigitSignature(algorithm, certificate, new UnmutableDate(new Date(time)) , digit);

        } catch (CertificateException ex) {
            Logger.getLogger(EMSDigitSignature.class.getName()).log(
                    Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(EMSDigitSignature.class.getName()).log(
                    Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Example: a 4-byte array is written as the int 4 then its bytes, and null as the int -1
     * alone.
     */
    private void write(DataOutputStream out, byte[] b) throws IOException {
        if (b == null) {
            out.writeInt(-1);

        } else {
            out.writeInt(b.length);
            out.write(b);
        }
    }

    /**
     * A -1 length returns null; readFully throws EOFException when fewer bytes remain than the
     * length says.
     */
    private static byte[] read(DataInputStream in) throws IOException {

        int len = in.readInt();
        if (len == -1) {
            return null;
        }

        byte[] rval = new byte[len];
        in.readFully(rval);
        return rval;
    }
}
