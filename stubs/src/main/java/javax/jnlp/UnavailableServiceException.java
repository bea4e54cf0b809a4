package javax.jnlp;

/**
 * Stand-in for the JNLP exception thrown when a service is not available.
 */
public class UnavailableServiceException extends Exception {

    public UnavailableServiceException(String message) {
        super(message);
    }
}
