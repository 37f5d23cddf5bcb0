/*
 * Signals a failure during a merge, with an optional wrapped cause. The constructors that take a
 * log Category pass it, with the message, to the base exception.
 */
package com.torsanor.cmx.server.datalayer.merge;

import com.torsanor.util.NestedException;

import org.apache.log4j.Category;

public class MergeException extends NestedException
{
    private static final long serialVersionUID = 1L;

    public MergeException()
    {
        super();
    }

    public MergeException(String message)
    {
        super(message);
    }

    public MergeException(Exception nestedException, String message)
    {
        super(nestedException, message);
    }

    public MergeException(String message, Category log)
    {
        super(message, log);
    }

    public MergeException(Exception nestedException, String message, Category log)
    {
        super(nestedException, message, log);
    }
}
