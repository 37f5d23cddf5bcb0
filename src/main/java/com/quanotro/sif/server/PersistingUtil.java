package com.quanotro.sif.server;

import com.quanotro.common.SipRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * PersistingUtil is utility class 
 * providing serialized data manipulation.
 *
 */
public final class PersistingUtil {
    
    /**
     * This method marshals the given instance of <code>Serializable</code> into the
     * <code>byte</code> array.
     * 
     * @param <T> type of the statement to be converted.  Must be <code>Serializable</code>.
     * @param persistentStatement instance of the statement to be converted.
     * @return <code>byte[]</code> holding serialized data.
     */
    public static <T extends Serializable> byte[] serializedStatement(T persistentStatement) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(persistentStatement);
            // Closing flushes the buffered object data into bos. Calling toByteArray before this
            // could return an incomplete stream.
            oos.close();
        } catch (IOException e) {
            // Also reached when the object graph holds a non-serializable member, because
            // NotSerializableException is an IOException.
            throw SipRuntimeException.createNotExternalized("Failed marshalling result", persistentStatement, e);
        }
        return bos.toByteArray();
    }
    
    /**
     * This method unmarshals <code>byte[] serializedData</code> to produce an object.
     * 
     * @param <T> type of the statement to be converted.  Must be <code>Serializable</code>.
     * @param serializedData encoded object.
     * @return statement object.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deserializedStatement(byte[] serializedData) {
        // A null array throws NullPointerException here, outside the wrapped exceptions.
        ByteArrayInputStream bais = new ByteArrayInputStream(serializedData);
        
        try {
            // An empty or truncated array already fails here while the stream header is read, and
            // is wrapped below.
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The cast is unchecked, so a wrong type parameter surfaces as ClassCastException at
            // the caller's assignment, not here.
            T deserializedStatement = (T) ois.readObject();
            ois.close();
            return deserializedStatement;
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Failed unmarshalling result", 
                    "marshalledData = " + bais.toString(), e);
        } catch (ClassNotFoundException e) {
            throw SipRuntimeException.createNotExternalized("Failed unmarshalling result", 
                    "marshalledData = " + bais.toString(), e);
        }
    }
    
}
