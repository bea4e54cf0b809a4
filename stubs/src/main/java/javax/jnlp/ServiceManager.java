package javax.jnlp;

/**
 * Plain stand-in for the JNLP (Java Web Start) service manager, which only the Web Start host
 * provides: outside that host no service is available, so every lookup fails.
 */
public final class ServiceManager {

    private ServiceManager() {
    }

    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException(name + ": no JNLP host");
    }
}
