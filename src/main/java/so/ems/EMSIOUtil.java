/*
 * Writes a resource description to a data stream through IOUtil helpers and reads it back as a
 * frozen EMSResourceInfoImpl. Fields go in a fixed order: id, name, size, MIME type count and
 * entries, file name, hash count and id/bytes pairs, encoded signature, then property count and
 * key/value pairs; loadResourceInfo must read them in the same order.
 */
package so.ems;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import so.util.IOUtil;

public final class EMSIOUtil {

    private EMSIOUtil() {
    }

    public static void writeResourceInfo(DataOutputStream out, EMSResourceInfo info) throws IOException {

        IOUtil.writeNumber(out, 6, info.getId());
        IOUtil.writeString(out, info.getName());
        IOUtil.writeLen(out, info.getSize());
        IOUtil.writeLen(out, info.getMimeTypes().size());
        for (String mime : info.getMimeTypes()) {
            IOUtil.writeString(out, mime);
        }
        IOUtil.writeString(out, info.getFileName());


        // The hash ids come only through an iterator, so they are collected first to write their
        // count before the entries.
        List<String> hashAlg = new ArrayList<String>();
        Iterator<String> it = info.getSupportedHashSum();
        while (it.hasNext()) {
            hashAlg.add(it.next());
        }
        IOUtil.writeLen(out, hashAlg.size());
        for (String alg : hashAlg) {
            IOUtil.writeString(out, alg);
            IOUtil.writeBytes(out, info.getHashSum(alg));
        }

        EMSDigitSignature signature = info.getDigitSignature();
        IOUtil.writeBytes(out, signature != null ? signature.getEncoded() : null);

        IOUtil.writeLen(out, info.getProperties().size());
        // Properties are written in the map's own iteration order; reading puts them into a
        // HashMap, so that order is not kept.
        for (Map.Entry<String,String> entry : info.getProperties().entrySet()) {
        	IOUtil.writeString(out, entry.getKey());
        	IOUtil.writeString(out, entry.getValue());
        }
    }

    public static EMSResourceInfo loadResourceInfo(DataInputStream in) throws IOException {

        Number id = IOUtil.readNumber(in, 6);
        String name = IOUtil.readString(in);
        int size = IOUtil.readLen(in);
        int len = IOUtil.readLen(in);
        List<String> mimeTypes = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            mimeTypes.add(IOUtil.readString(in));
        }

        String fileName = IOUtil.readString(in);

        Map<String, byte[]> hashSums = new HashMap<String, byte[]>();
        len = IOUtil.readLen(in);
        for (int i = 0; i < len; i++) {
            String key = IOUtil.readString(in);
            byte[] val = IOUtil.readBytes(in);
            hashSums.put(key, val);
        }

        byte[] encoded = IOUtil.readBytes(in);
        EMSDigitSignature digitSignature = null;
        // make is only called for non-null bytes; when it returns null for unreadable data the
        // result simply has no signature.
        if (encoded != null) {
            digitSignature = EMSDigitSignature.make(encoded);
        }
        
        Map<String, String> properties = new HashMap<String, String>();
        len = IOUtil.readLen(in);
        for (int i=0;i<len;i++) {
            String key = IOUtil.readString(in);
            String val  = IOUtil.readString(in);
            properties.put(key, val);
        }
        
        // The constructor copies hashes and properties and then freezes, so the returned object
        // rejects the protected setters.
        return new EMSResourceInfoImpl(id, name, size, mimeTypes, fileName, hashSums, digitSignature, properties);

    }
}
