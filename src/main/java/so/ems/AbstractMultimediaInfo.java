/*
 * Keeps an ordered list of resource descriptions that protected methods edit until freeze sets a
 * flag; after that each mutator, and removal through the iterator from getMutableResources, throws
 * IllegalStateException. The list is transient, so Java serialization writes its size and elements
 * after the default fields, and the desktop methods write the flag, size and elements; both
 * readers wrap the restored list read-only when the flag is set. getUnmutableInstance returns a
 * nested subclass that is filled and frozen in its constructor and also persists its id.
 */
package so.ems;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import so.kernel.core.persistence.DesktopInputStream;
import so.kernel.core.persistence.DesktopObject;
import so.kernel.core.persistence.DesktopOutputStream;

public abstract class AbstractMultimediaInfo implements MultimediaInfo, Serializable, DesktopObject {

    private static final long serialVersionUID = -1615792504250286456L;
    /**
     * Java deserialization skips this initializer, so readObject assigns the list instead.
     */
    private transient List<EMSResourceInfo> resources = new ArrayList<EMSResourceInfo>();
    private boolean frozen = false;

    protected AbstractMultimediaInfo() {// NOP
    }

    protected final void checkFrozen() {
        if (frozen) {
            throw new IllegalStateException("This object has been frozen");
        }
    }

    @Override
    public int getResourceCount() {
        return resources.size();
    }

    @Override
    public EMSResourceInfo getResourceInfo(int index) {
        return resources.get(index);
    }

    @Override
    public Iterator<EMSResourceInfo> getResources() {
        // Public callers get an iterator over a read-only view, so calling remove on it throws
        // UnsupportedOperationException.
        return Collections.<EMSResourceInfo>unmodifiableList(resources).iterator();
    }

    protected void addResource(EMSResourceInfo resource) {
        checkFrozen();
        resources.add(resource);
    }

    /**
     * Removes the first element equal to the argument, if any.
     */
    protected void removeResource(EMSResourceInfo resource) {
        checkFrozen();
        resources.remove(resource);
    }

    protected EMSResourceInfo removeResource(int index) {
        checkFrozen();
        return resources.remove(index);
    }

    /**
     * Checked once here and again on each remove, so freezing after the iterator was obtained
     * still blocks removal.
     */
    protected Iterator<EMSResourceInfo> getMutableResources() {
        checkFrozen();
        return new CheckableIterator(resources.iterator());
    }

    /**
     * Sets only the flag; the list is wrapped read-only only when it is restored from a stream.
     */
    protected void freeze() {
        this.frozen = true;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(resources.size());
        for (EMSResourceInfo info : resources) {
            out.writeObject(info);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        List<EMSResourceInfo> v = new ArrayList<EMSResourceInfo>();
        int len = in.readInt();
        for (int i = 0; i < len; i++) {
            v.add((EMSResourceInfo) in.readObject());
        }
        // The flag was restored by defaultReadObject above, so a frozen object comes back with a
        // list that cannot be changed.
        if (frozen) {
            this.resources = Collections.unmodifiableList(v);
        } else {
            this.resources = v;
        }
    }

    /**
     * Order is frozen flag, count, each resource; loadDesktop reads the same sequence, and
     * subclasses append their own fields after it.
     */
    @Override
    public void saveDesktop(DesktopOutputStream sos) throws IOException {
        sos.writeBoolean(frozen);
        int len = getResourceCount();
        sos.writeInt(len);
        for (int i = 0; i < len; i++) {
            sos.writeObject(getResourceInfo(i));
        }
    }

    @Override
    public void loadDesktop(DesktopInputStream sis) throws IOException,
            ClassNotFoundException {
        frozen = sis.readBoolean();
        List<EMSResourceInfo> v = new ArrayList<EMSResourceInfo>();
        int len = sis.readInt();
        for (int i = 0; i < len; i++) {
            v.add((EMSResourceInfo) sis.readObject());
        }
        if (frozen) {
            this.resources = Collections.unmodifiableList(v);
        } else {
            this.resources = v;
        }
    }


    public static MultimediaInfo getUnmutableInstance(
            Number id, List<EMSResourceInfo> resources ) {
        return new UnmutaleMultimediaInfo(id,resources);
    }

    static private class UnmutaleMultimediaInfo extends AbstractMultimediaInfo {
        private static final long serialVersionUID = -1615792504250286456L;
        private Number id;

        UnmutaleMultimediaInfo() {// NOP
        }
        /**
         * Resources are added before freeze because addResource throws once frozen; a null list
         * gives an empty instance.
         */
        UnmutaleMultimediaInfo( Number id, List<EMSResourceInfo> resources ) {
            this.id = id;
            if(resources!=null){
                for (EMSResourceInfo info : resources) {
                    addResource(info);
                }
            }
            freeze();
        }

        @Override
        public Number getMediaId() {
            return id;
        }

        @Override
        public void saveDesktop(DesktopOutputStream sos)
                throws IOException {
            // The id follows the base fields, matching the read order in loadDesktop below.
            super.saveDesktop(sos);
            sos.writeObject(id);

        }

        @Override
        public void loadDesktop(DesktopInputStream sis)
                throws IOException, ClassNotFoundException {
            super.loadDesktop(sis);
            id = (Number) sis.readObject();
        }
    }

    private class CheckableIterator implements Iterator<EMSResourceInfo> {

        final private Iterator<EMSResourceInfo> it;

        CheckableIterator(Iterator<EMSResourceInfo> it) {
            this.it = it;
        }

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

        @Override
        public EMSResourceInfo next() {
            return it.next();
        }

        @Override
        public void remove() {
            checkFrozen();
            it.remove();
        }

    }
}
