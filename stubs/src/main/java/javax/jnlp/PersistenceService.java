package javax.jnlp;

import java.io.IOException;
import java.net.URL;

/**
 * Stand-in for the JNLP persistence service, "muffins" (only the members called here).
 */
public interface PersistenceService {

    int DIRTY = 2;

    FileContents get(URL url) throws IOException;

    long create(URL url, long maxsize) throws IOException;

    void setTag(URL url, int tag) throws IOException;
}
