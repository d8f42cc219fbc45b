/*
 * Builds a resource description that is frozen as soon as construction ends, either from explicit
 * values or by copying another EMSResourceInfo; the no-argument constructor leaves an empty,
 * unfrozen instance.
 */
package so.ems;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EMSResourceInfoImpl extends AbstractEMSResourceInfo {

    private static final long serialVersionUID = -2107452396662795493L;

    public EMSResourceInfoImpl() {
        super();
    }

    public EMSResourceInfoImpl(Number id, String name, int size, List<String> mimeTypes, String fileName,
            Map<String, byte[]> hashSums, EMSDigitSignature digitSignature, Map<String, String> properties) {

        // Both maps must be non-null because they are iterated directly; the setters run before
        // freeze, which would otherwise make them throw.
        super(id, name, size, mimeTypes, fileName);
        for (Map.Entry<String, byte[]> entry : hashSums.entrySet()) {
            super.addHashSum(entry.getKey(), entry.getValue());
        }

        super.setDigitSignature(digitSignature);

        for (Map.Entry<String, String> entry : properties.entrySet() ) {
        	super.setProperty(entry.getKey(),entry.getValue());
        }

        freeze();
    }

    public EMSResourceInfoImpl(EMSResourceInfo src) {
        // The MIME list and hash arrays are stored exactly as src returns them, not copied.
        super(src.getId(), src.getName(), src.getSize(), src.getMimeTypes(), src.getFileName());
        Iterator<String> it = src.getSupportedHashSum();
        while (it.hasNext()) {
            String id = it.next();
            super.addHashSum(id, src.getHashSum(id));
        }
        super.setDigitSignature(src.getDigitSignature());

        for(Map.Entry<String,String> entry : src.getProperties().entrySet()){
        	super.setProperty(entry.getKey(), entry.getValue());
        }
        
        freeze();
    }
}
