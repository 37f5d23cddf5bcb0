/*
 * Declares a composite that links two CoRoot ends, returned by getFrom and getTo.
 */
package com.valmeto.mdm.cs.server.invoker;

public interface Relationship extends Composite {
    CoRoot getFrom();

    CoRoot getTo();
}
