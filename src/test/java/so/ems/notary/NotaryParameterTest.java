/*
 * Checks that convertor parameter specs survive a round trip through the shared plugin parameter
 * builder. It also checks which encoded inputs the builder accepts: gzip-compressed XML bean
 * documents are built by hand and fed to it. Only a document holding a single bare convertor
 * object is expected to yield a spec; anything else must give null.
 */
package so.ems.notary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import so.ems.convertor.BigInt2BytesConvertor;
import so.ems.convertor.BigInt2StringConvertor;

public class NotaryParameterTest {

    private static final EMSPluginParameterBuilder BUILDER = EMSPluginParameterBuilder.getInstance();

    /**
     * A null result passes through the cast unchanged, so the tests can assert null on it
     * directly.
     */
    private static EMSConvertPluginParameterSpec build(byte[] encoded) {
        return (EMSConvertPluginParameterSpec) BUILDER.build(EMSNotaryConstants.PLUGIN_ID,
                EMSNotaryConstants.PLUGIN_VERSION, EMSNotaryConstants.CONVER_PUGIN_PARAM_ID, encoded);
    }

    private static byte[] gzip(String xml) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before reading the bytes writes out the gzip trailer; without it the
        // output would be truncated.
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void encodedSpecBuildsBack() throws IOException {
        for (EMSConvertPluginParameterSpec spec : new EMSConvertPluginParameterSpec[] {
                EMSConvertPluginParameterSpec.BIG_INT_TO_BYTES, EMSConvertPluginParameterSpec.BIG_INT_TO_STRING}) {
            // Each built-in spec's encoded bytes must decode to a spec holding the same convertor
            // class and the notary plugin id.
            EMSConvertPluginParameterSpec back = build(spec.encoded());
            assertEquals(spec.getConvertor().getClass(), back.getConvertor().getClass());
            assertEquals(EMSNotaryConstants.PLUGIN_ID, back.getPluginId());
        }
        // A wrong parameter id, or a wrong plugin id, with otherwise valid bytes, must yield null.
        assertNull(BUILDER.build(EMSNotaryConstants.PLUGIN_ID, "0.1", "other",
                EMSConvertPluginParameterSpec.BIG_INT_TO_BYTES.encoded()));
        assertNull(BUILDER.build("other.plugin", "0.1", EMSNotaryConstants.CONVER_PUGIN_PARAM_ID,
                EMSConvertPluginParameterSpec.BIG_INT_TO_BYTES.encoded()));
    }

    @Test
    public void onlyPlainConvertorDocumentsAreDecoded() throws IOException {
        String convertor = BigInt2StringConvertor.class.getName();
        assertNotNull(build(gzip("<java><object class=\"" + convertor + "\"/></java>")));
        // Rejected cases: a non-convertor class, a method call, a nested property object, two
        // top-level objects, malformed XML and non-gzip bytes.
        assertNull(build(gzip("<java><object class=\"java.util.ArrayList\"/></java>")));
        assertNull(build(gzip("<java><object class=\"" + convertor + "\"><void method=\"toString\"/></object></java>")));
        assertNull(build(gzip("<java><object class=\"" + convertor + "\"><void property=\"x\"><object class=\""
                + BigInt2BytesConvertor.class.getName() + "\"/></void></object></java>")));
        assertNull(build(gzip("<java><object class=\"" + convertor + "\"/><object class=\"" + convertor
                + "\"/></java>")));
        assertNull(build(gzip("<java><object class=\"" + convertor + "\"></java>")));
        assertNull(build("not gzip".getBytes(StandardCharsets.UTF_8)));
    }
}
