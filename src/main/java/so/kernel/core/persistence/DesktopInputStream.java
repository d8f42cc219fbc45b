/*
 * Object stream that reads what a DesktopOutputStream wrote: a desktop object is made through its
 * no-argument constructor and read by its loadDesktop.
 */
package so.kernel.core.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class DesktopInputStream extends ObjectInputStream {

    public DesktopInputStream(InputStream in) throws IOException {
        super(in);
    }
}
