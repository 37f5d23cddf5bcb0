/*
 * Acts as the client-side RMI-IIOP proxy for the AdminMatch interface. Each public method forwards
 * one call either across the ORB or, when the target object lives in this process, straight to the
 * local servant. On the remote path a method writes its arguments in parameter order into a
 * request stream and invokes it. It then reads back either the return value or a user exception,
 * whose repository id decides which checked exception to rebuild. On the local path arguments,
 * results and thrown objects are copied through Util, so the servant sees value semantics as if
 * the call had crossed the wire. All methods share the lazily filled static Class fields and the
 * classForName and sneakyThrow helpers at the end.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.sql.SQLException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends the javax.rmi.CORBA Stub base, which supplies the delegate operations used throughout
 * (_request, _invoke, _releaseReply, _servant_preinvoke, _servant_postinvoke, _orb). The stub
 * declares no instance fields of its own, so apart from the delegate the only state it touches is
 * the static class cache at the bottom.
 */
public class _AdminMatch_Stub extends Stub implements AdminMatch, Remote {
  /**
   * Repository id list the CORBA runtime uses to type this reference. It holds a single entry, the
   * RMI-style id of AdminMatch, and one array is shared by every instance of the stub.
   */
  private static final String[] _type_ids = {
      "RMI:com.torsanor.cmx.server.admin.physical.AdminMatch:0000000000000000" };

  /**
   * Reports the type ids to the ORB. The static array itself is returned, not a fresh copy.
   */
  public String[] _ids() {
    return _type_ids;
  }

  /**
   * Sends the connection data and a repository object and expects a Result back. It also sets the
   * pattern every method here repeats. A loop tests whether the target is local, then runs either
   * the marshalling path or the servant path. The loop is left only by a return or a throw.
   */
  public Result getMatchColumnsForTable(ConnectionData data, ReposBaseObject object)
    throws AccessException, ReposException {
    // The outer try wraps the whole loop, so any Throwable reaches sneakyThrow and is rethrown
    // unchanged. That includes RemoteException subtypes the method signature does not list.
    try {
      // A pass that neither returns nor throws starts the loop again. That happens after a
      // RemarshalException on the remote path, or when _servant_preinvoke hands back no servant on
      // the local path.
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        // Util.isLocal asks the stub's delegate whether the implementation is served by this
        // process. A false result means the call has to be marshalled and sent.
        if (!Util.isLocal(this)) {
          // Starts as null on each pass, so the finally block releases only a reply this pass
          // actually received, and receives null when none came back.
          InputStream in = null;
          try {
            try {
              // _request opens a new output stream for the named operation; passing true asks for
              // a reply, which the result and any exception need. The operation name must match
              // what the server dispatches on and the name given to _servant_preinvoke below.
              out = (OutputStream)_request("getMatchColumnsForTable", true);
              // Arguments are written in the order the server reads them: connection data first,
              // then the object. Swapping the two writes would make the server decode each value
              // as the wrong type. Passing an explicit Class to write_value marshals the argument
              // as a valuetype of that type.
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The object is described to the stream as a ReposBaseObject, using the cached
              // class. That class is loaded on the first call that needs it and reused afterwards.
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              in = (InputStream)_invoke(out);
              // The reply stream carries the marshalled Result, and read_value rebuilds it using
              // the cached Result class. Returning from here still runs the finally block, which
              // releases the reply.
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              // When the servant threw a declared exception, _invoke raises ApplicationException
              // instead of returning. The reply body then begins with the exception's repository
              // id string, which must be read before the exception value that follows it.
              String exceptionId = in.read_string();
              // These ids follow the Java-to-IDL naming rule, under which a class name ending in
              // Exception is written with the suffix Ex. The comparison is exact, so renaming or
              // moving the exception class on either side stops it matching and turns it into
              // UnexpectedException.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              // Tested only after the AccessEx id fails. The ids are distinct, so at most one
              // branch can match a given reply.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // An id that matches no declared exception becomes UnexpectedException, with the id
              // as its message. It is a RemoteException this method does not declare, so it leaves
              // through the outer catch and sneakyThrow.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            // A CORBA SystemException is translated by Util.mapSystemException into the
            // corresponding RemoteException. That exception is thrown, so the call is not retried.
            throw Util.mapSystemException(e);
          }
          finally
          {
            // Runs on every exit from a remote pass: return, exception, or the RemarshalException
            // fallthrough. _releaseReply accepts null, which is what it gets when no reply stream
            // was obtained.
            _releaseReply(in);
          }
        }
        else {
          // _servant_preinvoke asks the delegate for the local servant and checks it against the
          // AdminMatch class. That class is loaded on first use and kept in adminMatchClass.
          servant = _servant_preinvoke("getMatchColumnsForTable", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          // A null servant means the local shortcut cannot be taken on this pass. The if body is
          // then skipped, and the while loop starts over at the isLocal test.
          if (servant != null)
            try {
              // copyObjects copies both arguments in one call, so any object they share stays
              // shared in the copies, as it would after marshalling. The servant therefore works
              // on copies and cannot change the caller's data or object.
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              // The servant's Result is copied as well before it is returned, so the caller and
              // the servant never hold the same result objects.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).getMatchColumnsForTable(dataCopy, objectCopy), _orb());
            }
            catch (Throwable error) {
              // A thrown object is copied like a return value before it is sorted. Declared
              // exceptions are rethrown with their own type; anything else goes on to
              // wrapException.
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              // Util.wrapException turns an undeclared throwable from the servant into what an RMI
              // caller would see from a remote call. Its result is thrown here and leaves through
              // the outer catch.
              throw Util.wrapException(copy);
            }
            finally {
              // Pairs with the _servant_preinvoke call that returned a servant, and runs whether
              // the servant returned or threw. It sits inside the if, so it is skipped on passes
              // where no servant was obtained.
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      // sneakyThrow never returns normally. Writing throw before the call marks this as an exit
      // from the method, so no return value is needed after the catch.
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Same call shape as getMatchColumnsForTable. Only the operation name tells the two apart, both
   * in the request and at the servant, so each literal must equal the interface method name.
   */
  public Result getMatchRulesForTable(ConnectionData data, ReposBaseObject object)
    throws AccessException, ReposException {
    // As in every method, declared exceptions thrown inside the loop also pass through the outer
    // catch. sneakyThrow rethrows them as they are, so callers still see AccessException or
    // ReposException.
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // Each pass builds a new request stream, so after remarshalling no stream from an
              // earlier attempt is reused.
              out = (OutputStream)_request("getMatchRulesForTable", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              in = (InputStream)_invoke(out);
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              // For example, a ReposException thrown on the server arrives here as
              // ApplicationException. The id read is the ReposEx one, so the AccessEx test fails
              // and the next test matches. read_value then rebuilds the ReposException and throws
              // it to the caller.
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            // Any system-level failure while writing, invoking or reading ends the call with a
            // mapped RemoteException. Only RemarshalException leads to another attempt.
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          // Local path for the same operation. The name passed here must match the remote
          // operation name above.
          servant = _servant_preinvoke("getMatchRulesForTable", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              // The servant's Result is copied with the same ORB as the arguments before the
              // caller receives it.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).getMatchRulesForTable(dataCopy, objectCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              // Reached for runtime exceptions and errors thrown by the servant, and for checked
              // exceptions AdminMatch does not declare here.
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Differs from its neighbours in the second argument, a ReposMatchingTable. That argument is
   * marshalled with its own cached class, and on the local path it is copied together with the
   * connection data.
   */
  public Result loadMatchColumnsAndRulesIntoTable(ConnectionData data, ReposMatchingTable table)
    throws AccessException, ReposException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("loadMatchColumnsAndRulesIntoTable", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The table is written as a ReposMatchingTable valuetype, not as a ReposBaseObject.
              // The Class given to write_value must agree with the type the server reads for this
              // operation.
              out.write_value((Serializable)table, reposMatchingTableClass != null ? reposMatchingTableClass
                : (reposMatchingTableClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable")));
              in = (InputStream)_invoke(out);
              // Whatever the servant did with the table, only the Result read here comes back to
              // the caller. The caller's table object is not updated by this stub.
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Unknown exception ids end the call the same way as in the other methods; nothing
              // is retried.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("loadMatchColumnsAndRulesIntoTable", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              // Both arguments are copied in one step, so an object reachable from both the data
              // and the table is copied once and stays shared.
              copies = Util.copyObjects(new Object[] { data, table }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              // copyObjects returns a plain Object array in the order of its input, so element 1
              // is the table copy and is cast back to its declared type.
              ReposMatchingTable tableCopy = (ReposMatchingTable)copies[1];
              // The servant receives only the copies. Changes it makes to the table copy stay on
              // the server side of this call and do not reach the caller's table.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).loadMatchColumnsAndRulesIntoTable(dataCopy, tableCopy), _orb());
            }
            catch (Throwable error) {
              // Copying the throwable gives the caller an exception that shares no objects with
              // the servant, just as a marshalled exception would not.
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Another operation taking connection data and a repository object and returning a Result. Its
   * marshalling and error handling are identical to getMatchColumnsForTable, apart from the
   * operation name.
   */
  public Result getMatchingTableWithColumnsAndRules(ConnectionData data, ReposBaseObject object)
    throws AccessException, ReposException {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // The literal sent here selects the server operation; a spelling change on either
              // side would lead to a system exception rather than a call.
              out = (OutputStream)_request("getMatchingTableWithColumnsAndRules", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              in = (InputStream)_invoke(out);
              // resultClass is shared by every method returning a Result, so whichever such call
              // runs first loads it.
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Any id other than AccessEx or ReposEx ends up here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          // If this check yields no servant, nothing is invoked locally and the next pass
          // re-evaluates isLocal.
          servant = _servant_preinvoke("getMatchingTableWithColumnsAndRules", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              // The copied arguments are handed to the servant, and its Result goes through
              // copyObject before it is returned.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).getMatchingTableWithColumnsAndRules(dataCopy, objectCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              // Undeclared servant failures leave through here, then through the outer catch.
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Sends connection data and a repository object and returns a Result, with the same two declared
   * exceptions as the methods above.
   */
  public Result getKeyMatchRulesForTable(ConnectionData data, ReposBaseObject object)
    throws AccessException, ReposException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // New request per pass, named for this operation.
              out = (OutputStream)_request("getKeyMatchRulesForTable", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              in = (InputStream)_invoke(out);
              // The Result is decoded with the shared cached class.
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // The UnexpectedException message holds the unmatched repository id, which is the
              // only clue to what the server actually threw.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          // Local dispatch for the same operation, checked against the AdminMatch class.
          servant = _servant_preinvoke("getKeyMatchRulesForTable", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              // Both the arguments going in and the Result coming out are copies.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).getKeyMatchRulesForTable(dataCopy, objectCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Sends connection data and a ReposKeyMatchRule and returns a Result. On the local path the rule
   * is copied together with the connection data.
   */
  public Result commitKeyMatchRule(ConnectionData data, ReposKeyMatchRule rule)
    throws AccessException, ReposException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("commitKeyMatchRule", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The rule is written with the ReposKeyMatchRule class, cached in its own field,
              // which deleteKeyMatchRule reuses.
              out.write_value((Serializable)rule, reposKeyMatchRuleClass != null ? reposKeyMatchRuleClass
                : (reposKeyMatchRuleClass = classForName("com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule")));
              in = (InputStream)_invoke(out);
              // The Result is read only after the call succeeds; a failure takes the
              // ApplicationException or SystemException branch instead.
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Undeclared server exception ids become UnexpectedException here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("commitKeyMatchRule", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              // Data and rule are copied together, preserving any sharing between them.
              copies = Util.copyObjects(new Object[] { data, rule }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposKeyMatchRule ruleCopy = (ReposKeyMatchRule)copies[1];
              // The servant commits the copied rule. The caller's rule object is not changed by
              // this stub.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).commitKeyMatchRule(dataCopy, ruleCopy), _orb());
            }
            catch (Throwable error) {
              // The same copy-then-classify handling applies to what the servant throws.
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Unlike the other operations, this one returns a ConnectionData rather than a Result, both
   * remotely and locally.
   */
  public ConnectionData deleteKeyMatchRule(ConnectionData data, ReposKeyMatchRule rule)
    throws AccessException, ReposException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("deleteKeyMatchRule", true);
              // The connection data goes first, then the rule, matching the parameter order.
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)rule, reposKeyMatchRuleClass != null ? reposKeyMatchRuleClass
                : (reposKeyMatchRuleClass = classForName("com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule")));
              in = (InputStream)_invoke(out);
              // The reply is decoded with connectionDataClass, the same cache field used to write
              // the first argument, so one field serves both the write and the read.
              return (ConnectionData)in.read_value(connectionDataClass != null ? connectionDataClass : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Any other server exception ends the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("deleteKeyMatchRule", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              // The data and rule copies are made together in one call.
              copies = Util.copyObjects(new Object[] { data, rule }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposKeyMatchRule ruleCopy = (ReposKeyMatchRule)copies[1];
              // The ConnectionData returned by the servant is copied before it reaches the caller,
              // like a Result elsewhere.
              return (ConnectionData)Util.copyObject(((AdminMatch)servant.servant).deleteKeyMatchRule(dataCopy, ruleCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              // Undeclared throwables from the servant are wrapped here.
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Takes connection data, a table name and a boolean. Only the connection data is an object that
   * needs copying, which is why this method declares no copies array.
   */
  public Result getAvailableInterTableSourceTables(ConnectionData data, String tableName, boolean flag)
    throws AccessException, ReposException
  {
    try {
      while (true) {
        OutputStream out;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("getAvailableInterTableSourceTables", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The String is marshalled as a value with write_value and the String class, not
              // with write_string, and the server must read it the same way.
              out.write_value(tableName, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              // The boolean is a primitive written in place with write_boolean. It comes last, in
              // parameter order.
              out.write_boolean(flag);
              in = (InputStream)_invoke(out);
              // The Result comes back as a valuetype, like the other Result-returning calls.
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Undeclared server exceptions end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("getAvailableInterTableSourceTables", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              // Only the connection data is copied. A String cannot be changed and a boolean is a
              // primitive, so both go to the servant as they are.
              ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
              // The returned Result is still copied, because the servant might keep references
              // into it.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).getAvailableInterTableSourceTables(dataCopy, tableName, flag), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              // Undeclared throwables from the servant are wrapped here.
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Sends connection data and a repository object and returns a Result, following the same pattern
   * as getMatchColumnsForTable.
   */
  public Result hasRelatedParentWithInterTableMatchEnabled(ConnectionData data, ReposBaseObject object)
    throws AccessException, ReposException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // Operation name for the request; it must match both the server side and the local
              // dispatch below.
              out = (OutputStream)_request("hasRelatedParentWithInterTableMatchEnabled", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              in = (InputStream)_invoke(out);
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Ids other than AccessEx and ReposEx become UnexpectedException.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("hasRelatedParentWithInterTableMatchEnabled", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              // The servant is called with copies, and its Result is copied on the way back.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).hasRelatedParentWithInterTableMatchEnabled(dataCopy, objectCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Same shape again: connection data and repository object in, Result out, with AccessException
   * and ReposException declared.
   */
  public Result canDisableInterTableMatch(ConnectionData data, ReposBaseObject object)
    throws AccessException, ReposException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // The request is rebuilt from scratch on every pass of the loop.
              out = (OutputStream)_request("canDisableInterTableMatch", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              in = (InputStream)_invoke(out);
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Ids other than the two declared ones end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("canDisableInterTableMatch", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              // Copies go in and a copy of the Result comes out.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).canDisableInterTableMatch(dataCopy, objectCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Here the second argument is a ReposColumn, so it has its own cached class and its own cast
   * after copying.
   */
  public Result getInterTableMatchColumnsUsingColumn(ConnectionData data, ReposColumn column)
    throws AccessException, ReposException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("getInterTableMatchColumnsUsingColumn", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The column is written as a ReposColumn valuetype. The server reads this
              // operation's second argument as that type.
              out.write_value((Serializable)column, reposColumnClass != null ? reposColumnClass
                : (reposColumnClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
              in = (InputStream)_invoke(out);
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Ids other than AccessEx and ReposEx become UnexpectedException.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("getInterTableMatchColumnsUsingColumn", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, column }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              // Element 1 of the copied array is the column copy; a wrong cast here would fail
              // with ClassCastException before the servant runs.
              ReposColumn columnCopy = (ReposColumn)copies[1];
              // The servant works on the column copy, and the Result it returns is copied back.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).getInterTableMatchColumnsUsingColumn(dataCopy, columnCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Again takes connection data and a repository object and returns a Result.
   */
  public Result getInterTableMatchPathComponentUsingChildTable(ConnectionData data, ReposBaseObject object)
    throws AccessException, ReposException {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // Operation name sent to the server for this call.
              out = (OutputStream)_request("getInterTableMatchPathComponentUsingChildTable", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              in = (InputStream)_invoke(out);
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Ids other than the two declared ones end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("getInterTableMatchPathComponentUsingChildTable", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              // The servant receives copies, and its Result is copied before it is returned.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).getInterTableMatchPathComponentUsingChildTable(dataCopy, objectCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * A void operation that declares only ReposException. An access failure reported by the server
   * therefore arrives as UnexpectedException, not as AccessException.
   */
  public void resetMatches(ConnectionData data, ReposBaseObject object)
    throws ReposException {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("resetMatches", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              // A void operation has no result to read, so the stream returned by _invoke is not
              // kept, and the method returns once the call completes without an exception.
              _invoke(out);
              return;
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              // ReposEx is the only id tested. Any other id, including the AccessEx handled by
              // other methods, falls through to UnexpectedException.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else
        {
          servant = _servant_preinvoke("resetMatches", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              ((AdminMatch)servant.servant).resetMatches(dataCopy, objectCopy);
              // There is no result to copy; success is simply the servant returning without
              // throwing.
              return;
            }
            catch (Throwable error) {
              // Only ReposException is passed through by type; everything else is wrapped.
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Void operation with two boolean options, declaring three exception types, the most of any
   * method in this stub.
   */
  public void resetLinkedRecords(ConnectionData data, ReposBaseObject object, boolean flag1, boolean flag2)
    throws AccessException, ReposException, DataAccessException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("resetLinkedRecords", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              // The flags are written in parameter order, flag1 before flag2. Exchanging these two
              // lines would silently exchange their meaning on the server.
              out.write_boolean(flag1);
              out.write_boolean(flag2);
              // Completes the call without reading a reply value.
              _invoke(out);
              return;
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // DataAccessException is tested third. Since the ids are compared exactly, this
              // order does not affect which exception is thrown.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in
                  .read_value((dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException"))
                  )));
              }
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else
        {
          servant = _servant_preinvoke("resetLinkedRecords", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              // Only the two objects are copied; the boolean flags are passed straight to the
              // servant.
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              ((AdminMatch)servant.servant).resetLinkedRecords(dataCopy, objectCopy, flag1, flag2);
              return;
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              // The three declared types are rethrown as themselves; any other throwable falls to
              // wrapException.
              if ((copy instanceof DataAccessException)) {
                throw ((DataAccessException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Returns a primitive int and declares java.sql.SQLException alongside the repository
   * exceptions.
   */
  public int getSegmentMatchValueSize(ConnectionData data) throws AccessException, DataAccessException, SQLException
  {
    try {
      while (true) {
        OutputStream out;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("getSegmentMatchValueSize", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              in = (InputStream)_invoke(out);
              // IDL long is 32 bits, so read_long yields a Java int matching the return type. No
              // value class is involved for a primitive reply.
              return in.read_long();
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in
                  .read_value((dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException"))
                  )));
              }
              // SQLException maps to this id under the same Ex-suffix naming, and it is rebuilt
              // from the stream with the cached SQLException class.
              if (exceptionId.equals("IDL:java/sql/SQLEx:1.0")) {
                throw ((SQLException)in
                  .read_value(sqlExceptionClass != null ? sqlExceptionClass : (sqlExceptionClass = classForName("java.sql.SQLException"))
                  ));
              }
              // Ids other than the three declared ones end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("getSegmentMatchValueSize", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              // Only the connection data needs copying, since it is the sole argument.
              ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
              // A primitive int needs no copy, so the servant's value is returned directly.
              return ((AdminMatch)servant.servant).getSegmentMatchValueSize(dataCopy);
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              if ((copy instanceof DataAccessException)) {
                throw ((DataAccessException)copy);
              }
              // Tested last among the declared types.
              if ((copy instanceof SQLException)) {
                throw ((SQLException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Takes only the connection data and returns a Result, declaring three exception types in a
   * different order from resetLinkedRecords.
   */
  public Result getMatchPopulations(ConnectionData data) throws ReposException, DataAccessException, AccessException
  {
    try {
      while (true) {
        OutputStream out;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("getMatchPopulations", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              in = (InputStream)_invoke(out);
              // The Result is decoded with the shared class cache.
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              // The tests here come in a different order from other methods. They are exact
              // matches on distinct ids, so the order does not change the outcome.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in
                  .read_value((dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              // Ids other than the three declared ones end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("getMatchPopulations", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
              // The connection data is copied in and the Result is copied out.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).getMatchPopulations(dataCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              // On the local path the order of these instanceof tests would matter only if one of
              // these exception classes extended another.
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              if ((copy instanceof DataAccessException)) {
                throw ((DataAccessException)copy);
              }
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Sends connection data and a repository object and returns a Result, declaring
   * DataAccessException, ReposException and AccessException.
   */
  public Result matchRecordsExist(ConnectionData data, ReposBaseObject object) throws DataAccessException, ReposException, AccessException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // Operation name for this request.
              out = (OutputStream)_request("matchRecordsExist", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              in = (InputStream)_invoke(out);
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in
                  .read_value((dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              // Ids other than the three declared ones end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("matchRecordsExist", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              // Copies go to the servant, and a copy of its Result comes back.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).matchRecordsExist(dataCopy, objectCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof DataAccessException)) {
                throw ((DataAccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Same signature and exception set as matchRecordsExist. Only the operation name differs.
   */
  public Result linkedRecordsExist(ConnectionData data, ReposBaseObject object) throws DataAccessException, ReposException, AccessException
  {
    try {
      while (true) {
        OutputStream out;
        Object[] copies;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // This name alone routes the request to the server's linkedRecordsExist operation.
              out = (OutputStream)_request("linkedRecordsExist", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)object, reposBaseObjectClass != null ? reposBaseObjectClass
                : (reposBaseObjectClass = classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
              in = (InputStream)_invoke(out);
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in
                  .read_value((dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException"))
                  )));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in
                  .read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
                  )));
              }
              // Ids other than the three declared ones end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("linkedRecordsExist", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              copies = Util.copyObjects(new Object[] { data, object }, _orb());
              ConnectionData dataCopy = (ConnectionData)copies[0];
              ReposBaseObject objectCopy = (ReposBaseObject)copies[1];
              // Copies go to the servant, and a copy of its Result comes back.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).linkedRecordsExist(dataCopy, objectCopy), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof DataAccessException)) {
                throw ((DataAccessException)copy);
              }
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              if ((copy instanceof AccessException)) {
                throw ((AccessException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Returns a String and sends connection data plus a table name. Only ReposException is declared.
   */
  public String getGoldenSourceSystemId(ConnectionData data, String tableName) throws ReposException {
    try {
      while (true) {
        OutputStream out;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("getGoldenSourceSystemId", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The table name is written as a String value, with the same cached class used for
              // reading the reply.
              out.write_value(tableName, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              in = (InputStream)_invoke(out);
              // The String result is read as a value with the String class, mirroring how String
              // arguments are written.
              return (String)in.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Ids other than ReposEx end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("getGoldenSourceSystemId", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
              // The returned String is passed back without copyObject, since neither side can
              // change a String.
              return ((AdminMatch)servant.servant).getGoldenSourceSystemId(dataCopy, tableName);
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Void setter sending connection data and two Strings. Only ReposException is declared.
   */
  public void setGoldenSourceSystemId(ConnectionData data, String tableName, String systemId)
    throws ReposException
  {
    try {
      while (true) {
        OutputStream out;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("setGoldenSourceSystemId", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value(tableName, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              // Both Strings use stringClass; the first write on a fresh cache loads it and the
              // second reuses it. The order, table name then system id, follows the parameters.
              out.write_value(systemId, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              _invoke(out);
              return;
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Ids other than ReposEx end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("setGoldenSourceSystemId", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              // Only the connection data is copied; the two Strings go to the servant unchanged.
              ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
              ((AdminMatch)servant.servant).setGoldenSourceSystemId(dataCopy, tableName, systemId);
              return;
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Returns a String and declares no checked exceptions, so every failure reaches the caller
   * either as a runtime exception or through sneakyThrow.
   */
  public String validateRuleSetFilterSql(ConnectionData data, String tableName, String filterSql)
  {
    try {
      while (true) {
        OutputStream out;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("validateRuleSetFilterSql", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value(tableName, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              out.write_value(filterSql, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              in = (InputStream)_invoke(out);
              // The server's String answer is read as a value.
              return (String)in.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              // With nothing declared, every user exception id from the server, whatever it names,
              // becomes UnexpectedException.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("validateRuleSetFilterSql", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              // Only the connection data is copied before the servant is called.
              ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
              return ((AdminMatch)servant.servant).validateRuleSetFilterSql(dataCopy, tableName, filterSql);
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              // Likewise, every throwable from the local servant goes straight to wrapException,
              // with no type checks.
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Returns a primitive boolean for a table name and component name. Only ReposException is
   * declared.
   */
  public boolean isMatchComponentNameUsed(ConnectionData data, String tableName, String componentName) throws ReposException {
    try {
      while (true) {
        OutputStream out;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("isMatchComponentNameUsed", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value(tableName, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              // Component name after table name, as in the parameter list.
              out.write_value(componentName, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              in = (InputStream)_invoke(out);
              // The boolean reply is read directly with read_boolean, without a value class.
              return in.read_boolean();
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Ids other than ReposEx end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("isMatchComponentNameUsed", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
              // The boolean result needs no copy and is returned straight from the servant.
              return ((AdminMatch)servant.servant).isMatchComponentNameUsed(dataCopy, tableName, componentName);
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Takes a key String before the connection data and table name, and declares SipException, not
   * the repository exceptions.
   */
  public Result getSSADataTable(String key, ConnectionData data, String tableName) throws SipException
  {
    try {
      while (true) {
        OutputStream out;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("getSSADataTable", true);
              // The key leads the argument list here, ahead of the connection data, unlike the
              // other operations; the server reads the three values in this same order.
              out.write_value(key, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value(tableName, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              in = (InputStream)_invoke(out);
              return (Result)in.read_value(resultClass != null ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              // SipException is matched by its own id, built from its package and class with the
              // Ex suffix, and decoded with the cached SipException class.
              if (exceptionId.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                throw ((SipException)in
                  .read_value((sipExceptionClass != null ? sipExceptionClass : (sipExceptionClass = classForName("com.quanotro.common.SipException"))
                  )));
              }
              // Any id other than the SipException one ends the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("getSSADataTable", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
              // Only the connection data is copied on the way in. The key and table name are
              // passed unchanged, and the Result is copied on the way out.
              return (Result)Util.copyObject(((AdminMatch)servant.servant).getSSADataTable(key, dataCopy, tableName), _orb());
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              // SipException is the only type passed through as itself; any other throwable is
              // wrapped.
              if ((copy instanceof SipException)) {
                throw ((SipException)copy);
              }
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Void setter taking connection data, a table name and a boolean. Only ReposException is
   * declared.
   */
  public void setStripIncompleteInd(ConnectionData data, String tableName, boolean strip) throws ReposException
  {
    try {
      while (true) {
        OutputStream out;
        ServantObject servant;
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              out = (OutputStream)_request("setStripIncompleteInd", true);
              out.write_value((Serializable)data, connectionDataClass != null ? connectionDataClass
                : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value(tableName, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
              // The boolean is written last with write_boolean, after the two values, as in the
              // parameter order.
              out.write_boolean(strip);
              _invoke(out);
              return;
            }
            catch (ApplicationException e) {
              in = (InputStream)e.getInputStream();
              String exceptionId = in.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in
                  .read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.ReposException"))
                  ));
              }
              // Ids other than ReposEx end the call here.
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException e)
            {
              // the request is sent again on the next pass of the loop
            }
          }
          catch (SystemException e) {
            throw Util.mapSystemException(e);
          }
          finally
          {
            _releaseReply(in);
          }
        }
        else {
          servant = _servant_preinvoke("setStripIncompleteInd", adminMatchClass != null ? adminMatchClass
            : (adminMatchClass = classForName("com.torsanor.cmx.server.admin.physical.AdminMatch")));
          if (servant != null)
            try {
              // Only the connection data is copied; the table name and flag go to the servant
              // unchanged.
              ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
              ((AdminMatch)servant.servant).setStripIncompleteInd(dataCopy, tableName, strip);
              return;
            }
            catch (Throwable error) {
              Throwable copy = (Throwable)Util.copyObject(error, _orb());
              if ((copy instanceof ReposException)) {
                throw ((ReposException)copy);
              }
              // Undeclared throwables from the servant are wrapped here.
              throw Util.wrapException(copy);
            }
            finally {
              _servant_postinvoke(servant);
            }
        }
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Start of the static Class cache shared by every method and every stub instance. Each field is
   * null until the first conditional expression that needs it calls classForName, and it keeps
   * that Class afterwards.
   */
  static Class connectionDataClass;
  static Class reposBaseObjectClass;
  static Class resultClass;
  static Class accessExceptionClass;
  static Class reposExceptionClass;
  /**
   * Used only when checking the local servant's type in _servant_preinvoke, never for marshalling.
   */
  static Class adminMatchClass;
  static Class reposMatchingTableClass;
  static Class reposKeyMatchRuleClass;
  /**
   * Shared by every String argument and String result in the stub.
   */
  static Class stringClass;
  static Class reposColumnClass;
  /**
   * Filled by whichever of the four methods declaring DataAccessException first sees one from the
   * server.
   */
  static Class dataAccessExceptionClass;
  static Class sqlExceptionClass;
  static Class sipExceptionClass;

  /**
   * Loads a class by name for the cache fields. It is called only when a field is still null.
   */
  static Class classForName(String className)
  {
    try {
      // The one-argument Class.forName resolves the name with the class loader that defined this
      // stub, and initializes the class.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing class becomes NoClassDefFoundError, an Error that keeps only the original
      // message. None of the inner catch clauses handle it, so it leaves through the outer catch
      // and sneakyThrow unchanged.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Rethrows any throwable unchanged, including remote exceptions the interface methods do not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at runtime, so the original throwable is thrown with
    // its real type. Because T appears only in the throws clause, it is inferred as
    // RuntimeException at each call site, which is why callers need no throws clause for it.
    throw (T) thrown;
  }
}
