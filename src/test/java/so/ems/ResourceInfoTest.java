/*
 * Checks MutableEMSResourceInfo before and after freeze, the EMSResourceInfoImpl copy, the
 * property view, and the encoding of EMSDigitSignature. The sample, signature and assertSameInfo
 * helpers are shared with PersistenceTest. Frozen setters must throw IllegalStateException, while
 * views that refuse change throw UnsupportedOperationException.
 */
package so.ems;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import so.util.calendar.UnmutableDate;

public class ResourceInfoTest {

    /**
     * The certificate comes from the test resource /signer.pem. The date is a fixed millisecond
     * value wrapped in an UnmutableDate, and the finally block closes the stream even when parsing
     * fails.
     */
    static EMSDigitSignature signature() throws Exception {
        InputStream in = ResourceInfoTest.class.getResourceAsStream("/signer.pem");
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            return new EMSDigitSignature("SHA256withECDSA", cert, new UnmutableDate(new Date(1700000000000L)),
                    new byte[] {1, 2, 3});
        } finally {
            in.close();
        }
    }

    /** A mutable, not yet frozen info with every field set. */
    static MutableEMSResourceInfo sample() throws Exception {
        // Every field is set: id 42, name, size 1234, two MIME types, a file name, two hash sums,
        // a signature and one property.
        MutableEMSResourceInfo info = new MutableEMSResourceInfo(42L, "report", 1234,
                new ArrayList<String>(Arrays.asList("text/plain", "text/x-log")), "report.txt");
        info.addHashSum("SHA-256", new byte[] {9, 8, 7});
        info.addHashSum("MD5", new byte[] {6, 5});
        info.setDigitSignature(signature());
        info.setProperty("author", "eva");
        return info;
    }

    /**
     * Fields are compared one by one rather than with equals. Hash ids are compared sorted because
     * their iteration order is not fixed, and signatures by their encoded bytes. A null expected
     * signature requires a null actual one.
     */
    static void assertSameInfo(EMSResourceInfo expected, EMSResourceInfo actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getName(), actual.getName());
        assertEquals(expected.getSize(), actual.getSize());
        assertEquals(expected.getMimeTypes(), actual.getMimeTypes());
        assertEquals(expected.getFileName(), actual.getFileName());
        assertEquals(hashIds(expected), hashIds(actual));
        for (String id : hashIds(expected)) {
            assertArrayEquals(expected.getHashSum(id), actual.getHashSum(id));
        }
        if (expected.getDigitSignature() == null) {
            assertNull(actual.getDigitSignature());
        } else {
            assertArrayEquals(expected.getDigitSignature().getEncoded(), actual.getDigitSignature().getEncoded());
        }
        assertEquals(expected.getProperties(), actual.getProperties());
    }

    private static List<String> hashIds(EMSResourceInfo info) {
        List<String> ids = new ArrayList<String>();
        for (Iterator<String> it = info.getSupportedHashSum(); it.hasNext();) {
            ids.add(it.next());
        }
        // Sorting makes the lists comparable whatever order getSupportedHashSum returns.
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void describeFreezeAndCopy() throws Exception {
        final MutableEMSResourceInfo info = sample();
        assertEquals(42L, info.getId());
        assertEquals("report.txt", info.getFileName());
        assertArrayEquals(new byte[] {9, 8, 7}, info.getHashSum("SHA-256"));
        assertEquals("eva", info.getProperties().get("author"));
        // Before freeze the setters work, and removing MD5 leaves only SHA-256.
        info.setFileName("r.txt");
        info.removeHashSum("MD5");
        assertEquals(Arrays.asList("SHA-256"), hashIds(info));

        // The copy takes the info's values as they are now, and its MIME list refuses additions.
        EMSResourceInfoImpl copy = new EMSResourceInfoImpl(info);
        assertSameInfo(info, copy);
        assertThrows(UnsupportedOperationException.class, () -> copy.getMimeTypes().add("x/y"));

        // After freeze, each of the ten setters must throw, including the property setters. The
        // final check shows a refused change left the earlier file name in place.
        info.freeze();
        ThrowingRunnable[] setters = {() -> info.setId(1), () -> info.setName("n"), () -> info.setSize(1),
            () -> info.setMimeTypes(new ArrayList<String>()), () -> info.setFileName("f"),
            () -> info.addHashSum("SHA-1", new byte[0]), () -> info.removeHashSum("SHA-256"),
            () -> info.setDigitSignature(null), () -> info.setProperty("k", "v"), () -> info.removeProperty("author")};
        for (ThrowingRunnable setter : setters) {
            assertThrows(IllegalStateException.class, setter);
        }
        assertEquals("r.txt", info.getFileName());
    }

    @Test
    public void frozenInfoRefusesChangeThroughItsViews() throws Exception {
        MutableEMSResourceInfo frozen = sample();
        frozen.freeze();
        // Each view of a frozen info refuses change: the MIME list, the hash-id iterator and the
        // properties map. The counts that follow confirm nothing was altered.
        assertThrows(UnsupportedOperationException.class, () -> frozen.getMimeTypes().clear());
        assertThrows(UnsupportedOperationException.class, () -> {
            Iterator<String> it = frozen.getSupportedHashSum();
            it.next();
            it.remove();
        });
        assertThrows(UnsupportedOperationException.class, () -> frozen.getProperties().put("k", "v"));
        assertEquals(2, hashIds(frozen).size());
        assertEquals(1, frozen.getProperties().size());
    }

    @Test
    public void propertiesOfFrozenInfoChangeThroughMutableView() throws Exception {
        EMSResourceInfoImpl info = new EMSResourceInfoImpl(sample());
        // getMutablePropery returns the same view every time. The view reports no change until a
        // property is set, and it reads the info's own fields.
        PropertyMutableEMSResourceInfo view = info.getMutablePropery();
        assertSame(view, info.getMutablePropery());
        assertFalse(view.isModified());
        assertEquals("report", view.getName());

        view.setProperty("state", "signed");
        assertEquals("signed", info.getProperties().get("state"));
        // A null value removes the key, and the view then reports itself modified.
        view.setProperty("author", null);
        assertFalse(info.getProperties().containsKey("author"));
        assertTrue(view.isModified());
    }

    @Test
    public void signatureRoundTripAndFixedDate() throws Exception {
        EMSDigitSignature sig = signature();
        // make parses what getEncoded wrote. The decoded date still refuses setTime and keeps its
        // instant.
        EMSDigitSignature back = EMSDigitSignature.make(sig.getEncoded());
        assertEquals("SHA256withECDSA", back.getAlgorithm());
        assertEquals(sig.getCertificate(), back.getCertificate());
        assertEquals(1700000000000L, back.getDate().getTime());
        assertArrayEquals(new byte[] {1, 2, 3}, back.getDigit());
        assertThrows(UnsupportedOperationException.class, () -> back.getDate().setTime(0));
        assertEquals(1700000000000L, back.getDate().getTime());
    }

    @Test
    public void damagedSignatureIsNull() throws Exception {
        assertNull(EMSDigitSignature.make(null));
        byte[] encoded = signature().getEncoded();
        // A short encoding, here cut by six bytes, gives null rather than an exception.
        assertNull(EMSDigitSignature.make(Arrays.copyOf(encoded, encoded.length - 6)));
        encoded[21] = 0; // the certificate's first byte, after the algorithm and the length
        assertNull(EMSDigitSignature.make(encoded));
    }
}
