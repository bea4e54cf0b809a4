package javax.jnlp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the JNLP file contents (only the members called here).
 */
public interface FileContents {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream(boolean overwrite) throws IOException;
}
