/*
 * Client-side stub that implements the remote search configuration interface over RMI-IIOP. Each
 * method first asks Util.isLocal whether the target object lives in the same ORB. If it does not,
 * the method marshals the arguments into a request, invokes it and unmarshals the reply, mapping
 * application exceptions by repository id. If it does, the method gets the servant from
 * _servant_preinvoke, copies the arguments and the result through the ORB to keep pass-by-value
 * behaviour, and hands the servant back in _servant_postinvoke. Class objects used for marshalling
 * are resolved lazily into shared static fields, and anything that escapes is rethrown unchanged
 * by rethrow.
 */
package com.valmeto.mdm.config.search;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
             * CORBA client stub for {@link SearchClientConfiguration}.
             */
public class _SearchClientConfiguration_Stub extends Stub
  implements SearchClientConfiguration, Remote
{
  /**
   * Repository ids reported through _ids(); the ORB matches them against the remote object's type.
   */
  private static final String _type_ids[] = {
    "RMI:com.valmeto.mdm.config.search.SearchClientConfiguration:0000000000000000"
  };

  public _SearchClientConfiguration_Stub()
  {
  }

  public String[] _ids()
  {
    return _type_ids;
  }

  /* (non-Javadoc)
 * @see com.valmeto.mdm.config.search.SearchClientConfiguration#isSmartSearchEnabled()
 */
  @Override
public boolean isSmartSearchEnabled()
  {
    try {
    if (!Util.isLocal(this)) {
      org.omg.CORBA_2_3.portable.InputStream _is = null;
      try {
        try {
          // The RMI-IIOP mapping turns a boolean isX method into a read-only attribute getter, so
          // this operation name must match what the server dispatches on; the true flag asks for a
          // reply.
          OutputStream _os =
            (OutputStream)_request("_get_smartSearchEnabled", true);
          _is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_os);

          return _is.read_boolean();
        } catch(ApplicationException _ex) {
          // The reply of an ApplicationException starts with the exception's repository id. This
          // method declares no checked exceptions, so every id becomes an UnexpectedException.
          _is = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
          String _id = _is.read_string();
          throw new UnexpectedException(_id);
        } catch(RemarshalException _rm) {
          // A RemarshalException means the ORB wants the request sent again, so the whole call is
          // repeated from the start.
          return isSmartSearchEnabled();
        }
      } catch(org.omg.CORBA.SystemException sysEx) {
        // CORBA system exceptions are turned into java.rmi RemoteException subclasses.
        throw Util.mapSystemException(sysEx);
      } finally {
        // Runs on every path, including the returns above, so the reply stream is always handed
        // back to the ORB.
        _releaseReply(_is);
      }
    } else {
      org.omg.CORBA.portable.ServantObject _so =
        _servant_preinvoke("_get_smartSearchEnabled", com.valmeto.mdm.config.search.SearchClientConfiguration.class);
      // no local servant available: retry the call
      if (_so == null)
        return isSmartSearchEnabled();
      try {
        com.valmeto.mdm.config.search.SearchClientConfiguration _servant =
          (com.valmeto.mdm.config.search.SearchClientConfiguration)_so.servant;
        return _servant.isSmartSearchEnabled();
      } catch (Throwable ex) {
          // The servant's exception is copied through the ORB so the caller gets its own instance.
          // It is then wrapped, because this method has no checked exception it could throw.
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
      } finally {
        // Pairs with a successful _servant_preinvoke; it is skipped when _so is null, because that
        // branch returns before this try.
        _servant_postinvoke(_so);
      }
    }
    } catch (Throwable undeclared) {
      // Catches whatever the branches threw, including the checked RemoteException from
      // mapSystemException, and rethrows it without wrapping even though the signature declares
      // none.
      throw rethrow(undeclared);
    }
  }

  /* (non-Javadoc)
 * @see com.valmeto.mdm.config.search.SearchClientConfiguration#getSearchConfigurations(com.torsanor.cmx.server.datalayer.ConnectionData, java.util.Locale)
 */
  @Override
public List getSearchConfigurations(ConnectionData data, Locale locale) throws com.valmeto.mdm.config.SystemException
  {
    try {
    if (!Util.isLocal(this)) {
      org.omg.CORBA_2_3.portable.InputStream _is = null;
      try {
        try {
          OutputStream _os =
            (OutputStream)_request("getSearchConfigurations__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_Locale", true);
          // Each Class is looked up once and cached in a static field. Arguments are written in
          // parameter order, data then locale, which is the order the server reads them in.
          _os.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass : (connectionDataClass = _SearchClientConfiguration_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
          _os.write_value((Serializable)locale, localeClass != null ? localeClass : (localeClass = _SearchClientConfiguration_Stub.classForName("java.util.Locale")));
          _is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_os);

          // The result is read as an abstract interface because a List may arrive either as a
          // remote reference or as a serialized value.
          return (List)_is.read_abstract_interface(listClass != null ? listClass : (listClass = _SearchClientConfiguration_Stub.classForName("java.util.List")));
        } catch(ApplicationException _ex) {
          _is = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
          String _id = _is.read_string();
          // Only the repository id of the declared SystemException is unmarshalled into that type;
          // any other id becomes an UnexpectedException.
          if (_id.equals("IDL:com/valmeto/mdm/config/SystemEx:1.0"))
            throw (com.valmeto.mdm.config.SystemException)_is.read_value(systemExceptionClass != null ? systemExceptionClass : (systemExceptionClass = _SearchClientConfiguration_Stub.classForName("com.valmeto.mdm.config.SystemException")));
          else
            throw new UnexpectedException(_id);
        } catch(RemarshalException _rm) {
          return getSearchConfigurations(data, locale);
        }
      } catch(org.omg.CORBA.SystemException sysEx) {
        throw Util.mapSystemException(sysEx);
      } finally {
        _releaseReply(_is);
      }
    } else {
      org.omg.CORBA.portable.ServantObject _so =
        _servant_preinvoke("getSearchConfigurations__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_Locale", com.valmeto.mdm.config.search.SearchClientConfiguration.class);
      // no local servant available: retry the call
      if (_so == null)
        return getSearchConfigurations(data, locale);
      try {
        com.valmeto.mdm.config.search.SearchClientConfiguration _servant =
          (com.valmeto.mdm.config.search.SearchClientConfiguration)_so.servant;
            // The arguments are copied through the ORB before the local call, so the servant
            // cannot change the caller's objects. Copying both in one call keeps any reference
            // they share shared in the copies.
            Object _args[] = Util.copyObjects(new Object[] {data, locale}, _orb());
            data = (ConnectionData) _args[0];
            locale = (Locale) _args[1];
        List _result = _servant.getSearchConfigurations(data, locale);
        // The result is copied back for the same reason, so later changes made by the servant do
        // not reach the caller.
        return (List) Util.copyObject(_result, _orb());
      } catch (Throwable ex) {
          // The exception is copied first. The declared SystemException is then thrown as it is,
          // and anything else is wrapped by Util.wrapException.
          Object _ex = Util.copyObject(ex, _orb());
          if (_ex instanceof com.valmeto.mdm.config.SystemException)
            throw (com.valmeto.mdm.config.SystemException)_ex;
          else
            throw Util.wrapException((Throwable)_ex);
      } finally {
        _servant_postinvoke(_so);
      }
    }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /* (non-Javadoc)
 * @see com.valmeto.mdm.config.search.SearchClientConfiguration#getSearchConfigurations()
 */
  @Override
public List getSearchConfigurations() throws com.valmeto.mdm.config.SystemException
  {
    try {
    if (!Util.isLocal(this)) {
      org.omg.CORBA_2_3.portable.InputStream _is = null;
      try {
        try {
          OutputStream _os =
            (OutputStream)_request("getSearchConfigurations__", true);
          _is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_os);

          return (List)_is.read_abstract_interface(listClass != null ? listClass : (listClass = _SearchClientConfiguration_Stub.classForName("java.util.List")));
        } catch(ApplicationException _ex) {
          _is = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
          String _id = _is.read_string();
          if (_id.equals("IDL:com/valmeto/mdm/config/SystemEx:1.0"))
            throw (com.valmeto.mdm.config.SystemException)_is.read_value(systemExceptionClass != null ? systemExceptionClass : (systemExceptionClass = _SearchClientConfiguration_Stub.classForName("com.valmeto.mdm.config.SystemException")));
          else
            throw new UnexpectedException(_id);
        } catch(RemarshalException _rm) {
          return getSearchConfigurations();
        }
      } catch(org.omg.CORBA.SystemException sysEx) {
        throw Util.mapSystemException(sysEx);
      } finally {
        _releaseReply(_is);
      }
    } else {
      org.omg.CORBA.portable.ServantObject _so =
        _servant_preinvoke("getSearchConfigurations__", com.valmeto.mdm.config.search.SearchClientConfiguration.class);
      // no local servant available: retry the call
      if (_so == null)
        return getSearchConfigurations();
      try {
        com.valmeto.mdm.config.search.SearchClientConfiguration _servant =
          (com.valmeto.mdm.config.search.SearchClientConfiguration)_so.servant;
        List _result = _servant.getSearchConfigurations();
        return (List) Util.copyObject(_result, _orb());
      } catch (Throwable ex) {
          Object _ex = Util.copyObject(ex, _orb());
          if (_ex instanceof com.valmeto.mdm.config.SystemException)
            throw (com.valmeto.mdm.config.SystemException)_ex;
          else
            throw Util.wrapException((Throwable)_ex);
      } finally {
        _servant_postinvoke(_so);
      }
    }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /* (non-Javadoc)
 * @see com.valmeto.mdm.config.search.SearchClientConfiguration#getSmartSearchHosts(java.util.List)
 */
  @Override
public Set getSmartSearchHosts(List hostnames) throws com.valmeto.mdm.config.SystemException
  {
    try {
    if (!Util.isLocal(this)) {
      org.omg.CORBA_2_3.portable.InputStream _is = null;
      try {
        try {
          OutputStream _os =
            (OutputStream)_request("getSmartSearchHosts", true);
          // Written as an abstract object, so the ORB decides at run time whether to send the list
          // as a remote reference or as a serialized value.
          Util.writeAbstractObject(_os, hostnames);
          _is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_os);

          return (Set)_is.read_abstract_interface(setClass != null ? setClass : (setClass = _SearchClientConfiguration_Stub.classForName("java.util.Set")));
        } catch(ApplicationException _ex) {
          _is = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
          String _id = _is.read_string();
          if (_id.equals("IDL:com/valmeto/mdm/config/SystemEx:1.0"))
            throw (com.valmeto.mdm.config.SystemException)_is.read_value(systemExceptionClass != null ? systemExceptionClass : (systemExceptionClass = _SearchClientConfiguration_Stub.classForName("com.valmeto.mdm.config.SystemException")));
          else
            throw new UnexpectedException(_id);
        } catch(RemarshalException _rm) {
          return getSmartSearchHosts(hostnames);
        }
      } catch(org.omg.CORBA.SystemException sysEx) {
        throw Util.mapSystemException(sysEx);
      } finally {
        _releaseReply(_is);
      }
    } else {
      org.omg.CORBA.portable.ServantObject _so =
        _servant_preinvoke("getSmartSearchHosts", com.valmeto.mdm.config.search.SearchClientConfiguration.class);
      // no local servant available: retry the call
      if (_so == null)
        return getSmartSearchHosts(hostnames);
      try {
        com.valmeto.mdm.config.search.SearchClientConfiguration _servant =
          (com.valmeto.mdm.config.search.SearchClientConfiguration)_so.servant;
            // Only the single argument needs copying, so copyObject is used instead of
            // copyObjects.
            hostnames = (List) Util.copyObject(hostnames, _orb());
        Set _result = _servant.getSmartSearchHosts(hostnames);
        return (Set) Util.copyObject(_result, _orb());
      } catch (Throwable ex) {
          Object _ex = Util.copyObject(ex, _orb());
          if (_ex instanceof com.valmeto.mdm.config.SystemException)
            throw (com.valmeto.mdm.config.SystemException)_ex;
          else
            throw Util.wrapException((Throwable)_ex);
      } finally {
        _servant_postinvoke(_so);
      }
    }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Lazily filled caches for classForName. Each one starts null, is set by the first call that
   * needs it, and is then shared by every instance of the stub.
   */
  static Class connectionDataClass;
  static Class localeClass;
  static Class listClass;
  static Class systemExceptionClass;
  static Class setClass;

  /**
   * Turns a missing class into NoClassDefFoundError, which is unchecked, so the lazy lookups
   * written inside the argument expressions need no try block.
   */
  static Class classForName(String s)
  {
    try {
      return Class.forName(s);
    } catch(ClassNotFoundException cnfex) {
      throw new NoClassDefFoundError(cnfex.getMessage());
    }
  }

  // Rethrows any throwable, including checked ones, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked and erased, so the throwable leaves exactly as it came in. The
    // RuntimeException return type lets callers write "throw rethrow(x)" to end the method,
    // although this line always throws.
    throw (T) thrown;
  }
}
