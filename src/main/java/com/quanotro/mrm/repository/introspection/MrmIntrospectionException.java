/*
 * Carries an error id plus string arguments and turns them into a ChangeError, whose text
 * MessageUtil renders for getMessage and toString. The two factory methods fix the ids for a type
 * that is not found and for an invalid type.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.message.MessageUtil;

import java.util.Arrays;

/**
 * This class is an exception when introspecting MRM Objects.
 *
 */
public class MrmIntrospectionException extends Exception {
    String m_errorId;
    /**
     * Holds the vararg array passed to the constructor, so its entries become the message
     * parameters in the same order.
     */
    String[] m_args;

    public MrmIntrospectionException(String errorId, String... args) {
        m_errorId = errorId;
        m_args = args;
    }

    public ChangeError toChangeError() {
        ChangeError error = new ChangeError();
        // A ChangeError built from this exception has no action id.
        error.setActionId(null);
        error.setErrorId( m_errorId );
        // args is null only when a caller passes an explicit null array; a varargs call with no
        // arguments gives an empty array.
        if (m_args != null) {
            error.getParameters().addAll( Arrays.asList(m_args) );
        }

        return error;
    }

    /**
     * Get a message that should be user presentable
     */
    @Override
    public String getMessage() {
        // The text is rebuilt from the id and arguments on each call rather than stored.
        return MessageUtil.getChangeMessage(toChangeError());
    }

    @Override
    public String toString() {
        return getMessage();
    }

    public static MrmIntrospectionException typeNotFound( String type ) {
        return new MrmIntrospectionException("introspection.typeNotFound", type );
    }

    /**
     * e must be non-null, since its message becomes the second argument after the type.
     */
    public static MrmIntrospectionException invalidType( String type, Exception e ) {
        return new MrmIntrospectionException("introspection.invalidType", type , e.getMessage());
    }

}
