/*
 * Wraps a JDBC connection in a dynamic proxy that implements only Connection, so a close call is
 * handed to the owning connection data's endDatabaseConnection instead of closing the physical
 * connection directly. Every other method is forwarded to the real connection by reflection.
 */
package com.torsanor.cmx.server.datalayer;

import com.quanotro.common.db.DBUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

public class ConnectionWrapperFactory {
    private ConnectionWrapperFactory() {}
    
    public static Connection newConnectionWrapper(Connection connection, AbstractConnectionData connectionData) {
        final InvocationHandler handler = new WrappedConnectionInvocationHandler(connection, connectionData);  
        // The proxy is defined in the current thread's context class loader and exposes only the
        // Connection interface, so casting it to a vendor connection class fails.
        return (Connection) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), 
                new Class[] { Connection.class }, handler);  
    }
    
    private static class WrappedConnectionInvocationHandler implements InvocationHandler {
        private final Connection connection;
        private final AbstractConnectionData connectionData;
        
        public WrappedConnectionInvocationHandler(Connection connection, AbstractConnectionData connectionData) {
            this.connection = connection;
            this.connectionData = connectionData;
        }
        
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // close is routed through the connection data; everything else goes to the connection
            if (method.getName().equals("close")) {
                // When DBUtil reports that closeQuietly is re-entered, the real connection is
                // closed directly rather than going back through the connection data.
                if (!DBUtil.isCloseQuietlyReentered()) {
                    try {
                        connectionData.endDatabaseConnection(connection);
                    } catch (Exception e) {
                        // Only the simple class name ObjectClosedException is matched, whatever
                        // package the exception belongs to.
                        if (!e.getClass().getSimpleName().equals("ObjectClosedException"))
                            throw e;
                    }    
                } else {
                    connection.close();
                }                
                return null;
            } else {
                try {
                    return method.invoke(connection, args);
                } catch (InvocationTargetException e) {
                    // Reflection wraps any exception thrown by the target method; rethrowing its
                    // cause lets callers see the original exception, such as an SQLException.
                    throw e.getCause();
                }
            }           
        }   
    }
}
