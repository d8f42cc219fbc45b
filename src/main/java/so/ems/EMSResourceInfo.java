/*
 * Read-only contract for a resource's id, name, size, MIME types, file name, keyed hash sums,
 * signature and string properties.
 */
package so.ems;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface EMSResourceInfo {

    Number getId();

    String getName();

    int getSize();

    List<String> getMimeTypes();

    String getFileName();

    Iterator<String> getSupportedHashSum();

    byte[] getHashSum(String hashId);

    EMSDigitSignature getDigitSignature();

    Map<String,String> getProperties();
}
