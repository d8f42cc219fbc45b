/*
 * Example caller of the library: describes the files named on the command line, sends each
 * description through the binary wire format, groups them and saves and loads the group on the
 * desktop, then prints what came back.
 *
 * Run after the build: java -cp target/classes example/EmsExample.java FILE...
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import so.ems.AbstractMultimediaInfo;
import so.ems.EMSIOUtil;
import so.ems.EMSResourceInfo;
import so.ems.MultimediaInfo;
import so.ems.MutableEMSResourceInfo;
import so.kernel.core.persistence.DesktopInputStream;
import so.kernel.core.persistence.DesktopOutputStream;

/**
 * Describes each file on the command line, sends each description through the binary wire format,
 * groups the results and copies the group through the desktop streams before printing it.
 */
public class EmsExample {

    /**
     * A path that is not a regular file stops the run with exit code 2. Any files read before it
     * are never printed, because printing happens only after the whole loop.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -cp target/classes example/EmsExample.java FILE...");
            System.exit(2);
        }
        List<EMSResourceInfo> loaded = new ArrayList<>();
        for (String arg : args) {
            Path file = Paths.get(arg);
            if (!Files.isRegularFile(file)) {
                System.err.println("not a file: " + arg);
                System.exit(2);
            }
            byte[] content = Files.readAllBytes(file);
            // probeContentType may return null, so application/octet-stream takes its place as the
            // only MIME type.
            String mime = Files.probeContentType(file);
            // The file name serves as both the name and the file name. The MIME list is a new
            // ArrayList holding one type, so the info gets a growable list rather than the fixed
            // singleton.
            MutableEMSResourceInfo info = new MutableEMSResourceInfo(file.getFileName().toString(), content.length,
                    new ArrayList<>(Collections.singletonList(mime != null ? mime : "application/octet-stream")),
                    file.getFileName().toString());
            info.addHashSum("SHA-256", MessageDigest.getInstance("SHA-256").digest(content));
            info.setProperty("source", file.toAbsolutePath().toString());
            // Freezing comes after every setter, because setters on a frozen info throw
            // IllegalStateException.
            info.freeze();

            ByteArrayOutputStream wire = new ByteArrayOutputStream();
            EMSIOUtil.writeResourceInfo(new DataOutputStream(wire), info);
            // The group holds the copy read back from the wire bytes, not the info built above.
            loaded.add(EMSIOUtil.loadResourceInfo(new DataInputStream(new ByteArrayInputStream(wire.toByteArray()))));
        }

        MultimediaInfo group = AbstractMultimediaInfo.getUnmutableInstance(1L, loaded);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered data before saved.toByteArray() is taken below.
        try (DesktopOutputStream out = new DesktopOutputStream(saved)) {
            out.writeObject(group);
        }
        MultimediaInfo restored;
        try (DesktopInputStream in = new DesktopInputStream(new ByteArrayInputStream(saved.toByteArray()))) {
            restored = (MultimediaInfo) in.readObject();
        }

        System.out.println("group " + restored.getMediaId() + ", " + restored.getResourceCount() + " resource(s)");
        for (Iterator<EMSResourceInfo> it = restored.getResources(); it.hasNext();) {
            EMSResourceInfo info = it.next();
            StringBuilder hex = new StringBuilder();
            // SHA-256 is always present here because it was added before writing. Formatting a
            // negative byte with %02x gives two digits, so -1 prints as ff.
            for (byte b : info.getHashSum("SHA-256")) {
                hex.append(String.format("%02x", b));
            }
            System.out.println(info.getName() + ": " + info.getSize() + " bytes, " + info.getMimeTypes()
                    + ", SHA-256 " + hex + ", " + info.getProperties());
        }
    }
}
