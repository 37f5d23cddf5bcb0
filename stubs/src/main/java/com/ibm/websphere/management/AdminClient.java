/*
 * Stand-in for the application server's admin client, which can't be had here:
 * a connection to a server's administration service. The project only passes it on to
 * ConfigServiceProxy, so it declares no operations.
 */
package com.ibm.websphere.management;

/**
 * A client connection to an application server's administration service.
 */
public interface AdminClient {
}
