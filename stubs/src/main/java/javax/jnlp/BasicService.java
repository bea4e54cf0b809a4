package javax.jnlp;

import java.net.URL;

/**
 * Stand-in for the JNLP basic service (only the member called here).
 */
public interface BasicService {

    URL getCodeBase();
}
