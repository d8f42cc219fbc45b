package so.kernel.core.persistence;

import java.io.IOException;

/**
 * An object that saves itself on the desktop. A desktop object has a no-argument constructor, which
 * may be private, through which DesktopInputStream makes it before its loadDesktop reads it back.
 */
public interface DesktopObject {

    void saveDesktop(DesktopOutputStream sos) throws IOException;

    void loadDesktop(DesktopInputStream sis) throws IOException, ClassNotFoundException;
}
