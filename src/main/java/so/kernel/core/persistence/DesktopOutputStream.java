/*
 * Object stream of the desktop. writeObject stores a DesktopObject as its class and what its
 * saveDesktop writes; any other object goes by ordinary serialization.
 */
package so.kernel.core.persistence;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;

public class DesktopOutputStream extends ObjectOutputStream {

    public DesktopOutputStream(OutputStream out) throws IOException {
        super(out);
        // Without this call replaceObject is never invoked, and desktop objects would go through
        // ordinary serialization.
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        // Each DesktopObject written on this stream is swapped for an Entry. That includes objects
        // written from inside another object's saveDesktop.
        return obj instanceof DesktopObject ? new Entry((DesktopObject) obj) : obj;
    }

    /**
     * Stands for a desktop object in the stream, and is read back as that object.
     */
    private static final class Entry implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * The field is transient because writeObject and readObject handle the object by hand.
         */
        private transient DesktopObject object;

        Entry(DesktopObject object) {
            this.object = object;
        }

        /**
         * Layout is the default fields, then the object's Class, then whatever saveDesktop writes.
         * The cast holds because an Entry is only made by replaceObject of a DesktopOutputStream.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(object.getClass());
            object.saveDesktop((DesktopOutputStream) out);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            Class<?> c = (Class<?>) in.readObject();
            // Both checks run before any instance is made. A class that is not a DesktopObject, or
            // a plain ObjectInputStream, gets InvalidClassException.
            if (!DesktopObject.class.isAssignableFrom(c) || !(in instanceof DesktopInputStream)) {
                throw new InvalidClassException(c.getName(), "not a desktop object or not a desktop stream");
            }
            try {
                // The no-argument constructor may be private, which is why setAccessible is
                // called. A missing constructor, or one that fails, becomes an IOException with
                // the cause kept.
                Constructor<?> constructor = c.getDeclaredConstructor();
                constructor.setAccessible(true);
                object = (DesktopObject) constructor.newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IOException("Cannot make " + c.getName(), ex);
            }
            object.loadDesktop((DesktopInputStream) in);
        }

        /**
         * The stream, and any later back-reference to this entry, receive the rebuilt desktop
         * object instead of the Entry.
         */
        private Object readResolve() throws ObjectStreamException {
            return object;
        }
    }
}
