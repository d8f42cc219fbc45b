/*
 * Declares a transferred-byte count plus stop, resume, close and destroy operations.
 */
package so.ems;

import java.io.IOException;

public interface EMSResourceIO {

    int getTransportedBytes();

    void stop();

    void close();

    int resume() throws IOException;

    void destroy();

}
