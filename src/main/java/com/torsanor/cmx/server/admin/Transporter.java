/*
 * Packages an object for transport and returns it on request. The constructor picks the mode: when
 * the app server is named Weblogic the object is kept by reference, otherwise it is serialized
 * into a byte array, optionally inside a single zip entry. getData rebuilds the object from those
 * bytes the first time the cached reference is null, then logs sizes and stopwatch timings through
 * report. The byte array and the mode flags are instance fields, so a Transporter serialized
 * between the constructor and getData carries the marshalled bytes with it.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.util.StopWatch;
import com.torsanor.util.appserver.AppServerType;
import com.quanotro.common.SipRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Category;

/**
 * Encapsulates how an object is transported to or from a client.
 * It needs to be in a common part of the system since it will get serialized.
 * The transport object <b>must preserve the class identity</b> so in effect the internal part can be only another marshal class. 
 * 
 */
public class Transporter implements Serializable {

    private transient static Category log  = Category.getInstance(Transporter.class);

    // == marshaling types
    public static final int marshal_NONE  = 0;    
    public static final int marshal_SERIALIZABLE  = 1;    

    public static final String marshalDesc[]  
        = { "None" ,   "Serializable"
                                      };
    /**
     * Read by both marshalData and unmarshalData, so the writer and the reader agree on whether a
     * zip entry wraps the serialized stream; it starts false.
     */
    private boolean isZiped  = false;
    private int marshalType  = marshal_SERIALIZABLE;
    /**
     * Stays null after serializable marshalling, because marshalData's parameter shadows this
     * field; getData treats null as the signal to deserialize and then caches the result here.
     */
    private Object rawData   = null;    
    private byte[] marshaledData  = null;  
    private StopWatch swmarshal   = null;
    private StopWatch swUnmarshal = null;
    private StopWatch swTransport = null;
    /**
     * Byte counts where -1 means not yet measured; rawSize is set when marshalling and
     * compressedSize only when unmarshalling.
     */
    private long compressedSize  = -1;
    private long rawSize  = -1;

    public Transporter(Object rawData) { 
        // Checked before marshalData runs, since marshalData switches on marshalType and the
        // default is serialization.
        if (AppServerType.getInstance().getAppServerName().equals("Weblogic")) {
            marshalType  = marshal_NONE;
        }
        marshalData(rawData);
        swTransport   = new StopWatch();
    }

    public Object getData() {
        // A serializable-mode instance deserializes on the first call and then returns the cached
        // object without reporting. A marshal_NONE instance holding a non-null object reports on
        // every call. A serialized null is read back on every call, because the cache stays null.
        if (this.rawData == null) {
            swTransport.stop();
            this.rawData    = unmarshalData();
            report();
        } else if (marshalType == marshal_NONE) {  
            report();
        }
        return rawData;
    }

    private void marshalData(Object rawData) {
        switch (marshalType) {
        case marshal_NONE:   { this.rawData    = rawData; break;   }
        case marshal_SERIALIZABLE:   { 
            ObjectOutputStream oos     =  null;
            try {
                swmarshal   = new StopWatch();
                ByteArrayOutputStream bos  = new ByteArrayOutputStream();
                OutputStream os            = bos;
                ZipEntry zipEntry          = null;
                if (isZiped) {
                    ZipOutputStream zos    = new ZipOutputStream(bos);
                    zipEntry               = new ZipEntry("quanotro.object");
                    zos.putNextEntry(zipEntry);
                    os                     = zos;
                }
                oos  = new ObjectOutputStream(os);
                oos.writeObject(rawData);
                // Closing before toByteArray flushes the object stream's buffer and finishes any
                // zip entry, so the captured bytes are complete; oos is then nulled so the finally
                // block does not close it twice.
                oos.close();
                oos     = null;

                marshaledData  = bos.toByteArray(); 
                swmarshal.stop();
                if (isZiped) {
                    rawSize = zipEntry.getSize();
                } else {
                    rawSize = marshaledData.length;
                }
            } catch (IOException e) {
                throw SipRuntimeException.createNotExternalized("Failed marshalling result", "rawData=" + rawData, e);
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        throw SipRuntimeException.createNotExternalized("Failed marshalling result", "rawData=" + rawData, e);
                    }
                }
            }
        } break;
        default:break;
        }
    }
    private Object unmarshalData() {
        switch (marshalType) {
        case marshal_NONE:   { return rawData; }
        case marshal_SERIALIZABLE:   { 
            if (marshaledData == null) {
                return null;
            }
            InputStream is  = null;
            ObjectInputStream ois  = null;
            Object object          = null;
            try {
                swUnmarshal= new StopWatch();
                ByteArrayInputStream bis  = new ByteArrayInputStream(marshaledData);
                is             = bis;
                compressedSize = marshaledData.length;
                if (isZiped) {
                    ZipInputStream zis     = new ZipInputStream(bis);
                    zis.getNextEntry();
                    is             = zis;
                }
                ois        = new ObjectInputStream(is);
                object     = ois.readObject();
                ois.close();
                ois  = null;
                swUnmarshal.stop();
            } catch (ClassNotFoundException e) {
                throw SipRuntimeException.createNotExternalized("Failed unmarshalling result", "marshaledData=" + marshaledData, e);
            } catch (IOException e) {
                throw SipRuntimeException.createNotExternalized("Failed unmarshalling result", "marshaledData=" + marshaledData, e);
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        throw SipRuntimeException.createNotExternalized("Failed unmarshalling result", "marshaledData=" + marshaledData, e);
                    }
                }
            }
            return object;
        }
        default:return null;
        }
    }

    private void report() { 

        // In marshal_NONE mode swmarshal is null, so only the transport time is logged. Otherwise
        // the total adds marshal, unmarshal (0 if absent) and transport time; for example, 5, 3
        // and 12 give 20.
        log.debug("Transporter report: marshaling=" + marshalDesc[marshalType]
                                                                       + " size=" + rawSize + (isZiped ? " compressedSize=" + compressedSize :""));
        if (swmarshal != null)  {
            log.debug(" marshal time: " + swmarshal);
            log.debug(" unmarshal time: " + swUnmarshal);
        }
        log.debug(" transport time: " + swTransport);
        if (swmarshal != null) { 
            StopWatch swAccum  = new StopWatch();
            swAccum.reset();
            swAccum.setAccumTime(
                    swmarshal.getTotalTime() + (swUnmarshal == null ? 0 : swUnmarshal.getTotalTime()) + swTransport.getTotalTime());
            log.debug(" total time: " + swAccum);
        }
    }
}
