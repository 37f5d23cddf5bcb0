/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the exception raised when an XMI document does not fit the extent it is read into. The project
 * only declares it.
 */
package javax.jmi.xmi;

/**
 * Raised when an XMI document is not valid for the extent it is read into.
 */
public class MalformedXMIException extends Exception {

    private static final long serialVersionUID = 1L;
}
