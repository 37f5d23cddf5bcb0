/*
 * Acts as the client-side RMI-IIOP stub for RequestEjb, turning each interface call into either a
 * CORBA request to a remote object or a direct call on a servant in the same ORB. Each business
 * method runs one loop in which Util.isLocal picks the path. The remote path marshals with
 * _request and write_value, sends with _invoke and unmarshals the reply. The local path wraps a
 * servant call in _servant_preinvoke and _servant_postinvoke and copies values through
 * Util.copyObject. Static Class fields, shared by all methods, are filled lazily as marshalling
 * type hints, and a final catch passes every throwable to rethrowUnchecked.
 */
package com.quanotro.sif.server.ejb;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;

import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Inherits _request, _invoke, _releaseReply, _servant_preinvoke, _servant_postinvoke and _orb from
 * the CORBA ObjectImpl hierarchy, and all of them act through the ORB delegate this stub is
 * connected to.
 */
public class _RequestEjb_Stub extends Stub implements RequestEjb, Remote {
  /**
   * Holds the single repository ID naming the remote interface, which _ids returns so the ORB can
   * match this stub to objects of that type. The array is shared and returned directly, so callers
   * must not modify it.
   */
  private static final String[] _type_ids = new String[] { "RMI:com.quanotro.sif.server.ejb.RequestEjb:0000000000000000" };
  /**
   * These Class handles are set on first use by the ternary at each call site and reused
   * afterwards. Two threads racing here can only both load the same class, since Class.forName
   * with the same loader yields the same Class.
   */
  static Class stringClass;
  static Class requestExceptionClass;
  static Class requestEjbClass;
  static Class requestClass;
  static Class responseClass;

  /**
   * Gives the ORB the list of interfaces this object supports, which here is only the RequestEjb
   * ID.
   */
  public String[] _ids() {
    return _type_ids;
  }

  /**
   * Takes no arguments, so the remote path writes nothing after _request and only reads the String
   * reply.
   */
  public String getNodeName() throws QuanotroRequestException {
    try {
      // Loops only to retry. A RemarshalException on the remote path or a null ServantObject on
      // the local path falls through to the next pass, and every other outcome returns or throws.
      while (true) {
        // Re-evaluated on each pass, so a retry may switch between the remote and the local path.
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            // Passing true asks for a reply, and the returned stream already carries the operation
            // name for the target.
            OutputStream out = (OutputStream) this._request("getNodeName", true);
            in = (InputStream) this._invoke(out);
            // Unmarshals the return value from the reply stream, using the String class as the
            // expected type.
            return (String) in.read_value(stringClass == null ? (stringClass = _RequestEjb_Stub.loadClass("java.lang.String")) : stringClass);
          } catch (ApplicationException e) {
            try {
              in = (InputStream) e.getInputStream();
              // A user-exception reply begins with the exception's repository ID, which is read
              // here before the exception body.
              String _id = in.read_string();
              // Only this ID maps to the one checked exception the method declares. Its body is
              // then read as a QuanotroRequestException value and thrown.
              if (_id.equals("IDL:com/quanotro/sif/message/QuanotroRequestEx:1.0")) {
                throw (QuanotroRequestException) in.read_value(requestExceptionClass == null ? (requestExceptionClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroRequestException")) : requestExceptionClass);
              }
              // Any other ID is a user exception the interface does not declare, so it is reported
              // as an UnexpectedException carrying that ID. The outer catch lets this checked
              // exception escape despite the throws clause.
              throw new UnexpectedException(_id);
            } catch (SystemException ex) {
              // Failures while reading the exception reply are mapped to an RMI exception in the
              // same way as failures of the call itself.
              throw Util.mapSystemException(ex);
            }
          } catch (RemarshalException e) {
            // retry the invocation
          } catch (SystemException ex) {
            // Converts CORBA system exceptions, such as communication failures, into their RMI
            // counterparts through Util.mapSystemException.
            throw Util.mapSystemException(ex);
          } finally {
            // Runs on every exit from the remote attempt, including a retry after
            // RemarshalException. The variable in is still null if _invoke never produced a reply
            // stream.
            this._releaseReply(in);
          }
        } else {
          // Asks the ORB for the servant, passing the expected interface type. A null result means
          // this call cannot be served locally.
          ServantObject so = this._servant_preinvoke("getNodeName", requestEjbClass == null ? (requestEjbClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.server.ejb.RequestEjb")) : requestEjbClass);
          // Skipping to the next pass re-checks Util.isLocal, so the call can fall back to the
          // remote path.
          if (so == null) {
            continue;
          }
          try {
            // Returns the String result without copying it, because String is immutable and
            // sharing it still gives pass-by-value behaviour.
            return ((RequestEjb) so.servant).getNodeName();
          } catch (Throwable ex) {
            // Copies the thrown exception through the ORB so the caller does not share the
            // servant's exception object, matching what a remote call would deliver.
            Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
            if (exCopy instanceof QuanotroRequestException) {
              throw (QuanotroRequestException) exCopy;
            }
            // Any other throwable, including runtime exceptions and errors, goes through
            // Util.wrapException, which returns the client-side exception to throw.
            throw Util.wrapException(exCopy);
          } finally {
            // Must follow every non-null _servant_preinvoke so the ORB can release the servant,
            // whether the call returned or threw.
            this._servant_postinvoke(so);
          }
        }
      }
    } catch (Throwable undeclared) {
      // Declared as returning RuntimeException so the call can follow throw, but the helper throws
      // the original throwable itself. A QuanotroRequestException, a RemoteException or an Error
      // therefore leaves this method unchanged.
      throw _RequestEjb_Stub.rethrowUnchecked(undeclared);
    }
  }

  /**
   * Uses the same loop as getNodeName, with one request argument that is marshalled on the remote
   * path and copied on the local path.
   */
  public QuanotroResponse processTxSupports(QuanotroRequest arg0) throws QuanotroRequestException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            // Sets the operation name that the server side uses to dispatch the call, so it must
            // match the interface method.
            OutputStream out = (OutputStream) this._request("processTxSupports", true);
            // The cast to Serializable assumes QuanotroRequest is serializable. If it isn't, the
            // cast throws ClassCastException, and rethrowUnchecked lets that escape.
            out.write_value((java.io.Serializable) arg0, requestClass == null ? (requestClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroRequest")) : requestClass);
            in = (InputStream) this._invoke(out);
            // Uses responseClass, which is shared with the other process methods, so whichever of
            // them runs first loads it.
            return (QuanotroResponse) in.read_value(responseClass == null ? (responseClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroResponse")) : responseClass);
          } catch (ApplicationException e) {
            try {
              in = (InputStream) e.getInputStream();
              String _id = in.read_string();
              if (_id.equals("IDL:com/quanotro/sif/message/QuanotroRequestEx:1.0")) {
                throw (QuanotroRequestException) in.read_value(requestExceptionClass == null ? (requestExceptionClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroRequestException")) : requestExceptionClass);
              }
              throw new UnexpectedException(_id);
            } catch (SystemException ex) {
              throw Util.mapSystemException(ex);
            }
          } catch (RemarshalException e) {
            // retry the invocation
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        } else {
          ServantObject so = this._servant_preinvoke("processTxSupports", requestEjbClass == null ? (requestEjbClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.server.ejb.RequestEjb")) : requestEjbClass);
          if (so == null) {
            continue;
          }
          try {
            // Copies the request before handing it to the servant, so changes the servant makes do
            // not reach the caller's object, just as they could not over the wire.
            QuanotroRequest arg0Copy = (QuanotroRequest) Util.copyObject(arg0, this._orb());
            QuanotroResponse result = ((RequestEjb) so.servant).processTxSupports(arg0Copy);
            // Copies the result back for the same reason, so the caller cannot alter state the
            // servant still holds.
            return (QuanotroResponse) Util.copyObject(result, this._orb());
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
            if (exCopy instanceof QuanotroRequestException) {
              throw (QuanotroRequestException) exCopy;
            }
            throw Util.wrapException(exCopy);
          } finally {
            this._servant_postinvoke(so);
          }
        }
      }
    } catch (Throwable undeclared) {
      throw _RequestEjb_Stub.rethrowUnchecked(undeclared);
    }
  }

  /**
   * Identical to processTxSupports except for the operation name and the servant method it calls.
   */
  public QuanotroResponse processTxRequired(QuanotroRequest arg0) throws QuanotroRequestException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            OutputStream out = (OutputStream) this._request("processTxRequired", true);
            // Marshals the request exactly as processTxSupports does; only the operation name
            // written by _request differs.
            out.write_value((java.io.Serializable) arg0, requestClass == null ? (requestClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroRequest")) : requestClass);
            in = (InputStream) this._invoke(out);
            return (QuanotroResponse) in.read_value(responseClass == null ? (responseClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroResponse")) : responseClass);
          } catch (ApplicationException e) {
            try {
              in = (InputStream) e.getInputStream();
              String _id = in.read_string();
              if (_id.equals("IDL:com/quanotro/sif/message/QuanotroRequestEx:1.0")) {
                throw (QuanotroRequestException) in.read_value(requestExceptionClass == null ? (requestExceptionClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroRequestException")) : requestExceptionClass);
              }
              throw new UnexpectedException(_id);
            } catch (SystemException ex) {
              throw Util.mapSystemException(ex);
            }
          } catch (RemarshalException e) {
            // retry the invocation
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        } else {
          // Passes the operation name to _servant_preinvoke as well, so the ORB sees the real
          // operation on both paths.
          ServantObject so = this._servant_preinvoke("processTxRequired", requestEjbClass == null ? (requestEjbClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.server.ejb.RequestEjb")) : requestEjbClass);
          if (so == null) {
            continue;
          }
          try {
            QuanotroRequest arg0Copy = (QuanotroRequest) Util.copyObject(arg0, this._orb());
            QuanotroResponse result = ((RequestEjb) so.servant).processTxRequired(arg0Copy);
            return (QuanotroResponse) Util.copyObject(result, this._orb());
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
            if (exCopy instanceof QuanotroRequestException) {
              throw (QuanotroRequestException) exCopy;
            }
            throw Util.wrapException(exCopy);
          } finally {
            this._servant_postinvoke(so);
          }
        }
      }
    } catch (Throwable undeclared) {
      throw _RequestEjb_Stub.rethrowUnchecked(undeclared);
    }
  }

  /**
   * Follows processTxRequired; only the names passed to _request and _servant_preinvoke and the
   * servant method differ.
   */
  public QuanotroResponse processTxRequiresNew(QuanotroRequest arg0) throws QuanotroRequestException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            OutputStream out = (OutputStream) this._request("processTxRequiresNew", true);
            out.write_value((java.io.Serializable) arg0, requestClass == null ? (requestClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroRequest")) : requestClass);
            in = (InputStream) this._invoke(out);
            return (QuanotroResponse) in.read_value(responseClass == null ? (responseClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroResponse")) : responseClass);
          } catch (ApplicationException e) {
            try {
              in = (InputStream) e.getInputStream();
              String _id = in.read_string();
              if (_id.equals("IDL:com/quanotro/sif/message/QuanotroRequestEx:1.0")) {
                throw (QuanotroRequestException) in.read_value(requestExceptionClass == null ? (requestExceptionClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroRequestException")) : requestExceptionClass);
              }
              throw new UnexpectedException(_id);
            } catch (SystemException ex) {
              throw Util.mapSystemException(ex);
            }
          } catch (RemarshalException e) {
            // retry the invocation
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        } else {
          ServantObject so = this._servant_preinvoke("processTxRequiresNew", requestEjbClass == null ? (requestEjbClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.server.ejb.RequestEjb")) : requestEjbClass);
          if (so == null) {
            continue;
          }
          try {
            QuanotroRequest arg0Copy = (QuanotroRequest) Util.copyObject(arg0, this._orb());
            // Calls the servant method of the same name, so the caller's choice among the process
            // methods reaches the bean unchanged.
            QuanotroResponse result = ((RequestEjb) so.servant).processTxRequiresNew(arg0Copy);
            return (QuanotroResponse) Util.copyObject(result, this._orb());
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
            if (exCopy instanceof QuanotroRequestException) {
              throw (QuanotroRequestException) exCopy;
            }
            throw Util.wrapException(exCopy);
          } finally {
            this._servant_postinvoke(so);
          }
        }
      }
    } catch (Throwable undeclared) {
      throw _RequestEjb_Stub.rethrowUnchecked(undeclared);
    }
  }

  /**
   * The last of the four process methods that share this loop; the shared requestClass and
   * responseClass caches are filled by whichever of them runs first.
   */
  public QuanotroResponse processTxNotSupported(QuanotroRequest arg0) throws QuanotroRequestException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            OutputStream out = (OutputStream) this._request("processTxNotSupported", true);
            out.write_value((java.io.Serializable) arg0, requestClass == null ? (requestClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroRequest")) : requestClass);
            in = (InputStream) this._invoke(out);
            return (QuanotroResponse) in.read_value(responseClass == null ? (responseClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroResponse")) : responseClass);
          } catch (ApplicationException e) {
            try {
              in = (InputStream) e.getInputStream();
              String _id = in.read_string();
              if (_id.equals("IDL:com/quanotro/sif/message/QuanotroRequestEx:1.0")) {
                throw (QuanotroRequestException) in.read_value(requestExceptionClass == null ? (requestExceptionClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.message.QuanotroRequestException")) : requestExceptionClass);
              }
              throw new UnexpectedException(_id);
            } catch (SystemException ex) {
              throw Util.mapSystemException(ex);
            }
          } catch (RemarshalException e) {
            // retry the invocation
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        } else {
          ServantObject so = this._servant_preinvoke("processTxNotSupported", requestEjbClass == null ? (requestEjbClass = _RequestEjb_Stub.loadClass("com.quanotro.sif.server.ejb.RequestEjb")) : requestEjbClass);
          if (so == null) {
            continue;
          }
          try {
            QuanotroRequest arg0Copy = (QuanotroRequest) Util.copyObject(arg0, this._orb());
            QuanotroResponse result = ((RequestEjb) so.servant).processTxNotSupported(arg0Copy);
            return (QuanotroResponse) Util.copyObject(result, this._orb());
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
            if (exCopy instanceof QuanotroRequestException) {
              throw (QuanotroRequestException) exCopy;
            }
            // Local failures end the same way as in the other methods: the declared exception is
            // copied and rethrown, and anything else is wrapped.
            throw Util.wrapException(exCopy);
          } finally {
            this._servant_postinvoke(so);
          }
        }
      }
    } catch (Throwable undeclared) {
      throw _RequestEjb_Stub.rethrowUnchecked(undeclared);
    }
  }

  /**
   * Loads a class by name with Class.forName, using this class's loader. A missing class becomes
   * NoClassDefFoundError, an Error, so the lazy initialisers at the call sites need no
   * checked-exception handling.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Rethrows any throwable, including checked exceptions the caller does not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so no check happens and the throwable is thrown as it
    // is. The compiler treats T as unchecked at call sites, which is why the RuntimeException
    // return value is never actually produced.
    throw (T) thrown;
  }
}
