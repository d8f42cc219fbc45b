/*
 * Makes every protected setter of AbstractEMSResourceInfo, and freeze, public, so callers can fill
 * in a resource description step by step and then freeze it. Each override is final and only calls
 * super, so a subclass cannot skip the frozen check; after freeze every setter throws
 * IllegalStateException.
 */
package so.ems;

import java.util.List;

public class MutableEMSResourceInfo extends AbstractEMSResourceInfo {

    private static final long serialVersionUID = 333296816782192004L;

    public MutableEMSResourceInfo() {
        super();
    }

    public MutableEMSResourceInfo(String name, int size, List<String> mimeTypes, String fileName) {
        super(name, size, mimeTypes, fileName);
    }

    public MutableEMSResourceInfo(Number id, String name, int size, List<String> mimeTypes, String fileName) {
        super(id, name, size, mimeTypes, fileName);
    }

    @Override
    final public void freeze() {
        super.freeze();
    }

    @Override
    final public void setId(Number id) {
        super.setId(id);
    }

    @Override
    final public void setFileName(String fileName) {
        super.setFileName(fileName);
    }

    @Override
    final public void setMimeTypes(List<String> mimeTypes) {
        super.setMimeTypes(mimeTypes);
    }

    @Override
    final public void setName(String name) {
        super.setName(name);
    }

    @Override
    final public void setSize(int size) {
        super.setSize(size);
    }

    @Override
    final public void addHashSum(String id, byte[] hash) {
        super.addHashSum(id, hash);
    }

    @Override
    final public void removeHashSum(String id) {
        super.removeHashSum(id);
    }

    @Override
    final public void setDigitSignature(EMSDigitSignature digitSignature) {
        super.setDigitSignature(digitSignature);
    }

    @Override
    final public void setProperty(String key, String val) {
        super.setProperty(key, val);
    }

    @Override
    final public void removeProperty(String key) {
        super.removeProperty(key);
    }
}
