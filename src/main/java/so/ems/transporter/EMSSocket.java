package so.ems.transporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wrapper nad streamy komunikace socketu 
 */
public interface EMSSocket {
    /**
     * Vraci vstupni stream
     */
    InputStream getInputStream()throws IOException;
    /**
     * Vraci vystupni stream
     */
    OutputStream getOutputStream()throws IOException;
    /**
     * Ukonci pripojeni
     */
    void close();
}
