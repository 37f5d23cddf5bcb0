/*
 * Checked exception for failures in starting, querying or marking an asynchronous process; each
 * constructor passes its arguments straight to NestedException, optionally with a cause and a log
 * category.
 */
package com.torsanor.cmx.server.async;

import com.torsanor.util.NestedException;

import org.apache.log4j.Category;

public class AsyncProcessException extends NestedException
{
    private static final long serialVersionUID = 1L;
    
    public AsyncProcessException()
    {
        super();
    }

    public AsyncProcessException(String message)
    {
        super(message);
    }

    public AsyncProcessException(Exception exception, String message)
    {
        super(exception, message);
    }

    public AsyncProcessException(String message, Category log)
    {
        super(message, log);
    }

    public AsyncProcessException(Exception exception, String message, Category log)
    {
        super(exception, message, log);
    }
}
