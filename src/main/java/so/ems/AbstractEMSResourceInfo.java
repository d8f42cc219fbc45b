/*
 * Describes one stored resource (id, name, size, MIME types, file name, hash sums keyed by
 * algorithm id, an optional signature and string properties) behind protected setters that each
 * call checkFrozen first, so after freeze every setter throws IllegalStateException. Subclasses
 * choose which setters to expose and when to freeze. Java serialization and the
 * saveDesktop/loadDesktop pair both use the private list, map and byte-array helpers, and each
 * reader must consume values in exactly the order its writer emits them. A lazily built inner view
 * can still change properties after freezing.
 */
package so.ems;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import so.kernel.core.persistence.DesktopInputStream;
import so.kernel.core.persistence.DesktopObject;
import so.kernel.core.persistence.DesktopOutputStream;
import so.util.collections.UnmodifiableIterator;
import so.util.concurrent.LazyInit;

public abstract class AbstractEMSResourceInfo implements EMSResourceInfo, Serializable,DesktopObject {

    private static final long serialVersionUID = 599983451566672550L;
    private Number id;
    private String name;
    private int size;
    /**
     * Transient, like the hash, signature and property fields below: writeObject appends all four
     * after the default fields, in a fixed order that readObject repeats.
     */
    private transient List<String> mimeTypes;
    private String fileName;
    /**
     * Not transient, so defaultReadObject restores it before readList runs, letting a deserialized
     * frozen object get its MIME list back wrapped read-only.
     */
    private boolean frozen = false;
    /**
     * Java deserialization skips field initializers, so readObject assigns fresh maps to this
     * field and to properties, and rebuilds mutableProp.
     */
    private transient Map<String, byte[]> hashSums = new HashMap<String, byte[]>();
    private transient EMSDigitSignature digitSignature;
    private transient Map<String, String> properties = new HashMap<String, String>();
    private transient LazyInit<PropertyMutableEMSResourceInfo> mutableProp = createMutableProp();

    protected AbstractEMSResourceInfo() {
        this.mimeTypes = new ArrayList<String>();
    }

    protected AbstractEMSResourceInfo(String name, int size, List<String> mimeTypes, String fileName) {
        this(null, name, size, mimeTypes, fileName);
    }

    /**
     * The list is stored as passed, not copied; the shorter constructor passes a null id.
     */
    protected AbstractEMSResourceInfo(Number id, String name, int size, List<String> mimeTypes, String fileName) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.mimeTypes = mimeTypes;
        this.fileName = fileName;
    }

    protected final void checkFrozen() {
        if (frozen) {
            throw new IllegalStateException("This object has been frozen");
        }
    }

    /**
     * One-way: nothing here clears the flag. Wrapping the MIME list also stops callers of
     * getMimeTypes from editing it, while properties are already returned through an unmodifiable
     * view.
     */
    protected void freeze() {
        frozen = true;
        mimeTypes = Collections.unmodifiableList(mimeTypes);
    }

    protected void setId(Number id) {
        checkFrozen();
        this.id = id;
    }

    protected void setName(String name) {
        checkFrozen();
        this.name = name;
    }

    protected void setSize(int size) {
        checkFrozen();
        this.size = size;
    }

    protected void setMimeTypes(List<String> mimeTypes) {
        checkFrozen();
        this.mimeTypes = mimeTypes;
    }

    protected void setFileName(String fileName) {
        checkFrozen();
        this.fileName = fileName;
    }

    /**
     * A second hash for the same id replaces the first; the array is kept as passed.
     */
    protected void addHashSum(String id, byte[] hash) {
        checkFrozen();
        hashSums.put(id, hash);
    }

    protected void removeHashSum(String id) {
        checkFrozen();
        hashSums.remove(id);
    }

    protected void setDigitSignature(EMSDigitSignature digitSignature) {
        checkFrozen();
        this.digitSignature = digitSignature;
    }

    protected void setProperty(String key,String val){
        checkFrozen();
        this.properties.put(key, val);
    }

    protected void removeProperty(String key){
        checkFrozen();
        this.properties.remove(key);
    }

    @Override
    public Number getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public List<String> getMimeTypes() {
        // Returns the stored list itself, so before freeze a caller can change it in place.
        return mimeTypes;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public Iterator<String> getSupportedHashSum() {
        return new UnmodifiableIterator<String>(hashSums.keySet().iterator());
    }

    @Override
    public byte[] getHashSum(String hashId) {
        // Returns the stored array, or null when no hash was added under that id.
        return hashSums.get(hashId);
    }

    @Override
    public EMSDigitSignature getDigitSignature() {
        return digitSignature;
    }

    @Override
    public Map<String, String> getProperties() {
        // A live read-only view: changes made later through setProperty or the mutable view show
        // up in it.
        return Collections.unmodifiableMap(properties);
    }

    private <T> void writeList(ObjectOutput out, List<T> v) throws IOException {
        out.writeInt(v.size());
        for (T entry : v) {
            out.writeObject(entry);
        }
    }

    /**
     * Counterpart of writeList: reads the count, then that many objects, cast without checking
     * their type; if frozen is already true the result is wrapped read-only.
     */
    private <T> List<T> readList(ObjectInput in) throws IOException, ClassNotFoundException {
        List<T> v = new ArrayList<T>();
        int len = in.readInt();
        for (int i = 0; i < len; i++) {
            v.add((T) in.readObject());
        }
        return frozen ? Collections.unmodifiableList(v) : v;
    }

    private <K, V> void writeMap(ObjectOutput out, Map<K, V> map) throws IOException {
        out.writeInt(map.size());
        for (Map.Entry<K, V> entry : map.entrySet()) {
            out.writeObject(entry.getKey());
            out.writeObject(entry.getValue());
        }
    }

    private <K, V> Map<K, V> readMap(ObjectInput in) throws IOException, ClassNotFoundException {
        Map<K, V> map = new HashMap<K, V>();
        int len = in.readInt();
        for (int i = 0; i < len; i++) {
            K key = (K) in.readObject();
            V val = (V) in.readObject();
            map.put(key, val);
        }
        return map;
    }

    /**
     * Length -1 marks null, so readBA can tell null from an empty array: null gives just -1, and a
     * 3-byte array gives 3 followed by the three bytes.
     */
    private void writeBA(ObjectOutput out, byte[] b) throws IOException {
        if (b != null) {
            out.writeInt(b.length);
            out.write(b);
        } else {
            out.writeInt(-1);
        }
    }

    private byte[] readBA(ObjectInput in) throws IOException {
        int len = in.readInt();
        if (len == -1) {
            return null;
        }
        byte[] b = new byte[len];
        in.readFully(b);
        return b;
    }

    /**
     * Order after the default fields is MIME list, hash sums, signature bytes, properties;
     * readObject must read in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writeList(out, mimeTypes);
        writeMap(out, hashSums);
        // The signature travels as its own byte encoding because EMSDigitSignature does not
        // implement Serializable.
        writeBA(out, digitSignature != null ? digitSignature.getEncoded() : null);
        writeMap(out, properties);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mimeTypes = readList(in);
        hashSums = readMap(in);
        // A -1 length yields null, and make(null) returns null, so an absent signature round-trips
        // as null.
        digitSignature = EMSDigitSignature.make(readBA(in));
        properties = readMap(in);
        // mutableProp is transient and its initializer is skipped, so without this
        // getMutablePropery would dereference null.
        this.mutableProp = createMutableProp();
    }

    /**
     * Writes every field explicitly, scalars first and then the same four trailing values as
     * writeObject; loadDesktop reads them back in this order.
     */
    @Override
    public void saveDesktop(DesktopOutputStream sos) throws IOException {
        sos.writeObject(id);
        sos.writeObject(name);
        sos.writeInt(size);
        sos.writeObject(fileName);
        sos.writeBoolean(frozen);
        writeList(sos, mimeTypes);
        writeMap(sos, hashSums);
        writeBA(sos, digitSignature != null ? digitSignature.getEncoded() : null);
        writeMap(sos, properties);
    }

    @Override
    public void loadDesktop(DesktopInputStream sis)
            throws IOException, ClassNotFoundException {
        id = (Number) sis.readObject();
        name = (String)sis.readObject();
        size = sis.readInt();
        fileName = (String)sis.readObject();
        // frozen is read before the MIME list so readList can wrap it when the saved object was
        // frozen.
        frozen = sis.readBoolean();
        mimeTypes =    readList(sis);
        hashSums = readMap(sis);
        digitSignature = EMSDigitSignature.make(readBA(sis));
        properties = readMap(sis);
    }


    public PropertyMutableEMSResourceInfo getMutablePropery(){
        return mutableProp.getValue();
    }

    /**
     * The callable builds a PropertyMutableView bound to this instance, so its edits reach this
     * object's properties map.
     */
    private LazyInit<PropertyMutableEMSResourceInfo> createMutableProp() {
        return new LazyInit<PropertyMutableEMSResourceInfo> (new Callable<PropertyMutableEMSResourceInfo>(){
            @Override
            public PropertyMutableEMSResourceInfo call() {
                return new PropertyMutableView();
            }
        });
    }

    /**
     * Writes the outer properties map directly without checkFrozen, so properties change even on a
     * frozen instance; every other method delegates to the outer getters.
     */
    private class PropertyMutableView implements PropertyMutableEMSResourceInfo{

        private boolean modified;

        @Override
        public void setProperty(String key, String value) {
            // A null value removes the key instead of storing null; modified becomes true after
            // any call, even if nothing changed.
            if(value!=null){
                properties.put(key, value);
            }else {
                properties.remove(key);
            }
            modified = true;
        }

        @Override
        public boolean isModified() {
            return modified;
        }

        @Override
        public Number getId() {
            return AbstractEMSResourceInfo.this.getId();
        }

        @Override
        public String getName() {
            return AbstractEMSResourceInfo.this.getName();
        }

        @Override
        public int getSize() {
            return AbstractEMSResourceInfo.this.getSize();
        }

        @Override
        public List<String> getMimeTypes() {
            return AbstractEMSResourceInfo.this.getMimeTypes();
        }

        @Override
        public String getFileName() {
            return AbstractEMSResourceInfo.this.getFileName();
        }

        @Override
        public Iterator<String> getSupportedHashSum() {
            return AbstractEMSResourceInfo.this.getSupportedHashSum();
        }

        @Override
        public byte[] getHashSum(String hashId) {
            return AbstractEMSResourceInfo.this.getHashSum(hashId);
        }

        @Override
        public EMSDigitSignature getDigitSignature() {
            return AbstractEMSResourceInfo.this.getDigitSignature();
        }

        @Override
        public Map<String, String> getProperties() {
            return AbstractEMSResourceInfo.this.getProperties();
        }

    }

}
