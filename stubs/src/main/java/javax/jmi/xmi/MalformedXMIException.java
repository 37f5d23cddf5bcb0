/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the exception raised when an XMI document does not fit the extent it is read into. The project
 * declares it; the stand-in's XMI reader raises it.
 */
package javax.jmi.xmi;

/**
 * Raised when an XMI document is not valid for the extent it is read into.
 */
public class MalformedXMIException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message what is wrong with the document
     */
    public MalformedXMIException(String message) {
        super(message);
    }
}
