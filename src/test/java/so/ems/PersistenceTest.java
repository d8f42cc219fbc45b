/*
 * Checks that resource infos and multimedia groups survive three round trips: the EMSIOUtil binary
 * format, plain Java serialization, and the desktop streams. The helper wire covers the binary
 * format, and copy covers the two object-stream kinds. The sample data and field-by-field
 * comparison come from ResourceInfoTest.
 */
package so.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static so.ems.ResourceInfoTest.assertSameInfo;
import static so.ems.ResourceInfoTest.sample;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import so.kernel.core.persistence.DesktopInputStream;
import so.kernel.core.persistence.DesktopOutputStream;

public class PersistenceTest {

    private static EMSResourceInfo wire(EMSResourceInfo info) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        EMSIOUtil.writeResourceInfo(new DataOutputStream(bytes), info);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        EMSResourceInfo back = EMSIOUtil.loadResourceInfo(in);
        // Reading -1 next proves the loader consumed exactly what the writer produced, with
        // nothing left over.
        assertEquals(-1, in.read());
        return back;
    }

    /** Writes and reads back obj on the desktop streams, or else on plain object streams. */
    private static Object copy(Object obj, boolean desktop) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = desktop ? new DesktopOutputStream(bytes) : new ObjectOutputStream(bytes);
        out.writeObject(obj);
        // Closing flushes the object stream's buffer before the bytes are taken.
        out.close();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
        // The reading stream matches the writing one. A desktop entry read by a plain
        // ObjectInputStream throws InvalidClassException.
        return (desktop ? new DesktopInputStream(in) : new ObjectInputStream(in)).readObject();
    }

    @Test
    public void wireRoundTrip() throws Exception {
        MutableEMSResourceInfo info = sample();
        assertSameInfo(info, wire(info));

        // A null id, an empty file name and a null signature all survive. The second pass shows
        // that "" and a null file name are kept apart.
        info.setId(null);
        info.setFileName("");
        info.setDigitSignature(null);
        EMSResourceInfo back = wire(info);
        assertSameInfo(info, back);
        assertNull(back.getId());
        assertEquals("", back.getFileName());
        info.setFileName(null);
        assertNull(wire(info).getFileName());
    }

    @Test
    public void wireIdTakesAtMostSixBytes() throws Exception {
        MutableEMSResourceInfo info = sample();
        // -(1L<<47) has a six-byte two's-complement form, but 1L<<47 needs a seventh sign byte, so
        // its write fails with IOException.
        info.setId(-(1L << 47));
        assertEquals(-(1L << 47), wire(info).getId());
        info.setId(1L << 47);
        assertThrows(IOException.class, () -> wire(info));
    }

    @Test
    public void javaSerialization() throws Exception {
        EMSResourceInfoImpl info = new EMSResourceInfoImpl(sample());
        EMSResourceInfoImpl back = (EMSResourceInfoImpl) copy(info, false);
        assertSameInfo(info, back);
        // The property view still works on a copy made by deserialization.
        back.getMutablePropery().setProperty("state", "read");
        assertEquals("read", back.getProperties().get("state"));

        // The same info appears twice in the group, and index 1 is compared against it.
        MultimediaInfo media = AbstractMultimediaInfo.getUnmutableInstance(7L, Arrays.<EMSResourceInfo>asList(info, info));
        MultimediaInfo mediaBack = (MultimediaInfo) copy(media, false);
        assertEquals(7L, mediaBack.getMediaId());
        assertEquals(2, mediaBack.getResourceCount());
        assertSameInfo(info, mediaBack.getResourceInfo(1));
    }

    @Test
    public void desktopPersistence() throws Exception {
        MutableEMSResourceInfo first = sample();
        EMSResourceInfoImpl second = new EMSResourceInfoImpl(sample());
        // The group mixes a MutableEMSResourceInfo and an EMSResourceInfoImpl. After the desktop
        // copy, each element keeps its own class, as checked for index 0.
        MultimediaInfo media = AbstractMultimediaInfo.getUnmutableInstance(9L, Arrays.<EMSResourceInfo>asList(first, second));
        MultimediaInfo back = (MultimediaInfo) copy(media, true);
        assertEquals(media.getClass(), back.getClass());
        assertEquals(9L, back.getMediaId());
        assertEquals(2, back.getResourceCount());
        assertEquals(MutableEMSResourceInfo.class, back.getResourceInfo(0).getClass());
        assertSameInfo(first, back.getResourceInfo(0));
        assertSameInfo(second, back.getResourceInfo(1));

        // Here saveDesktop and loadDesktop are called directly, with no Entry in between, so the
        // no-argument instance is filled only by loadDesktop.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DesktopOutputStream out = new DesktopOutputStream(bytes);
        second.saveDesktop(out);
        out.close();
        EMSResourceInfoImpl loaded = new EMSResourceInfoImpl();
        loaded.loadDesktop(new DesktopInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertSameInfo(second, loaded);
        loaded.getMutablePropery().setProperty("state", "loaded");
        assertEquals("loaded", loaded.getProperties().get("state"));
        // The loaded copy refuses removeProperty itself, while its mutable view still changes
        // properties.
        assertThrows(IllegalStateException.class, () -> loaded.removeProperty("state"));
    }

    @Test
    public void multimediaGroup() throws Exception {
        EMSResourceInfo a = new EMSResourceInfoImpl(sample());
        MutableEMSResourceInfo b = sample();
        b.setName("b");
        List<EMSResourceInfo> list = new ArrayList<EMSResourceInfo>(Arrays.<EMSResourceInfo>asList(a, b));
        // The group keeps its own copy of the list, so clearing the list afterwards leaves two
        // resources. Its iterator refuses remove. A null id with a null list gives an empty group.
        MultimediaInfo media = AbstractMultimediaInfo.getUnmutableInstance(3L, list);
        list.clear();
        assertEquals(2, media.getResourceCount());
        assertEquals("b", media.getResourceInfo(1).getName());
        Iterator<EMSResourceInfo> it = media.getResources();
        assertSame(a, it.next());
        assertThrows(UnsupportedOperationException.class, it::remove);
        assertEquals(2, media.getResourceCount());
        assertEquals(0, AbstractMultimediaInfo.getUnmutableInstance(null, null).getResourceCount());
    }
}
