/*
 * Client-side RMI-IIOP stub for the AdminSchema remote interface. Each remote operation either
 * marshals its arguments into a CORBA request and unmarshals the reply, or, when Util.isLocal
 * reports that the target lives in this ORB, calls the servant directly through
 * _servant_preinvoke. On the local path, arguments, results and thrown exceptions go through
 * Util.copyObject or Util.copyObjects, so the servant and caller see detached copies just as they
 * would across the wire. Error replies are matched by repository ID and rebuilt as the declared
 * checked exceptions, and CORBA system exceptions become RMI exceptions through
 * Util.mapSystemException. A RemarshalException or a missing servant repeats the call, either by
 * looping or by the method calling itself, and the Class objects needed for marshalling are looked
 * up once by class$ and kept in static fields shared by every method.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.sql.SQLException;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends javax.rmi.CORBA.Stub, whose delegate supplies _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb, so a stub works only once the ORB has
 * connected it. Implementing AdminSchema lets callers hold it through the interface without
 * knowing whether a call went over IIOP or straight to a colocated servant.
 */
public class _AdminSchema_Stub extends Stub implements AdminSchema, Remote {

	/**
	 * Repository IDs returned by _ids; the ORB uses them in type checks such as _is_a to decide
	 * whether a reference supports this interface. The array holds exactly one entry, for the
	 * single interface this stub serves.
	 */
	private static final String[] _type_ids = {
		"RMI:com.torsanor.cmx.server.admin.physical.AdminSchema:0000000000000000"
	};

	/**
	 * Returns the shared static array itself rather than a copy, so a caller writing into it would
	 * change the IDs every instance of this stub reports.
	 */
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Lazily filled caches of the Class objects handed to write_value and read_value. Each starts
	 * null and is set by class$ at the first call site that needs it, through the ternary written
	 * inline at every use. Being static, one resolution serves every stub instance; two threads
	 * that both see null each run the lookup and store the result.
	 */
	static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
	static Class class$java$lang$String;
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposTable;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;
	static Class class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint;
	static Class class$java$util$List;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$datalayer$TableType;
	static Class class$java$sql$SQLException;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

	/**
	 * Classes used to marshal values, resolved once by class$ and then cached.
	 */
	static java.lang.Class connectionDataClass;

	/**
	 * Cache for the Result class, read only by setAllStagingDi and synchronizeMRS; it is filled
	 * independently of the other Result cache above, so the same Class may end up held in both
	 * fields.
	 */
	static java.lang.Class resultClass;

	/**
	 * Cache for ReposException, used by createOrUpdateEmiTable, updatePlatformOneTable,
	 * setAllStagingDi and synchronizeMRS when they unmarshal that exception from an error reply.
	 */
	static java.lang.Class reposExceptionClass;

	/**
	 * Cache for AccessException, read when setAllStagingDi or synchronizeMRS decode that exception
	 * from an error reply.
	 */
	static java.lang.Class accessExceptionClass;

	static java.lang.Class adminSchemaClass;

	/**
	 * Cache for ReposTable, used only by updatePlatformOneTable when writing its table argument.
	 */
	static java.lang.Class reposTableClass;

	/**
	 * Cache for ReposBaseObject, used only by createOrUpdateEmiTable when writing its second
	 * argument.
	 */
	static java.lang.Class reposBaseObjectClass;

	/**
	 * @inheritDoc
	 */
	public com.torsanor.cmx.server.admin.Result getAllTables(com.torsanor.cmx.server.datalayer.ConnectionData connectionData) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException 
	{
		// Wraps the whole call so that rethrow$ can pass on any throwable unchanged, including
		// checked exceptions absent from the throws clause, such as the RemoteException returned
		// by Util.mapSystemException or the UnexpectedException built for an unknown error ID.
		try {
			// Each pass is one attempt and decides afresh between the remote and the local path. A
			// pass ends by return or throw, or by continue when the ORB asks for a resend or no
			// servant is available, so the loop has no other exit.
			while (true) {
				// Util.isLocal asks the stub's delegate whether the target object is colocated in
				// this ORB; when it is not, the arguments travel as a GIOP request.
				if (!Util.isLocal(this)) {
					// Declared before the try so the finally can release whichever reply stream
					// was obtained, the normal reply or the one carried by an
					// ApplicationException; it stays null when the attempt failed before any reply
					// arrived.
					InputStream in = null;
					try {
						// The operation name is what the server side dispatches on, so it must
						// match the name the servant's tie expects; true requests a two-way call
						// whose reply is awaited.
						OutputStream out = (OutputStream)_request("getAllTables", true);
						// ConnectionData is written as a value type, and the Class argument tells
						// write_value which value class to describe on the wire. The cached field
						// is filled on the first call by class$.
						out.write_value((java.io.Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						in = (InputStream)_invoke(out);
						// _invoke sends the request and blocks; a normal reply holds only the
						// Result value, which read_value rebuilds. An error reply surfaces instead
						// as ApplicationException.
						return (com.torsanor.cmx.server.admin.Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
					} catch (ApplicationException e) {
						// A SystemException raised inside this catch block would not reach the
						// sibling SystemException handler below, so decoding the error reply gets
						// its own try.
						try {
							in = (InputStream)e.getInputStream();
							// An error reply begins with the repository ID of the thrown
							// exception, and that ID decides which Class the rest of the stream is
							// read as.
							String _id = in.read_string();
							// The ReposEx ID means the body is a ReposException value, which is
							// unmarshalled and thrown as that type.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							// The AccessEx ID selects AccessException, the other exception this
							// operation declares.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							// Any other ID names an exception the operation does not declare; it
							// becomes an UnexpectedException whose message is the ID and leaves
							// the method through rethrow$.
							throw new UnexpectedException(_id);
						} catch (SystemException ex) {
							// Turns a CORBA failure met while decoding the exception into the
							// matching RMI exception.
							throw Util.mapSystemException(ex);
						}
					} catch (RemarshalException e) {
						// The ORB signals that the request must be sent again, for instance after
						// the target has moved; the finally releases this attempt's reply before
						// the loop builds a fresh request.
						continue;
					} catch (SystemException e) {
						// Covers failures from _request, _invoke and reading the Result;
						// Util.mapSystemException returns the corresponding RemoteException, which
						// is thrown.
						throw Util.mapSystemException(e);
					} finally {
						// Runs on every outcome, the retry included, so each attempt hands its
						// reply stream back to the ORB.
						_releaseReply(in);
					}
				} else {
					// Asks the ORB for the colocated servant for this operation, naming
					// AdminSchema as the type it must implement; every non-null ServantObject must
					// later be passed to _servant_postinvoke.
					ServantObject _so = _servant_preinvoke("getAllTables", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
					// A null ServantObject means the ORB will not serve this call locally now; the
					// loop restarts and consults isLocal again, so the call may go remote instead.
					if (_so == null)
						continue;
					try {
						// The servant receives a copy of the argument, as it would after
						// marshalling, so changes it makes to the ConnectionData never reach the
						// caller's object.
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connectionData, _orb());
						// The servant is cast to AdminSchema, the type given to
						// _servant_preinvoke.
						com.torsanor.cmx.server.admin.Result __result = ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).getAllTables(connectionData_copy);
						// The Result is copied as well, so caller and servant do not share the
						// object the servant returned.
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(__result, _orb());
					} catch (Throwable ex) {
						// The exception is copied before inspection, giving the caller the same
						// detached instance a remote call would produce.
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						// Any throwable not declared here goes through Util.wrapException, which
						// gives the client-side exception form RMI-IIOP defines for exceptions
						// escaping an implementation.
						throw Util.wrapException(exCopy);
					} finally {
						// Pairs with the successful _servant_preinvoke; being in finally, it runs
						// after the result is copied and after any throw.
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			// rethrow$ throws the caught throwable unchanged, so declared and runtime exceptions
			// reach the caller exactly as raised inside.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * @inheritDoc
	 */
	public com.torsanor.cmx.server.admin.Result getTopLevelTables(com.torsanor.cmx.server.datalayer.ConnectionData connectionData) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException 
	{
		// Same outer wrapper as getAllTables: every throwable, declared or not, reaches the caller
		// unchanged through rethrow$.
		try {
			while (true) {
				// The locality check runs on every attempt, so a reference that becomes colocated
				// between attempts switches paths.
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						// "getTopLevelTables" is the name the server dispatches on; the request
						// carries only the ConnectionData.
						OutputStream out = (OutputStream)_request("getTopLevelTables", true);
						out.write_value((java.io.Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						in = (InputStream)_invoke(out);
						// Reads the Result from the reply; a null value sent by the server arrives
						// as null after the cast.
						return (com.torsanor.cmx.server.admin.Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
					} catch (ApplicationException e) {
						// Own try for decoding, since the sibling SystemException handler does not
						// cover code inside this catch block.
						try {
							in = (InputStream)e.getInputStream();
							String _id = in.read_string();
							// IDs are matched by exact string; these two are the only ones this
							// operation turns into checked exceptions.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							throw new UnexpectedException(_id);
						} catch (SystemException ex) {
							throw Util.mapSystemException(ex);
						}
					} catch (RemarshalException e) {
						// Resend requested by the ORB; the next pass writes the same
						// ConnectionData into a new request.
						continue;
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					} finally {
						// Returns this attempt's reply stream to the ORB before the next attempt
						// or the exit.
						_releaseReply(in);
					}
				} else {
					// Local path: the ORB hands out the servant only for AdminSchema, the type
					// named here.
					ServantObject _so = _servant_preinvoke("getTopLevelTables", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
					if (_so == null)
						continue;
					try {
						// Copying the argument keeps pass-by-value behaviour for the colocated
						// call.
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connectionData, _orb());
						com.torsanor.cmx.server.admin.Result __result = ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).getTopLevelTables(connectionData_copy);
						// The returned Result is copied before it leaves, so later changes by
						// either side stay private to that side.
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(__result, _orb());
					} catch (Throwable ex) {
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						// ReposException and AccessException are declared, so the copied instance
						// is rethrown with its type intact.
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						// Other throwables are mapped by Util.wrapException into their client-side
						// form.
						throw Util.wrapException(exCopy);
					} finally {
						// Releases the servant obtained from _servant_preinvoke on success and
						// failure alike.
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * @inheritDoc
	 */
	public com.torsanor.cmx.server.admin.Result getTableWithRelatedObjects(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, java.lang.String tableName) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException 
	{
		// Same loop and paths as getAllTables, with a second String argument after the
		// ConnectionData.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						// Request for "getTableWithRelatedObjects"; the arguments follow in the
						// order the server reads them.
						OutputStream out = (OutputStream)_request("getTableWithRelatedObjects", true);
						out.write_value((java.io.Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The table name is written as a value with the String Class, so a null
						// name can be sent and arrives as null.
						out.write_value((java.io.Serializable)tableName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream)_invoke(out);
						// The reply body is a single Result value.
						return (com.torsanor.cmx.server.admin.Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
					} catch (ApplicationException e) {
						try {
							in = (InputStream)e.getInputStream();
							String _id = in.read_string();
							// ReposEx ID: the body that follows is a ReposException.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							// AccessEx ID: the body is an AccessException; anything else falls to
							// UnexpectedException.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							throw new UnexpectedException(_id);
						} catch (SystemException ex) {
							throw Util.mapSystemException(ex);
						}
					} catch (RemarshalException e) {
						// A resend writes both arguments again into a new request on the next
						// pass.
						continue;
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					} finally {
						_releaseReply(in);
					}
				} else {
					// Asks for the local servant; null sends the loop round again.
					ServantObject _so = _servant_preinvoke("getTableWithRelatedObjects", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
					if (_so == null)
						continue;
					try {
						// Only the ConnectionData is copied; the tableName String goes to the
						// servant as is, since a String cannot be changed by either side.
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connectionData, _orb());
						// The servant receives the copied ConnectionData and the caller's own
						// String.
						com.torsanor.cmx.server.admin.Result __result = ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).getTableWithRelatedObjects(connectionData_copy, tableName);
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(__result, _orb());
					} catch (Throwable ex) {
						// Copy of the thrown exception, tested below against the two declared
						// types in the same order as the remote path.
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						throw Util.wrapException(exCopy);
					} finally {
						// Balances the _servant_preinvoke above, whatever the call's outcome.
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Sends a ConnectionData and a TableType and returns the server's Result. Unlike the methods
     * above, the local code follows the remote block with no else, and SystemException is caught
     * around the whole remote exchange, so failures while decoding an error reply are mapped too.
     */
    @Override
    public Result getTables(final ConnectionData param0, final TableType param1)
        throws ReposException, AccessException
    {
        try {
            // Left only by return or throw; continue starts another attempt.
            while (true) {
                // Every exit from this block is a return, throw or continue, so the local code
                // after it runs only when isLocal is true.
                if (!Util.isLocal(this)) {
                    // This try exists for the SystemException handler, which therefore also covers
                    // SystemExceptions raised while reading an error reply.
                    try {
                        // Holds the reply stream so the inner finally can release it; null if no
                        // reply was obtained.
                        InputStream input = null;
                        try {
                            final OutputStream output = (OutputStream)_request("getTables", true);
                            // param0, the ConnectionData, is written first and param1 second; the
                            // server must read them in that order.
                            output.write_value((Serializable) param0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The TableType travels as a value with its own Class, cached like the
                            // others on first use.
                            output.write_value((Serializable) param1, (class$com$delos$cmx$server$datalayer$TableType != null) ? class$com$delos$cmx$server$datalayer$TableType : (class$com$delos$cmx$server$datalayer$TableType = class$("com.torsanor.cmx.server.datalayer.TableType")));
                            input = (InputStream)_invoke(output);
                            // Reads the Result value into an Object, cast on return.
                            final java.lang.Object output2 = input.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return (Result)output2;
                        }
                        catch (final ApplicationException ex) {
                            // The error reply's stream replaces the null input, so the finally
                            // releases it.
                            input = (InputStream)ex.getInputStream();
                            final String id = input.read_string();
                            // ReposEx ID: the rest of the stream is read as a ReposException and
                            // thrown.
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException)input.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)input.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            // Unlisted IDs become an UnexpectedException whose message is the ID.
                            throw new UnexpectedException(id);
                        }
                        catch (final RemarshalException ex2) {
                            // retry the request
                            continue;
                        }
                        finally {
                            // Releases the reply before the outer SystemException handler or the
                            // retry runs.
                            this._releaseReply(input);
                        }
                    }
                    catch (final SystemException ex3) {
                        // Maps CORBA system exceptions from anywhere in the remote exchange to RMI
                        // exceptions.
                        throw Util.mapSystemException(ex3);
                    }
                }
                // Reached only on the local path; the ORB supplies the servant if it implements
                // AdminSchema.
                final ServantObject so = this._servant_preinvoke("getTables", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // No servant is available now; the loop retries and may take the remote path.
                if (so == null) {
                    continue;
                }
                try {
                    // Both arguments are copied in one call, so an object reached from both comes
                    // out as a single shared copy, as one marshalled request would deliver it.
                    final java.lang.Object[] copies = Util.copyObjects(new java.lang.Object[] { param0, param1 }, this._orb());
                    final ConnectionData param2 = (ConnectionData)copies[0];
                    final TableType param3 = (TableType)copies[1];
                    // The servant works on the copies, and its Result is copied before reaching
                    // the caller.
                    return (Result)Util.copyObject(((AdminSchema)so.servant).getTables(param2, param3), this._orb());
                }
                catch (final Throwable t) {
                    // The thrown value is copied before the type checks.
                    final java.lang.Object t2 = Util.copyObject(t, this._orb());
                    if (t2 instanceof ReposException) {
                        throw (ReposException)t2;
                    }
                    if (t2 instanceof AccessException) {
                        throw (AccessException)t2;
                    }
                    // Everything undeclared is converted by Util.wrapException.
                    throw Util.wrapException((Throwable)t2);
                }
                finally {
                    // Releases the servant whether the call returned or threw.
                    this._servant_postinvoke(so);
                }
            }
        }
        catch (final Throwable undeclared$) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Same shape as getTables, with a third declared exception, DataAccessException, recognised on
     * both paths.
     */
    @Override
    public Result getTablesWithPrimaryAndUniqueKeyColumns(final ConnectionData param0, final TableType param1)
        throws ReposException, AccessException, DataAccessException
    {
        try {
            while (true) {
                // As in getTables, every exit from this block is return, throw or continue, so the
                // local code below runs only when colocated.
                if (!Util.isLocal(this)) {
                    try {
                        InputStream input = null;
                        try {
                            // Request for "getTablesWithPrimaryAndUniqueKeyColumns", then the
                            // ConnectionData and the TableType in that order.
                            final OutputStream output = (OutputStream)_request("getTablesWithPrimaryAndUniqueKeyColumns", true);
                            output.write_value((Serializable) param0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            output.write_value((Serializable) param1, (class$com$delos$cmx$server$datalayer$TableType != null) ? class$com$delos$cmx$server$datalayer$TableType : (class$com$delos$cmx$server$datalayer$TableType = class$("com.torsanor.cmx.server.datalayer.TableType")));
                            input = (InputStream)_invoke(output);
                            // The reply body is one Result value.
                            final java.lang.Object output2 = input.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return (Result)output2;
                        }
                        catch (final ApplicationException ex) {
                            input = (InputStream)ex.getInputStream();
                            final String id = input.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException)input.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)input.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            // DataAccessEx ID selects DataAccessException; the three IDs differ,
                            // so the order of these checks does not change which one matches.
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException)input.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            // An ID outside the three declared ones ends in UnexpectedException.
                            throw new UnexpectedException(id);
                        }
                        catch (final RemarshalException ex2) {
                            // retry the request
                            continue;
                        }
                        finally {
                            // Releases the reply of this attempt before retry or exit.
                            this._releaseReply(input);
                        }
                    }
                    catch (final SystemException ex3) {
                        throw Util.mapSystemException(ex3);
                    }
                }
                // Local path; null means retry.
                final ServantObject so = this._servant_preinvoke("getTablesWithPrimaryAndUniqueKeyColumns", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (so == null) {
                    continue;
                }
                try {
                    // One copyObjects call keeps any object shared between the two arguments
                    // shared in the copies.
                    final java.lang.Object[] copies = Util.copyObjects(new java.lang.Object[] { param0, param1 }, this._orb());
                    final ConnectionData param2 = (ConnectionData)copies[0];
                    final TableType param3 = (TableType)copies[1];
                    // Calls the servant on the copies and copies the Result it returns.
                    return (Result)Util.copyObject(((AdminSchema)so.servant).getTablesWithPrimaryAndUniqueKeyColumns(param2, param3), this._orb());
                }
                catch (final Throwable t) {
                    final java.lang.Object t2 = Util.copyObject(t, this._orb());
                    // The instanceof tests run in this order and the first match wins, so a
                    // throwable matching more than one declared type is thrown under the first.
                    if (t2 instanceof ReposException) {
                        throw (ReposException)t2;
                    }
                    if (t2 instanceof AccessException) {
                        throw (AccessException)t2;
                    }
                    // DataAccessException is declared here, so it is rethrown as is rather than
                    // wrapped.
                    if (t2 instanceof DataAccessException) {
                        throw (DataAccessException)t2;
                    }
                    // Throwables matching none of the three declared types go through
                    // Util.wrapException.
                    throw Util.wrapException((Throwable)t2);
                }
                finally {
                    this._servant_postinvoke(so);
                }
            }
        }
        catch (final Throwable undeclared$) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Sends a ConnectionData and a name String and returns the server's Result; on the local path
     * only the ConnectionData is copied.
     */
    @Override
    public Result getTableByName(final ConnectionData param0, final String param1)
        throws ReposException, AccessException
    {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    try {
                        InputStream input = null;
                        try {
                            // Request for "getTableByName".
                            final OutputStream output = (OutputStream)_request("getTableByName", true);
                            output.write_value((Serializable) param0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The name is written as a value with the String Class, after the
                            // ConnectionData.
                            output.write_value((Serializable) param1, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            input = (InputStream)_invoke(output);
                            final java.lang.Object output2 = input.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return (Result)output2;
                        }
                        catch (final ApplicationException ex) {
                            // Error reply: the ID at its head picks the exception type.
                            input = (InputStream)ex.getInputStream();
                            final String id = input.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException)input.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)input.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            throw new UnexpectedException(id);
                        }
                        catch (final RemarshalException ex2) {
                            // retry the request
                            continue;
                        }
                        finally {
                            // Released on every outcome of the attempt.
                            this._releaseReply(input);
                        }
                    }
                    catch (final SystemException ex3) {
                        throw Util.mapSystemException(ex3);
                    }
                }
                // Asks for the colocated servant; null restarts the loop.
                final ServantObject so = this._servant_preinvoke("getTableByName", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (so == null) {
                    continue;
                }
                try {
                    // Copies the ConnectionData; param1, a String, is passed as is since it cannot
                    // be altered.
                    final ConnectionData param2 = (ConnectionData)Util.copyObject(param0, this._orb());
                    // Calls the servant and copies its Result before returning it.
                    return (Result)Util.copyObject(((AdminSchema)so.servant).getTableByName(param2, param1), this._orb());
                }
                catch (final Throwable t) {
                    // Copies the throwable, then rethrows it as ReposException, AccessException or
                    // the Util.wrapException form.
                    final java.lang.Object t2 = Util.copyObject(t, this._orb());
                    if (t2 instanceof ReposException) {
                        throw (ReposException)t2;
                    }
                    if (t2 instanceof AccessException) {
                        throw (AccessException)t2;
                    }
                    throw Util.wrapException((Throwable)t2);
                }
                finally {
                    // Pairs with _servant_preinvoke.
                    this._servant_postinvoke(so);
                }
            }
        }
        catch (final Throwable undeclared$) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and two name Strings. Here the SystemException handler and the
     * finally sit on the outer try, so the reply is released once after the normal path, the error
     * path and the resend alike.
     */
    @Override
    public Result areTableNamesUsed(ConnectionData data, String tableName, String otherTableName) throws ReposException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    // Declared outside both tries so the outer finally can release it.
                    InputStream in = null;
                    try {
                        try {
                            // Request for "areTableNamesUsed".
                            OutputStream out = (OutputStream) this._request("areTableNamesUsed", true);
                            // The ternary tests for null first but fills and reads the same cache
                            // as the other methods.
                            out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            // tableName needs no cast, since String is already Serializable.
                            out.write_value(tableName, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            // otherTableName follows tableName; swapping the two writes would swap
                            // the names the server sees.
                            out.write_value(otherTableName, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            in = (InputStream) this._invoke(out);
                            // Result read from the reply.
                            return (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);
                        } catch (ApplicationException applicationException) {
                            in = (InputStream) applicationException.getInputStream();

                            // Repository ID heading the error reply.
                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            }

                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            }

                            // IDs other than ReposEx and AccessEx end in UnexpectedException.
                            throw new UnexpectedException(id);
                        } catch (RemarshalException remarshalException) {
                            // Resend: the outer finally releases the reply before the next
                            // attempt.
                            continue;
                        }
                    } catch (SystemException systemException) {
                        // A SystemException from sending, receiving or decoding becomes an RMI
                        // exception.
                        throw Util.mapSystemException(systemException);
                    } finally {
                        this._releaseReply(in);
                    }
                } else {
                    // Local path: the servant must implement AdminSchema.
                    ServantObject servantObject = this._servant_preinvoke("areTableNamesUsed", class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema);
                    if (servantObject == null) {
                        continue;
                    }

                    try {
                        // Copies only the ConnectionData; both Strings reach the servant
                        // unchanged.
                        ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, this._orb());

                        // Calls the servant and copies the Result.
                        return (Result) Util.copyObject(((AdminSchema) servantObject.servant).areTableNamesUsed(dataCopy, tableName, otherTableName), this._orb());
                    } catch (Throwable thrown) {
                        // Copied throwable, checked against the declared types below.
                        Object exception = Util.copyObject(thrown, this._orb());
                        if (exception instanceof ReposException) {
                            throw (ReposException) exception;
                        }

                        if (exception instanceof AccessException) {
                            throw (AccessException) exception;
                        }

                        // Undeclared throwables go through Util.wrapException.
                        throw Util.wrapException((Throwable) exception);
                    } finally {
                        // Releases the servant.
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a ReposTable, both as values; on the local path they are copied
     * together in one copyObjects call.
     */
    @Override
    public Result loadTableWithRelatedPackages(ConnectionData data, ReposTable table) throws ReposException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // Request for "loadTableWithRelatedPackages".
                            OutputStream out = (OutputStream) this._request("loadTableWithRelatedPackages", true);
                            out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            // The ReposTable is marshalled as a value with its Class, after the
                            // ConnectionData.
                            out.write_value((Serializable) table, class$com$delos$cmx$server$datalayer$repository$table$ReposTable == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")) : class$com$delos$cmx$server$datalayer$repository$table$ReposTable);
                            in = (InputStream) this._invoke(out);
                            // Result read back.
                            return (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);
                        } catch (ApplicationException applicationException) {
                            in = (InputStream) applicationException.getInputStream();

                            // The error reply's ID chooses the exception class.
                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            }

                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            }

                            // An unknown ID becomes UnexpectedException.
                            throw new UnexpectedException(id);
                        } catch (RemarshalException remarshalException) {
                            // Resend on the next pass.
                            continue;
                        }
                    } catch (SystemException systemException) {
                        throw Util.mapSystemException(systemException);
                    } finally {
                        this._releaseReply(in);
                    }
                } else {
                    // Colocated path.
                    ServantObject servantObject = this._servant_preinvoke("loadTableWithRelatedPackages", class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema);
                    if (servantObject == null) {
                        continue;
                    }

                    try {
                        // Copying the two together keeps any object they both reach as one shared
                        // copy.
                        Object[] arguments = Util.copyObjects(new Object[]{data, table}, this._orb());
                        ConnectionData dataCopy = (ConnectionData) arguments[0];
                        // Unpacked in the same order they were packed.
                        ReposTable tableCopy = (ReposTable) arguments[1];

                        // The servant works on copies, and the Result it returns is copied.
                        return (Result) Util.copyObject(((AdminSchema) servantObject.servant).loadTableWithRelatedPackages(dataCopy, tableCopy), this._orb());
                    } catch (Throwable thrown) {
                        // The throwable is copied, then rethrown if declared or wrapped otherwise.
                        Object exception = Util.copyObject(thrown, this._orb());
                        if (exception instanceof ReposException) {
                            throw (ReposException) exception;
                        }

                        if (exception instanceof AccessException) {
                            throw (AccessException) exception;
                        }

                        throw Util.wrapException((Throwable) exception);
                    } finally {
                        // Always paired with the preinvoke above.
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a table ID String and returns the server's Result.
     */
    @Override
    public Result getTableWithColumnsById(ConnectionData data, String tableId) throws ReposException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // Request for "getTableWithColumnsById".
                            OutputStream out = (OutputStream) this._request("getTableWithColumnsById", true);
                            out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            // The ID travels as a String value after the ConnectionData.
                            out.write_value(tableId, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            in = (InputStream) this._invoke(out);
                            return (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);
                        } catch (ApplicationException applicationException) {
                            in = (InputStream) applicationException.getInputStream();

                            // Error reply: the ID selects ReposException, AccessException or
                            // UnexpectedException.
                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            }

                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            }

                            throw new UnexpectedException(id);
                        } catch (RemarshalException remarshalException) {
                            // Resend requested; loop again.
                            continue;
                        }
                    } catch (SystemException systemException) {
                        throw Util.mapSystemException(systemException);
                    } finally {
                        // Reply released per attempt.
                        this._releaseReply(in);
                    }
                } else {
                    // Local servant lookup; null retries.
                    ServantObject servantObject = this._servant_preinvoke("getTableWithColumnsById", class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema);
                    if (servantObject == null) {
                        continue;
                    }

                    try {
                        // Copies the ConnectionData; tableId is a String and passes as is.
                        ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, this._orb());

                        // Calls the servant and returns a copy of its Result.
                        return (Result) Util.copyObject(((AdminSchema) servantObject.servant).getTableWithColumnsById(dataCopy, tableId), this._orb());
                    } catch (Throwable thrown) {
                        // Copied throwable, rethrown as a declared type or wrapped.
                        Object exception = Util.copyObject(thrown, this._orb());
                        if (exception instanceof ReposException) {
                            throw (ReposException) exception;
                        }

                        if (exception instanceof AccessException) {
                            throw (AccessException) exception;
                        }

                        throw Util.wrapException((Throwable) exception);
                    } finally {
                        // Releases the servant.
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same protocol as the methods above, but tests Util.isLocal positively and handles the
     * colocated servant first. On that path the parameters themselves are overwritten with their
     * copies before the servant call.
     */
    public Result deleteTable(ConnectionData data,
            ReposTable table) throws ReposException, AccessException {
        // Checked exceptions the signature does not declare (e.g. remote ones) are rethrown unchanged.
        try {
            // Each iteration is one attempt; continue starts the next.
            while (true) {
                // Declared per attempt, so each attempt's finally releases only its own reply.
                InputStream is = null;

                // Colocated target: call the servant directly.
                if (Util.isLocal(this)) {

                    // Asks for the servant for "deleteTable", requiring it to implement
                    // AdminSchema.
                    ServantObject so =
                            _servant_preinvoke("deleteTable",
                                    class$com$delos$cmx$server$admin$physical$AdminSchema != null
                                    ? class$com$delos$cmx$server$admin$physical$AdminSchema
                                    : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                    // No servant available now; the next pass checks locality again.
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Array handed to Util.copyObjects; index 0 holds data and index 1 holds
                        // table.
                        Object arg[] = new Object[2];

                        arg[0] = data;
                        arg[1] = table;

                        // The two arguments are copied as one graph, so any object both reach
                        // stays shared in the copies.
                        arg = Util.copyObjects(arg, _orb());
                        // data now refers to its copy; the caller's object is not used again in
                        // this call.
                        data = (ConnectionData) arg[0];
                        // table likewise refers to its copy from here on.
                        table = (ReposTable) arg[1];

                        // The servant runs on the copied arguments.
                        Result value =
                                ((AdminSchema) so.servant).deleteTable(data,
                                        table);

                        // The returned Result is copied before it reaches the caller.
                        return (Result) Util.copyObject(value, _orb());
                    } catch (Throwable ex) {
                        // The thrown value is copied before its type is tested.
                        Throwable ex_copy = (Throwable) Util.copyObject(ex, _orb());

                        if (ex_copy instanceof ReposException) {
                            throw (ReposException) ex_copy;
                        }
                        // AccessException is the second declared type; anything else is wrapped.
                        if (ex_copy instanceof AccessException) {
                            throw (AccessException) ex_copy;
                        } else {
                            // Undeclared throwables are converted by Util.wrapException.
                            throw Util.wrapException(ex_copy);
                        }
                    } finally {
                        // Releases the servant on every outcome.
                        _servant_postinvoke(so);
                    }
                } else {
                    // Remote path.
                    try {
                        // Two-way request for "deleteTable".
                        OutputStream os = (OutputStream) _request("deleteTable",
                                true);

                        os.write_value((java.io.Serializable) data,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                        ? class$com$delos$cmx$server$datalayer$ConnectionData
                                        : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The ReposTable follows the ConnectionData as a value with its Class.
                        os.write_value((java.io.Serializable) table,
                                class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null
                                        ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable
                                        : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        is = (InputStream) _invoke(os);
                        Result value = null;

                        // Reads the Result from the reply.
                        value =
                                (Result) is.read_value(class$com$delos$cmx$server$admin$Result != null
                                        ? class$com$delos$cmx$server$admin$Result
                                        : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));

                        return value;
                    } catch (ApplicationException ex) {
                        is = (InputStream) ex.getInputStream();
                        // The error reply starts with the repository ID of the thrown exception.
                        String id = is.read_string();

                        // ReposEx ID: read and throw a ReposException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            throw (ReposException) is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                    : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        // AccessEx ID: read and throw an AccessException; any other ID gives
                        // UnexpectedException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {

                            throw (AccessException) is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                    : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        } else {
                            throw new UnexpectedException(id);
                        }
                    } catch (RemarshalException ex) {
                        // The ORB asked for the request to be sent again.
                        continue;
                    } catch (SystemException ex) {
                        // Failures in _request, _invoke or reading the Result become RMI
                        // exceptions.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Releases this attempt's reply, which is null if none arrived.
                        _releaseReply(is);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Passes on every caught throwable unchanged.
            throw rethrow$(thrown);
        }
    }

    /**
     * Sends a ConnectionData and a ReposColumn; its checks test AccessException before
     * ReposException on both paths, matching the order of its throws clause.
     */
    public Result canDeleteColumn(ConnectionData data,
            ReposColumn column) throws AccessException, ReposException {
        // Checked exceptions the signature does not declare (e.g. remote ones) are rethrown unchanged.
        try {
            while (true) {
                InputStream is = null;

                // Colocated target: local call first.
                if (Util.isLocal(this)) {

                    // Servant lookup for "canDeleteColumn".
                    ServantObject so =
                            _servant_preinvoke("canDeleteColumn",
                                    class$com$delos$cmx$server$admin$physical$AdminSchema != null
                                    ? class$com$delos$cmx$server$admin$physical$AdminSchema
                                    : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                    // Null servant: retry the whole attempt.
                    if (so == null) {
                        continue;
                    }
                    try {
                        Object arg[] = new Object[2];

                        arg[0] = data;
                        arg[1] = column;

                        // Both arguments copied together as one graph.
                        arg = Util.copyObjects(arg, _orb());
                        data = (ConnectionData) arg[0];
                        // column now refers to the copy of the ReposColumn.
                        column = (ReposColumn) arg[1];

                        // The servant works on the copies.
                        Result value =
                                ((AdminSchema) so.servant).canDeleteColumn(data,
                                        column);

                        // The Result is copied before return.
                        return (Result) Util.copyObject(value, _orb());
                    } catch (Throwable ex) {
                        Throwable ex_copy = (Throwable) Util.copyObject(ex, _orb());

                        // AccessException is tested first here.
                        if (ex_copy instanceof AccessException) {
                            throw (AccessException) ex_copy;
                        }
                        // ReposException next, otherwise Util.wrapException.
                        if (ex_copy instanceof ReposException) {
                            throw (ReposException) ex_copy;
                        } else {
                            throw Util.wrapException(ex_copy);
                        }
                    } finally {
                        // Releases the servant.
                        _servant_postinvoke(so);
                    }
                } else {
                    try {
                        // Remote request for "canDeleteColumn".
                        OutputStream os = (OutputStream) _request("canDeleteColumn",
                                true);

                        os.write_value((java.io.Serializable) data,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                        ? class$com$delos$cmx$server$datalayer$ConnectionData
                                        : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The ReposColumn is marshalled as a value with its Class.
                        os.write_value((java.io.Serializable) column,
                                class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null
                                        ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn
                                        : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                        is = (InputStream) _invoke(os);
                        Result value = null;

                        // The reply body is a Result.
                        value =
                                (Result) is.read_value(class$com$delos$cmx$server$admin$Result != null
                                        ? class$com$delos$cmx$server$admin$Result
                                        : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));

                        return value;
                    } catch (ApplicationException ex) {
                        is = (InputStream) ex.getInputStream();
                        String id = is.read_string();

                        // AccessEx checked first, mirroring the local path.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {

                            throw (AccessException) is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                    : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // ReposEx next; any other ID becomes UnexpectedException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            throw (ReposException) is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                    : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        } else {
                            throw new UnexpectedException(id);
                        }
                    } catch (RemarshalException ex) {
                        // The ORB asked for the request to be sent again.
                        continue;
                    } catch (SystemException ex) {
                        // CORBA system exceptions from the exchange are mapped to RMI exceptions.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Releases the reply.
                        _releaseReply(is);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same structure as deleteTable for the operation "commitTable", sending a ConnectionData and
     * a ReposTable.
     */
    public Result commitTable(ConnectionData data,
            ReposTable table) throws ReposException, AccessException {
        // Checked exceptions the signature does not declare (e.g. remote ones) are rethrown unchanged.
        try {
            while (true) {
                // Reply stream of this attempt, released in its finally.
                InputStream is = null;

                // Colocated target: servant path first.
                if (Util.isLocal(this)) {

                    // Servant lookup for "commitTable".
                    ServantObject so =
                            _servant_preinvoke("commitTable",
                                    class$com$delos$cmx$server$admin$physical$AdminSchema != null
                                    ? class$com$delos$cmx$server$admin$physical$AdminSchema
                                    : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                    // A null servant sends the loop round again.
                    if (so == null) {
                        continue;
                    }
                    try {
                        Object arg[] = new Object[2];

                        arg[0] = data;
                        arg[1] = table;

                        // Copies both arguments in one call.
                        arg = Util.copyObjects(arg, _orb());
                        data = (ConnectionData) arg[0];
                        // table now refers to the copied ReposTable.
                        table = (ReposTable) arg[1];

                        // The servant receives only copies.
                        Result value =
                                ((AdminSchema) so.servant).commitTable(data,
                                        table);

                        // Returns a copy of the servant's Result.
                        return (Result) Util.copyObject(value, _orb());
                    } catch (Throwable ex) {
                        // Copy of the thrown value, tested against ReposException then
                        // AccessException.
                        Throwable ex_copy = (Throwable) Util.copyObject(ex, _orb());

                        if (ex_copy instanceof ReposException) {
                            throw (ReposException) ex_copy;
                        }
                        if (ex_copy instanceof AccessException) {
                            throw (AccessException) ex_copy;
                        } else {
                            // Other throwables are wrapped.
                            throw Util.wrapException(ex_copy);
                        }
                    } finally {
                        // Pairs with _servant_preinvoke.
                        _servant_postinvoke(so);
                    }
                } else {
                    try {
                        // Two-way request for "commitTable".
                        OutputStream os = (OutputStream) _request("commitTable",
                                true);

                        os.write_value((java.io.Serializable) data,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                        ? class$com$delos$cmx$server$datalayer$ConnectionData
                                        : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // ReposTable after ConnectionData, as the server reads them.
                        os.write_value((java.io.Serializable) table,
                                class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null
                                        ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable
                                        : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        is = (InputStream) _invoke(os);
                        Result value = null;

                        // Result read from the reply.
                        value =
                                (Result) is.read_value(class$com$delos$cmx$server$admin$Result != null
                                        ? class$com$delos$cmx$server$admin$Result
                                        : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));

                        return value;
                    } catch (ApplicationException ex) {
                        is = (InputStream) ex.getInputStream();
                        // Repository ID at the head of the error reply.
                        String id = is.read_string();

                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            throw (ReposException) is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                    : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {

                            throw (AccessException) is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                    : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        } else {
                            // Unknown IDs become UnexpectedException.
                            throw new UnexpectedException(id);
                        }
                    } catch (RemarshalException ex) {
                        // The ORB asked for the request to be sent again.
                        continue;
                    } catch (SystemException ex) {
                        // System exceptions mapped to RMI exceptions.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Releases the reply.
                        _releaseReply(is);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Sends a ConnectionData and a ReposColumn. Instead of a loop it retries by calling itself, so
     * each resend or missing servant adds a stack frame and repeats the locality check from the
     * start.
     */
    public Result doesColumnHaveNullValues(ConnectionData cd, ReposColumn reposColumn) throws AccessException, ReposException {
        // remote exceptions are not declared by the interface, so they are thrown unchecked
        try {
            // Remote path when not colocated.
            if (!Util.isLocal(this)) {

                // Null until _invoke or the error reply supplies a stream.
                InputStream _in = null;
                // The outer try carries the SystemException handler and the finally, so decoding
                // an error reply is covered too.
                try {
                    try {
                        // Request for "doesColumnHaveNullValues".
                        OutputStream _out = (OutputStream) _request("doesColumnHaveNullValues", true);
                        _out.write_value((Serializable) cd, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData));
                        // The ReposColumn goes second, as a value with its Class.
                        _out.write_value((Serializable) reposColumn, (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")) : class$com$delos$cmx$server$datalayer$repository$table$ReposColumn));
                        _in = (InputStream) _invoke(_out);
                        // Reads the Result value.
                        return (Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
                    } catch (ApplicationException _exception) {
                        _in = (InputStream) _exception.getInputStream();
                        String _id = _in.read_string();
                        // AccessEx is tested first.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            // ReposEx next; unknown IDs give UnexpectedException.
                            throw (ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _exception) {
                        // Resend by recursion; this attempt's reply is released by the finally
                        // only after the nested call returns or throws.
                        return doesColumnHaveNullValues(cd, reposColumn);
                    }
                } catch (SystemException _exception) {
                    // Maps CORBA system exceptions.
                    throw Util.mapSystemException(_exception);
                } finally {
                    // Releases the reply.
                    _releaseReply(_in);
                }
            } else {
                // Local servant lookup.
                ServantObject _so = _servant_preinvoke("doesColumnHaveNullValues", (class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema));
                if (_so == null) {
                    // No servant: recurse, which may take the remote path.
                    return doesColumnHaveNullValues(cd, reposColumn);
                }
                try {
                    Object _arguments[] = new Object[2];
                    _arguments[0] = cd;
                    _arguments[1] = reposColumn;
                    // Copies both arguments together.
                    Object _arguments_copy[] = Util.copyObjects(_arguments, _orb());
                    // cd is overwritten with its copy.
                    cd = (ConnectionData) _arguments_copy[0];
                    // reposColumn is overwritten with its copy.
                    reposColumn = (ReposColumn) _arguments_copy[1];
                    // The servant runs on the copies.
                    Result _result = ((AdminSchema) _so.servant).doesColumnHaveNullValues(cd, reposColumn);
                    // The Result is copied before return.
                    return (Result) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // Copied throwable, tested AccessException first, then ReposException.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof AccessException) {
                        throw (AccessException) exCopy;
                    } else if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    // Undeclared throwables are wrapped.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends only a ConnectionData and returns a raw List rather than a Result; like
     * doesColumnHaveNullValues, it retries by calling itself.
     */
    public List getColumnsWithLookupRowids(ConnectionData cd) throws AccessException, ReposException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        // Request for "getColumnsWithLookupRowids".
                        OutputStream _out = (OutputStream) _request("getColumnsWithLookupRowids", true);
                        _out.write_value((Serializable) cd, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData));
                        _in = (InputStream) _invoke(_out);
                        // List is an interface, so the reply is read as an abstract interface,
                        // which can carry either a value or an object reference; the caller gets
                        // whatever List the server sent.
                        return (List) _in.read_abstract_interface((class$java$util$List == null ? (class$java$util$List = class$("java.util.List")) : class$java$util$List));
                    } catch (ApplicationException _exception) {
                        _in = (InputStream) _exception.getInputStream();
                        // Error reply ID.
                        String _id = _in.read_string();
                        // AccessEx first, then ReposEx, otherwise UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _exception) {
                        // Resend by recursion.
                        return getColumnsWithLookupRowids(cd);
                    }
                } catch (SystemException _exception) {
                    throw Util.mapSystemException(_exception);
                } finally {
                    // Released after the normal path, the error path or the nested retry.
                    _releaseReply(_in);
                }
            } else {
                // Local servant lookup.
                ServantObject _so = _servant_preinvoke("getColumnsWithLookupRowids", (class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema));
                if (_so == null) {
                    // No servant: recurse.
                    return getColumnsWithLookupRowids(cd);
                }
                try {
                    // cd now refers to the copy.
                    cd = (ConnectionData) Util.copyObject(cd, _orb());
                    List _result = ((AdminSchema) _so.servant).getColumnsWithLookupRowids(cd);
                    // The returned List is copied along with the objects it holds.
                    return (List) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // Copied throwable, rethrown if declared, wrapped otherwise.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof AccessException) {
                        throw (AccessException) exCopy;
                    } else if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a ReposTable and retries by recursion; here ReposException is
     * tested before AccessException.
     */
    public Result getTableRelationships(ConnectionData cd, ReposTable reposTable) throws ReposException, AccessException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        // Request for "getTableRelationships".
                        OutputStream _out = (OutputStream) _request("getTableRelationships", true);
                        _out.write_value((Serializable) cd, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData));
                        // ReposTable as the second value.
                        _out.write_value((Serializable) reposTable, (class$com$delos$cmx$server$datalayer$repository$table$ReposTable == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")) : class$com$delos$cmx$server$datalayer$repository$table$ReposTable));
                        _in = (InputStream) _invoke(_out);
                        // Result read back.
                        return (Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
                    } catch (ApplicationException _exception) {
                        _in = (InputStream) _exception.getInputStream();
                        String _id = _in.read_string();
                        // ReposEx first, AccessEx second.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException));
                        } else {
                            // Other IDs become UnexpectedException.
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _exception) {
                        // Resend by calling itself.
                        return getTableRelationships(cd, reposTable);
                    }
                } catch (SystemException _exception) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_exception);
                } finally {
                    // Releases the reply.
                    _releaseReply(_in);
                }
            } else {
                // Local servant lookup.
                ServantObject _so = _servant_preinvoke("getTableRelationships", (class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema));
                if (_so == null) {
                    // No servant: recurse.
                    return getTableRelationships(cd, reposTable);
                }
                try {
                    Object _arguments[] = new Object[2];
                    _arguments[0] = cd;
                    _arguments[1] = reposTable;
                    // Copies both arguments together.
                    Object _arguments_copy[] = Util.copyObjects(_arguments, _orb());
                    cd = (ConnectionData) _arguments_copy[0];
                    // reposTable now refers to its copy.
                    reposTable = (ReposTable) _arguments_copy[1];
                    // The servant works on the copies.
                    Result _result = ((AdminSchema) _so.servant).getTableRelationships(cd, reposTable);
                    // Copy of the Result returned.
                    return (Result) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // Copied throwable, tested ReposException first.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    } else if (exCopy instanceof AccessException) {
                        throw (AccessException) exCopy;
                    }
                    // Wrapped when undeclared.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a ReposTable and returns a Result. A single try carries the
     * ApplicationException, SystemException and RemarshalException handlers, and a resend is done
     * by recursion.
     */
    public com.torsanor.cmx.server.admin.Result doesTableHaveData(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable reposTable) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        try {
            // Remote path.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // Request for "doesTableHaveData".
                    OutputStream out = (OutputStream) _request("doesTableHaveData", true);
                    out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // ReposTable follows ConnectionData.
                    out.write_value((Serializable) reposTable, class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                    in = (InputStream) _invoke(out);
                    // Result read back.
                    return (com.torsanor.cmx.server.admin.Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException ex) {
                    // Own try because the sibling SystemException handler does not cover code
                    // inside this catch block.
                    try {
                        in = (InputStream) ex.getInputStream();
                        // ID heading the error reply.
                        String _id = in.read_string();
                        // ReposEx, then AccessEx, otherwise UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException sysEx) {
                        // Maps a system failure met while decoding.
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (SystemException ex) {
                    // Maps failures from _request, _invoke or reading the Result.
                    throw Util.mapSystemException(ex);
                } catch (RemarshalException ex) {
                    // Resend by recursion; this attempt's finally runs after the nested call.
                    return doesTableHaveData(connectionData, reposTable);
                } finally {
                    // Releases the reply.
                    _releaseReply(in);
                }
            } else {
                // Local servant lookup.
                ServantObject so = _servant_preinvoke("doesTableHaveData", class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // No servant: recurse, possibly onto the remote path.
                if (so == null) return doesTableHaveData(connectionData, reposTable);
                else try {
                    // Both arguments copied in one call.
                    Object[] objCopies = Util.copyObjects(new Object[] { connectionData, reposTable }, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData connectionDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) objCopies[0];
                    com.torsanor.cmx.server.datalayer.repository.table.ReposTable reposTableCopy = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) objCopies[1];
                    // The servant works on the copies.
                    com.torsanor.cmx.server.admin.Result $result = ((AdminSchema) so.servant).doesTableHaveData(connectionDataCopy, reposTableCopy);
                    // The Result is replaced by its copy before return.
                    $result = (com.torsanor.cmx.server.admin.Result) Util.copyObject($result, _orb());
                    return $result;
                } catch (Throwable ex) {
                    // The caught throwable is replaced by its copy before the type tests.
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    // ReposException, then AccessException, otherwise Util.wrapException.
                    if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
                    else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
                    else throw Util.wrapException(ex);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // passes on checked exceptions the interface does not declare
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same structure as doesTableHaveData, sending a ConnectionData and a ReposKeyConstraint for
     * "commitForeignKeyConstraint".
     */
    public com.torsanor.cmx.server.admin.Result commitForeignKeyConstraint(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint reposKeyConstraint) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // Two-way request for "commitForeignKeyConstraint".
                    OutputStream out = (OutputStream) _request("commitForeignKeyConstraint", true);
                    out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // The ReposKeyConstraint travels as a value with its Class.
                    out.write_value((Serializable) reposKeyConstraint, class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint")));
                    in = (InputStream) _invoke(out);
                    // Result read back.
                    return (com.torsanor.cmx.server.admin.Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException ex) {
                    // Separate try for decoding the error reply.
                    try {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        // ReposEx, then AccessEx, otherwise UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException sysEx) {
                        // Maps a system failure during decoding.
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (SystemException ex) {
                    // Maps a system failure in the exchange.
                    throw Util.mapSystemException(ex);
                } catch (RemarshalException ex) {
                    // Resend by recursion.
                    return commitForeignKeyConstraint(connectionData, reposKeyConstraint);
                } finally {
                    // Releases the reply.
                    _releaseReply(in);
                }
            } else {
                // Local servant lookup.
                ServantObject so = _servant_preinvoke("commitForeignKeyConstraint", class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // No servant: recurse.
                if (so == null) return commitForeignKeyConstraint(connectionData, reposKeyConstraint);
                else try {
                    // Both arguments copied together.
                    Object[] objCopies = Util.copyObjects(new Object[] { connectionData, reposKeyConstraint }, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData connectionDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) objCopies[0];
                    com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint reposKeyConstraintCopy = (com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint) objCopies[1];
                    // The servant gets the copied constraint.
                    com.torsanor.cmx.server.admin.Result $result = ((AdminSchema) so.servant).commitForeignKeyConstraint(connectionDataCopy, reposKeyConstraintCopy);
                    // The Result is replaced by its copy.
                    $result = (com.torsanor.cmx.server.admin.Result) Util.copyObject($result, _orb());
                    return $result;
                } catch (Throwable ex) {
                    // The throwable is replaced by its copy.
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    // Declared types rethrown, others wrapped.
                    if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
                    else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
                    else throw Util.wrapException(ex);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // passes on checked exceptions the interface does not declare
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same structure as commitForeignKeyConstraint for the operation "deleteForeignKeyConstraint".
     */
    public com.torsanor.cmx.server.admin.Result deleteForeignKeyConstraint(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint reposKeyConstraint) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // Two-way request for "deleteForeignKeyConstraint".
                    OutputStream out = (OutputStream) _request("deleteForeignKeyConstraint", true);
                    out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // ReposKeyConstraint after ConnectionData.
                    out.write_value((Serializable) reposKeyConstraint, class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint")));
                    in = (InputStream) _invoke(out);
                    // Result read back.
                    return (com.torsanor.cmx.server.admin.Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException ex) {
                    // Own try for decoding the error reply.
                    try {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        // ReposEx, then AccessEx, otherwise UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException sysEx) {
                        // Maps a failure during decoding.
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (SystemException ex) {
                    // Maps a failure in the exchange.
                    throw Util.mapSystemException(ex);
                } catch (RemarshalException ex) {
                    // Resend by recursion.
                    return deleteForeignKeyConstraint(connectionData, reposKeyConstraint);
                } finally {
                    // Releases the reply.
                    _releaseReply(in);
                }
            } else {
                // Local servant lookup.
                ServantObject so = _servant_preinvoke("deleteForeignKeyConstraint", class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // No servant: recurse.
                if (so == null) return deleteForeignKeyConstraint(connectionData, reposKeyConstraint);
                else try {
                    // Both arguments copied together.
                    Object[] objCopies = Util.copyObjects(new Object[] { connectionData, reposKeyConstraint }, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData connectionDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) objCopies[0];
                    com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint reposKeyConstraintCopy = (com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint) objCopies[1];
                    // The servant works on the copies.
                    com.torsanor.cmx.server.admin.Result $result = ((AdminSchema) so.servant).deleteForeignKeyConstraint(connectionDataCopy, reposKeyConstraintCopy);
                    // The Result is copied.
                    $result = (com.torsanor.cmx.server.admin.Result) Util.copyObject($result, _orb());
                    return $result;
                } catch (Throwable ex) {
                    // The throwable is copied.
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    // Declared types rethrown, others wrapped.
                    if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
                    else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
                    else throw Util.wrapException(ex);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // passes on checked exceptions the interface does not declare
            throw rethrow$(undeclared$);
        }
    }

	// Methods : 
	public com.torsanor.cmx.server.admin.Result loadConstraintsIntoTable(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable table)
                    throws ReposException, AccessException    {
      // Outer wrapper: rethrow$ passes every throwable on unchanged.
      try
      {
       // Loop-based retry; each pass is one attempt.
       while (true)
       {
        // Remote when the stub's delegate reports the target is not colocated.
        if (!Util.isLocal(this))
        {
            // Reply stream, released by the outer finally.
            InputStream in = null;
            
            // Outer try carries the SystemException handler and the finally.
            try
            {
             try
             {
                // Request for "loadConstraintsIntoTable".
                OutputStream out = (OutputStream)_request("loadConstraintsIntoTable",true);
                 out.write_value((Serializable)connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                 // ReposTable after ConnectionData.
                 out.write_value((Serializable)table,(class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable"))); 

                in = (InputStream)_invoke(out);
                // Reads the Result from the reply.
                return (com.torsanor.cmx.server.admin.Result)
                    in.read_value(
                        (class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) );
             }
             catch (ApplicationException ex)
             {
                in = (InputStream) ex.getInputStream();

                // ID at the head of the error reply.
                String _id = in.read_string();
                // ReposEx selects ReposException.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                {
                      throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                } else
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                {
                      // AccessEx selects AccessException.
                      throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                } else
                {
                    // Any other ID gives UnexpectedException.
                    throw new UnexpectedException(_id);
                }
             }
             catch (RemarshalException ex)
             {
                // send the request again
                continue;
             }
            }
            catch(SystemException ex)
            {
                // Maps CORBA system exceptions, including those raised while decoding.
                throw Util.mapSystemException(ex);
            }
            finally
            {
                // Releases the reply, also before a resend.
                this._releaseReply(in);
            }
        }
        else
        {
            // Local servant lookup.
            ServantObject so = _servant_preinvoke("loadConstraintsIntoTable",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
            if (so == null)
            {
                // no local servant: try again
                continue;
            }

            try
            {
                Object args[] = {connectionData,table};
                // Both arguments copied together as one graph.
                Object copies[] = Util.copyObjects(args, _orb());


                com.torsanor.cmx.server.datalayer.ConnectionData connectionDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[0]; 
 
                // Copy of the ReposTable.
                com.torsanor.cmx.server.datalayer.repository.table.ReposTable tableCopy = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) copies[1]; 
 

                        // The servant works on the copies.
                        com.torsanor.cmx.server.admin.Result result = 
                        ((AdminSchema)so.servant).loadConstraintsIntoTable(connectionDataCopy,tableCopy);
                    // The Result is copied before return.
                    return (com.torsanor.cmx.server.admin.Result)Util.copyObject(result, _orb());
                
            }
            catch(Throwable ex)
            {
                // Copied throwable.
                Object exCopy = Util.copyObject(ex, _orb());
                // ReposException first, then AccessException.
                if (exCopy instanceof ReposException)
                    throw (ReposException)exCopy;
                if (exCopy instanceof AccessException)
                    throw (AccessException)exCopy;
                // Other throwables are wrapped.
                throw Util.wrapException((Throwable)exCopy);
            } finally
            {
                // Releases the servant.
                _servant_postinvoke(so);
            }
        }
       }
      }
      catch (Throwable undeclared$)
      {
          // Rethrows unchanged.
          throw rethrow$(undeclared$);
      }
    }


	/**
	 * Sends two ConnectionData values and returns a Result. It declares DataAccessException and
	 * AccessException but not ReposException, so a ReposEx error reply is not among the IDs it
	 * matches.
	 */
	public com.torsanor.cmx.server.admin.Result getDatabaseTables(com.torsanor.cmx.server.datalayer.ConnectionData firstData, com.torsanor.cmx.server.datalayer.ConnectionData secondData)
                    throws DataAccessException, AccessException    {
      try
      {
       // Loop-based retry.
       while (true)
       {
        // Remote path.
        if (!Util.isLocal(this))
        {
            InputStream in = null;
            
            try
            {
             try
             {
                // Request for "getDatabaseTables".
                OutputStream out = (OutputStream)_request("getDatabaseTables",true);
                 // firstData is written first.
                 out.write_value((Serializable)firstData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                 // secondData second, using the same cached ConnectionData Class; the server tells
                 // the two apart only by order.
                 out.write_value((Serializable)secondData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                in = (InputStream)_invoke(out);
                // Result read back.
                return (com.torsanor.cmx.server.admin.Result)
                    in.read_value(
                        (class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) );
             }
             catch (ApplicationException ex)
             {
                in = (InputStream) ex.getInputStream();

                // ID of the error reply.
                String _id = in.read_string();
                // DataAccessEx selects DataAccessException.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                {
                      throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                } else
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                {
                      // AccessEx selects AccessException.
                      throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                } else
                {
                    // Any other ID, ReposEx included, gives UnexpectedException.
                    throw new UnexpectedException(_id);
                }
             }
             catch (RemarshalException ex)
             {
                // send the request again
                continue;
             }
            }
            catch(SystemException ex)
            {
                // Maps system exceptions.
                throw Util.mapSystemException(ex);
            }
            finally
            {
                // Releases the reply.
                this._releaseReply(in);
            }
        }
        else
        {
            // Local servant lookup.
            ServantObject so = _servant_preinvoke("getDatabaseTables",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
            // No servant: loop again.
            if (so == null)
            {
                // no local servant: try again
                continue;
            }

            try
            {
                Object args[] = {firstData,secondData};
                // Both ConnectionData values copied together; if they are the same object, the
                // copies are also one object.
                Object copies[] = Util.copyObjects(args, _orb());


                // Copy of firstData.
                com.torsanor.cmx.server.datalayer.ConnectionData firstDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[0]; 
 
                // Copy of secondData.
                com.torsanor.cmx.server.datalayer.ConnectionData secondDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[1]; 
 

                        // The servant works on the copies.
                        com.torsanor.cmx.server.admin.Result result = 
                        ((AdminSchema)so.servant).getDatabaseTables(firstDataCopy,secondDataCopy);
                    // The Result is copied.
                    return (com.torsanor.cmx.server.admin.Result)Util.copyObject(result, _orb());
                
            }
            catch(Throwable ex)
            {
                // Copied throwable.
                Object exCopy = Util.copyObject(ex, _orb());
                // DataAccessException first, then AccessException.
                if (exCopy instanceof DataAccessException)
                    throw (DataAccessException)exCopy;
                if (exCopy instanceof AccessException)
                    throw (AccessException)exCopy;
                // Other throwables are wrapped.
                throw Util.wrapException((Throwable)exCopy);
            } finally
            {
                // Releases the servant.
                _servant_postinvoke(so);
            }
        }
       }
      }
      catch (Throwable undeclared$)
      {
          // Rethrows unchanged.
          throw rethrow$(undeclared$);
      }
    }


	/**
	 * Sends two ConnectionData values and a table name and returns a Result, declaring
	 * DataAccessException and AccessException.
	 */
	public com.torsanor.cmx.server.admin.Result getDatabaseTableColumns(com.torsanor.cmx.server.datalayer.ConnectionData firstData, com.torsanor.cmx.server.datalayer.ConnectionData secondData, java.lang.String tableName)
                    throws DataAccessException, AccessException    {
      try
      {
       // Loop-based retry.
       while (true)
       {
        if (!Util.isLocal(this))
        {
            InputStream in = null;
            
            try
            {
             try
             {
                // Request for "getDatabaseTableColumns".
                OutputStream out = (OutputStream)_request("getDatabaseTableColumns",true);
                 out.write_value((Serializable)firstData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                 // secondData after firstData; order is the only thing that distinguishes them.
                 out.write_value((Serializable)secondData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                 // The table name comes third, as a String value.
                 out.write_value((Serializable)tableName,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))); 
                in = (InputStream)_invoke(out);
                // Result read back.
                return (com.torsanor.cmx.server.admin.Result)
                    in.read_value(
                        (class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) );
             }
             catch (ApplicationException ex)
             {
                in = (InputStream) ex.getInputStream();

                // ID of the error reply.
                String _id = in.read_string();
                // DataAccessEx selects DataAccessException.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                {
                      throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                } else
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                {
                      // AccessEx selects AccessException.
                      throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                } else
                {
                    // Any other ID gives UnexpectedException.
                    throw new UnexpectedException(_id);
                }
             }
             catch (RemarshalException ex)
             {
                // send the request again
                continue;
             }
            }
            catch(SystemException ex)
            {
                // Maps system exceptions.
                throw Util.mapSystemException(ex);
            }
            finally
            {
                // Releases the reply.
                this._releaseReply(in);
            }
        }
        else
        {
            // Local servant lookup.
            ServantObject so = _servant_preinvoke("getDatabaseTableColumns",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
            // No servant: loop again.
            if (so == null)
            {
                // no local servant: try again
                continue;
            }

            try
            {
                // the String is immutable and passed on without a copy
                Object args[] = {firstData,secondData};
                // The two ConnectionData values are copied together; tableName stays out of the
                // array.
                Object copies[] = Util.copyObjects(args, _orb());


                // Copy of firstData.
                com.torsanor.cmx.server.datalayer.ConnectionData firstDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[0]; 
 
                // Copy of secondData.
                com.torsanor.cmx.server.datalayer.ConnectionData secondDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[1]; 
 

                        // The servant receives the two copies and the caller's String.
                        com.torsanor.cmx.server.admin.Result result = 
                        ((AdminSchema)so.servant).getDatabaseTableColumns(firstDataCopy,secondDataCopy,tableName);
                    // The Result is copied.
                    return (com.torsanor.cmx.server.admin.Result)Util.copyObject(result, _orb());
                
            }
            catch(Throwable ex)
            {
                // Copied throwable.
                Object exCopy = Util.copyObject(ex, _orb());
                // DataAccessException first, then AccessException.
                if (exCopy instanceof DataAccessException)
                    throw (DataAccessException)exCopy;
                if (exCopy instanceof AccessException)
                    throw (AccessException)exCopy;
                // Other throwables are wrapped.
                throw Util.wrapException((Throwable)exCopy);
            } finally
            {
                // Releases the servant.
                _servant_postinvoke(so);
            }
        }
       }
      }
      catch (Throwable undeclared$)
      {
          // Rethrows unchanged.
          throw rethrow$(undeclared$);
      }
    }

    /**
     * Get the mapping for a staging table.
     * @param con is a connection to a database instance 
     * @param tableName is the name of the staging table
     * @throws ReposException
     * @throws AccessException
     */
    public Result getMappingForStagingTable(ConnectionData con, String tableName) throws ReposException, AccessException {
        // Remote exceptions are not declared by the interface, so they are rethrown unchecked
        try {
            // Remote path; resends and missing servants are handled by recursion rather than a
            // loop.
            if (!Util.isLocal(this)) {
                // Reply stream, released in the finally.
                InputStream in = null;
                try {
                    // Request for "getMappingForStagingTable".
                    OutputStream out = (OutputStream) _request("getMappingForStagingTable", true);
                    out.write_value((Serializable) con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // The table name follows the ConnectionData.
                    out.write_value((Serializable) tableName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    in = (InputStream) _invoke(out);
                    // Result read back.
                    return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException __ex) {
                    // Own try for decoding, since the sibling handler does not cover this catch
                    // block.
                    try {
                        in = (InputStream) __ex.getInputStream();
                        // ID of the error reply.
                        String _id = in.read_string();
                        // ReposEx, then AccessEx, otherwise UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException __sysEx) {
                        // Maps a failure during decoding.
                        throw Util.mapSystemException(__sysEx);
                    }
                } catch (SystemException __ex) {
                    // Maps a failure in the exchange.
                    throw Util.mapSystemException(__ex);
                } catch (RemarshalException __rm) {
                    // Resend by recursion; the finally releases this attempt's reply afterwards.
                    return getMappingForStagingTable(con, tableName);
                } finally {
                    // Releases the reply.
                    _releaseReply(in);
                }
            } else {
                // Local servant lookup.
                ServantObject _so = _servant_preinvoke("getMappingForStagingTable", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (_so == null) {
                    // No servant: recurse.
                    return getMappingForStagingTable(con, tableName);
                }
                try {
                    // Copies the ConnectionData; the String passes as is.
                    ConnectionData _con_copy = (ConnectionData) Util.copyObject(con, _orb());
                    Result __result = null;
                    // The servant works on the copied ConnectionData.
                    __result = ((AdminSchema) _so.servant).getMappingForStagingTable(_con_copy, tableName);
                    // The Result is copied.
                    return (Result) Util.copyObject(__result, _orb());
                } catch (Throwable __ex) {
                    // Copied throwable.
                    Throwable __exception = (Throwable) Util.copyObject(__ex, _orb());
                    // ReposException first, then AccessException.
                    if (__exception instanceof ReposException) {
                        throw (ReposException) __exception;
                    }
                    else if (__exception instanceof AccessException) {
                        throw (AccessException) __exception;
                    }
                    // Other throwables are wrapped.
                    throw Util.wrapException(__exception);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Rethrows unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Get the table spaces.
     * @param con is a connection to a database instance 
     * @throws ReposException
     * @throws AccessException
     * @throws DataAccessException
     */
    public Result getTableSpaces(ConnectionData con) throws ReposException, AccessException, DataAccessException {
        // Remote exceptions are not declared by the interface, so they are rethrown unchecked
        try {
            // Remote path for a one-argument call; retries by recursion and recognises three
            // declared exceptions.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // Request for "getTableSpaces".
                    OutputStream out = (OutputStream) _request("getTableSpaces", true);
                    // The ConnectionData is the only argument.
                    out.write_value((Serializable) con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    in = (InputStream) _invoke(out);
                    // Result read back.
                    return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException __ex) {
                    try {
                        in = (InputStream) __ex.getInputStream();
                        // ID of the error reply.
                        String _id = in.read_string();
                        // ReposEx, AccessEx and DataAccessEx map to their exceptions; anything
                        // else gives UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException __sysEx) {
                        // Maps a failure during decoding.
                        throw Util.mapSystemException(__sysEx);
                    }
                } catch (SystemException __ex) {
                    // Maps a failure in the exchange.
                    throw Util.mapSystemException(__ex);
                } catch (RemarshalException __rm) {
                    // Resend by recursion.
                    return getTableSpaces(con);
                } finally {
                    // Releases the reply.
                    _releaseReply(in);
                }
            } else {
                // Local servant lookup.
                ServantObject _so = _servant_preinvoke("getTableSpaces", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (_so == null) {
                    // No servant: recurse.
                    return getTableSpaces(con);
                }
                try {
                    // Copy of the ConnectionData.
                    ConnectionData _con_copy = (ConnectionData) Util.copyObject(con, _orb());
                    Result __result = null;
                    // The servant works on the copy.
                    __result = ((AdminSchema) _so.servant).getTableSpaces(_con_copy);
                    // The Result is copied.
                    return (Result) Util.copyObject(__result, _orb());
                } catch (Throwable __ex) {
                    // Copied throwable.
                    Throwable __exception = (Throwable) Util.copyObject(__ex, _orb());
                    // Tested as ReposException, then AccessException, then DataAccessException;
                    // the first match is thrown.
                    if (__exception instanceof ReposException) {
                        throw (ReposException) __exception;
                    }
                    else if (__exception instanceof AccessException) {
                        throw (AccessException) __exception;
                    }
                    else if (__exception instanceof DataAccessException) {
                        throw (DataAccessException) __exception;
                    }
                    // Other throwables are wrapped.
                    throw Util.wrapException(__exception);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Rethrows unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Get the temp table spaces.
     * @param con is a connection to a database instance 
     * @throws ReposException
     * @throws AccessException
     * @throws DataAccessException
     */
    public Result getTempTableSpaces(ConnectionData con) throws ReposException, AccessException, DataAccessException {
        // Remote exceptions are not declared by the interface, so they are rethrown unchecked
        try {
            // Same structure as getTableSpaces for the operation "getTempTableSpaces".
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // Request for "getTempTableSpaces".
                    OutputStream out = (OutputStream) _request("getTempTableSpaces", true);
                    // The ConnectionData is the only argument.
                    out.write_value((Serializable) con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    in = (InputStream) _invoke(out);
                    // Result read back.
                    return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException __ex) {
                    try {
                        in = (InputStream) __ex.getInputStream();
                        // ID of the error reply.
                        String _id = in.read_string();
                        // ReposEx, AccessEx and DataAccessEx map to their exceptions; others give
                        // UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException __sysEx) {
                        // Maps a failure during decoding.
                        throw Util.mapSystemException(__sysEx);
                    }
                } catch (SystemException __ex) {
                    // Maps a failure in the exchange.
                    throw Util.mapSystemException(__ex);
                } catch (RemarshalException __rm) {
                    // Resend by recursion.
                    return getTempTableSpaces(con);
                } finally {
                    // Releases the reply.
                    _releaseReply(in);
                }
            } else {
                // Local servant lookup.
                ServantObject _so = _servant_preinvoke("getTempTableSpaces", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (_so == null) {
                    // No servant: recurse.
                    return getTempTableSpaces(con);
                }
                try {
                    // Copy of the ConnectionData.
                    ConnectionData _con_copy = (ConnectionData) Util.copyObject(con, _orb());
                    Result __result = null;
                    // The servant works on the copy.
                    __result = ((AdminSchema) _so.servant).getTempTableSpaces(_con_copy);
                    // The Result is copied.
                    return (Result) Util.copyObject(__result, _orb());
                } catch (Throwable __ex) {
                    // Copied throwable.
                    Throwable __exception = (Throwable) Util.copyObject(__ex, _orb());
                    // ReposException, then AccessException, then DataAccessException.
                    if (__exception instanceof ReposException) {
                        throw (ReposException) __exception;
                    }
                    else if (__exception instanceof AccessException) {
                        throw (AccessException) __exception;
                    }
                    else if (__exception instanceof DataAccessException) {
                        throw (DataAccessException) __exception;
                    }
                    // Other throwables are wrapped.
                    throw Util.wrapException(__exception);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Rethrows unchanged.
            throw rethrow$(undeclared$);
        }
    }

  /**
   * Sends a ConnectionData and returns a plain int. It declares four exceptions, including
   * java.sql.SQLException, each recognised on both paths.
   */
  public int getRuleNameSize( ConnectionData connData )
    throws AccessException,
           DataAccessException,
           SQLException,
           ReposException
  {
    // Outer wrapper: rethrow$ passes every throwable on unchanged.
    try {
      // Loop-based retry.
      while(true) {
        // Remote path.
        if (!Util.isLocal (this)) {
          // Reply stream, released in the inner finally.
          InputStream $in = null;
          try {
            try {
              // Request for "getRuleNameSize".
              OutputStream $out = (OutputStream) _request("getRuleNameSize", true);
              // The ConnectionData is the only argument.
              $out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              $in = (InputStream) _invoke($out);
              // IDL long is 32 bits, which is why read_long yields the Java int returned here.
              return $in.read_long();
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream ();
              // ID of the error reply.
              String _id = $in.read_string();
              // AccessEx selects AccessException.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (AccessException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
              } else {
                // DataAccessEx selects DataAccessException.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                  throw (DataAccessException)$in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                } else {
                  // The SQLEx ID for java.sql.SQLException selects that exception, read as a value
                  // like the others.
                  if (_id.equals("IDL:java/sql/SQLEx:1.0")) {
                    throw (SQLException)$in.read_value((class$java$sql$SQLException != null ? class$java$sql$SQLException : (class$java$sql$SQLException=class$("java.sql.SQLException"))));
                  } else {
                    // ReposEx selects ReposException.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                      throw (ReposException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                    } else {
                      // Any other ID gives UnexpectedException.
                      throw new java.rmi.UnexpectedException(_id);
                    }}}}
            } catch ( RemarshalException $rm) {
              // Resend on the next pass.
              continue;
            } finally {
              // Releases the reply before the SystemException handler or the retry.
              _releaseReply($in);
            }
          } catch (SystemException ex) {
            // Maps system exceptions from the exchange, including decoding.
            throw Util.mapSystemException(ex);
          }
        } else {
          // Local servant lookup.
          ServantObject $so = _servant_preinvoke("getRuleNameSize", (class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema=class$("com.torsanor.cmx.server.admin.physical.AdminSchema"))));
          // No servant: loop again.
          if ($so == null) 
            continue;
          try {
            // Copy of the ConnectionData.
            com.torsanor.cmx.server.datalayer.ConnectionData connDataCopy=(com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(connData, _orb());
            // An int result needs no copy and is returned directly.
            return ((AdminSchema)$so.servant).getRuleNameSize(connDataCopy);
          } catch (Throwable $ex) {
            // Copied throwable.
            java.lang.Object $excopy = Util.copyObject($ex, _orb());
            // Tested in the order AccessException, DataAccessException, SQLException,
            // ReposException; the first match is thrown.
            if ($excopy instanceof AccessException) throw (AccessException)$excopy;
            if ($excopy instanceof DataAccessException) throw (DataAccessException)$excopy;
            if ($excopy instanceof java.sql.SQLException) throw (SQLException)$excopy;
            if ($excopy instanceof ReposException) throw (ReposException)$excopy;
            // Other throwables are wrapped.
            throw Util.wrapException((Throwable) $excopy);
          }
          finally {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      // Rethrows unchanged.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Sends a ConnectionData and a ReposTable and returns a boolean, declaring ReposException,
   * AccessException and DataAccessException.
   */
  public boolean tableHasData( ConnectionData connData,
                            ReposTable table )
    throws ReposException,
           AccessException,
           DataAccessException
  {
    try {
      while(true) {
        // Remote path.
        if (!Util.isLocal (this)) {
          InputStream $in = null;
          try {
            try {
              // Request for "tableHasData".
              OutputStream $out = (OutputStream) _request("tableHasData", true);
              $out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // ReposTable after ConnectionData.
              $out.write_value((Serializable) table, (class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable=class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable"))));
              $in = (InputStream) _invoke($out);
              // The reply body is a single boolean.
              return $in.read_boolean();
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream ();
              // ID of the error reply.
              String _id = $in.read_string();
              // ReposEx selects ReposException.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (ReposException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
              } else {
                // AccessEx selects AccessException.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                  throw (AccessException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                } else {
                  // DataAccessEx selects DataAccessException; any other ID gives
                  // UnexpectedException.
                  if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                    throw (DataAccessException)$in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                  } else {
                    throw new java.rmi.UnexpectedException(_id);}}}
            } catch ( RemarshalException $rm) {
              // Resend on the next pass.
              continue;
            } finally {
              // Releases the reply.
              _releaseReply($in);
            }
          } catch (SystemException ex) {
            // Maps system exceptions.
            throw Util.mapSystemException(ex);
          }
        } else {
          // Local servant lookup.
          ServantObject $so = _servant_preinvoke("tableHasData", (class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema=class$("com.torsanor.cmx.server.admin.physical.AdminSchema"))));
          // No servant: loop again.
          if ($so == null) 
            continue;
          try {
            // Both arguments copied together.
            java.lang.Object [] $objs = Util.copyObjects(new java.lang.Object [] { connData, table }, _orb());
            ConnectionData connDataCopy = (ConnectionData) $objs[0];
            ReposTable tableCopy = (ReposTable) $objs[1];
            // A boolean result needs no copy.
            return ((AdminSchema)$so.servant).tableHasData(connDataCopy, tableCopy);
          } catch (Throwable $ex) {
            // Copied throwable.
            java.lang.Object $excopy = Util.copyObject($ex, _orb());
            // ReposException, then AccessException, then DataAccessException.
            if ($excopy instanceof ReposException) throw (ReposException)$excopy;
            if ($excopy instanceof AccessException) throw (AccessException)$excopy;
            if ($excopy instanceof DataAccessException) throw (DataAccessException)$excopy;
            // Other throwables are wrapped.
            throw Util.wrapException((Throwable) $excopy);
          }
          finally {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      // Rethrows unchanged.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Sends a ConnectionData and returns a boolean, declaring ReposException and DataAccessException
   * only.
   */
  public boolean userCanDropColumns( ConnectionData connData )
    throws ReposException,
           DataAccessException
  {
    try {
      while(true) {
        // Remote path.
        if (!Util.isLocal (this)) {
          InputStream $in = null;
          try {
            try {
              // Request for "userCanDropColumns".
              OutputStream $out = (OutputStream) _request("userCanDropColumns", true);
              // The ConnectionData is the only argument.
              $out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              $in = (InputStream) _invoke($out);
              // The reply body is a single boolean.
              return $in.read_boolean();
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream ();
              // ID of the error reply.
              String _id = $in.read_string();
              // ReposEx selects ReposException.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (ReposException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
              } else {
                // DataAccessEx selects DataAccessException.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                  throw (DataAccessException)$in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                } else {
                  // Any other ID, AccessEx included, gives UnexpectedException.
                  throw new java.rmi.UnexpectedException(_id);}}
            } catch ( RemarshalException $rm) {
              // Resend on the next pass.
              continue;
            } finally {
              // Releases the reply.
              _releaseReply($in);
            }
          } catch (SystemException ex) {
            // Maps system exceptions.
            throw Util.mapSystemException(ex);
          }
        } else {
          // Local servant lookup.
          ServantObject $so = _servant_preinvoke("userCanDropColumns", (class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema=class$("com.torsanor.cmx.server.admin.physical.AdminSchema"))));
          // No servant: loop again.
          if ($so == null) 
            continue;
          try {
            // Copy of the ConnectionData.
            com.torsanor.cmx.server.datalayer.ConnectionData connDataCopy=(com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(connData, _orb());
            // A boolean result is returned without copying.
            return ((AdminSchema)$so.servant).userCanDropColumns(connDataCopy);
          } catch (Throwable $ex) {
            // Copied throwable.
            java.lang.Object $excopy = Util.copyObject($ex, _orb());
            // ReposException first, then DataAccessException.
            if ($excopy instanceof ReposException) throw (ReposException)$excopy;
            if ($excopy instanceof DataAccessException) throw (DataAccessException)$excopy;
            // Other throwables are wrapped.
            throw Util.wrapException((Throwable) $excopy);
          }
          finally {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      // Rethrows unchanged.
      throw rethrow$(undeclared$);
    }
  }

    /**
     * Sends a ConnectionData and a String and returns a boolean. It retries by recursion and
     * declares DataAccessException and ReposException.
     */
    public boolean isForeignKeyUsedInMatchColumns(final com.torsanor.cmx.server.datalayer.ConnectionData $param0, final java.lang.String $param1) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
            // Remote path.
            if (!Util.isLocal(this)) {
                try {
                    // Declared before the try but not used after it.
                    org.omg.CORBA_2_3.portable.OutputStream _out = null;
                    // Set by _invoke or by the error reply, and released in the finally.
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // begin invocation
                    try {
                        // Request for "isForeignKeyUsedInMatchColumns".
                        _out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("isForeignKeyUsedInMatchColumns",true);
                        _out.write_value((Serializable)$param0,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The String argument follows the ConnectionData.
                        _out.write_value((Serializable)$param1,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(_out);
                        // The reply body is a single boolean.
                        return _in.read_boolean();
                    } catch (org.omg.CORBA.portable.ApplicationException _apx) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_apx.getInputStream();
                        // ID of the error reply.
                        String _id = _in.read_string();

                        // DataAccessEx selects DataAccessException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        // ReposEx selects ReposException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        // Any other ID gives UnexpectedException.
                        throw new java.rmi.UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                        // Resend by recursion; the finally runs after the nested call.
                        return isForeignKeyUsedInMatchColumns($param0, $param1);
                    } finally {
                        // Releases the reply.
                        this._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    // Maps system exceptions, including those raised while decoding.
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // begin local invocation
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("isForeignKeyUsedInMatchColumns",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // No servant: recurse.
                if (_so == null) {
                    return isForeignKeyUsedInMatchColumns($param0, $param1);
                }
                try {
                    // Copies the ConnectionData; the String passes as is.
                    com.torsanor.cmx.server.datalayer.ConnectionData $param0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject($param0,_orb());
                    // perform the call
                    return ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).isForeignKeyUsedInMatchColumns($param0_copy, $param1);
                } catch (Throwable _ex) {
                    // Copied throwable.
                    Throwable _exception = (Throwable)Util.copyObject(_ex,_orb());
                    // DataAccessException first, then ReposException.
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_exception;
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_exception;
                    // Other throwables are wrapped.
                    throw Util.wrapException(_exception);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Rethrows unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a ReposBaseObject and returns a boolean; ReposException is the
     * only exception it declares.
     */
    public boolean isLinkTableUsedInQueries(final com.torsanor.cmx.server.datalayer.ConnectionData $param0, final com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject $param1) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = null;
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // begin invocation
                    try {
                        // Request for "isLinkTableUsedInQueries".
                        _out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("isLinkTableUsedInQueries",true);
                        _out.write_value((Serializable)$param0,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The ReposBaseObject travels as a value with its Class.
                        _out.write_value((Serializable)$param1,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(_out);
                        // The reply body is a single boolean.
                        return _in.read_boolean();
                    } catch (org.omg.CORBA.portable.ApplicationException _apx) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_apx.getInputStream();
                        // ID of the error reply.
                        String _id = _in.read_string();

                        // ReposEx is the only ID turned into a declared exception.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        // Every other ID gives UnexpectedException.
                        throw new java.rmi.UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                        // Resend by recursion.
                        return isLinkTableUsedInQueries($param0, $param1);
                    } finally {
                        this._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // begin local invocation
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("isLinkTableUsedInQueries",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // No servant: recurse.
                if (_so == null) {
                    return isLinkTableUsedInQueries($param0, $param1);
                }
                try {
                    // Both arguments copied together.
                    final Object[] _copies = Util.copyObjects(new Object[]{$param0,$param1},_orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData $param0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)_copies[0];
                    // Copy of the ReposBaseObject.
                    com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject $param1_copy = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)_copies[1];
                    // perform the call
                    return ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).isLinkTableUsedInQueries($param0_copy, $param1_copy);
                } catch (Throwable _ex) {
                    // Copied throwable.
                    Throwable _exception = (Throwable)Util.copyObject(_ex,_orb());
                    // ReposException is rethrown as is.
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_exception;
                    // Everything else is wrapped.
                    throw Util.wrapException(_exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Rethrows unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a String and returns nothing. It retries by recursion and
     * declares DataAccessException and ReposException.
     */
    public void migrateBaseObjectFromRegistryToPersisted(final com.torsanor.cmx.server.datalayer.ConnectionData $param0, final java.lang.String $param1) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
            // Remote path.
            if (!Util.isLocal(this)) {
                try {
                    // Declared before the try but not used after it.
                    org.omg.CORBA_2_3.portable.OutputStream _out = null;
                    // Set only by an error reply, since the normal reply is not read.
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // begin invocation
                    try {
                        // Request for "migrateBaseObjectFromRegistryToPersisted".
                        _out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("migrateBaseObjectFromRegistryToPersisted",true);
                        _out.write_value((Serializable)$param0,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The String follows the ConnectionData.
                        _out.write_value((Serializable)$param1,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The reply stream that _invoke returns is not kept; a void operation has
                        // no body to read.
                        this._invoke(_out);
                    } catch (org.omg.CORBA.portable.ApplicationException _apx) {
                        // Error reply stream, released in the finally.
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_apx.getInputStream();
                        // ID of the error reply.
                        String _id = _in.read_string();

                        // DataAccessEx selects DataAccessException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        // ReposEx selects ReposException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        // Any other ID gives UnexpectedException.
                        throw new java.rmi.UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                        // Resend by recursion; afterwards the finally runs and the method returns
                        // normally.
                        migrateBaseObjectFromRegistryToPersisted($param0, $param1);
                    } finally {
                        // Releases the reply stream, if any.
                        this._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // begin local invocation
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("migrateBaseObjectFromRegistryToPersisted",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // No servant: recurse.
                if (_so == null) {
                    migrateBaseObjectFromRegistryToPersisted($param0, $param1);
                    // Return here, or the servant code below would also run with a null
                    // ServantObject.
                    return;
                }
                try {
                    // Copies the ConnectionData; the String passes as is.
                    com.torsanor.cmx.server.datalayer.ConnectionData $param0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject($param0,_orb());
                    // perform the call
                    ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).migrateBaseObjectFromRegistryToPersisted($param0_copy, $param1);
                } catch (Throwable _ex) {
                    // Copied throwable.
                    Throwable _exception = (Throwable)Util.copyObject(_ex,_orb());
                    // DataAccessException first, then ReposException.
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_exception;
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_exception;
                    // Other throwables are wrapped.
                    throw Util.wrapException(_exception);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Rethrows unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a ReposBaseObject and returns a boolean; it retries by recursion
     * and declares only ReposException.
     */
    public boolean checkEmiTable(final com.torsanor.cmx.server.datalayer.ConnectionData $param0, final com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject $param1) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = null;
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // begin invocation
                    try {
                        // Request for "checkEmiTable".
                        _out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("checkEmiTable",true);
                        _out.write_value((Serializable)$param0,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // ReposBaseObject after ConnectionData.
                        _out.write_value((Serializable)$param1,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(_out);
                        // The reply body is a single boolean.
                        return _in.read_boolean();
                    } catch (org.omg.CORBA.portable.ApplicationException _apx) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_apx.getInputStream();
                        // ID of the error reply.
                        String _id = _in.read_string();

                        // ReposEx selects ReposException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        // Any other ID gives UnexpectedException.
                        throw new java.rmi.UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                        // Resend by recursion.
                        return checkEmiTable($param0, $param1);
                    } finally {
                        this._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // begin local invocation
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("checkEmiTable",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // No servant: recurse.
                if (_so == null) {
                    return checkEmiTable($param0, $param1);
                }
                try {
                    // Both arguments copied together.
                    final Object[] _copies = Util.copyObjects(new Object[]{$param0,$param1},_orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData $param0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)_copies[0];
                    // Copy of the ReposBaseObject.
                    com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject $param1_copy = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)_copies[1];
                    // perform the call
                    return ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).checkEmiTable($param0_copy, $param1_copy);
                } catch (Throwable _ex) {
                    // Copied throwable.
                    Throwable _exception = (Throwable)Util.copyObject(_ex,_orb());
                    // ReposException is rethrown as is.
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_exception;
                    // Everything else is wrapped.
                    throw Util.wrapException(_exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Rethrows unchanged.
            throw rethrow$(undeclared$);
        }
    }


	/**
	 * Sends a ConnectionData and a ReposBaseObject and returns nothing. It loops with do-while,
	 * tries the colocated servant first and reads its marshalling classes from the separately
	 * named cache fields.
	 */
	public void createOrUpdateEmiTable(com.torsanor.cmx.server.datalayer.ConnectionData dbData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject connTable) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
		// Outer wrapper: rethrow$ passes every throwable on unchanged.
		try {
			// Left by break after a successful call, or by throw; continue begins another attempt.
			do {
				// Colocated target: servant path.
				if (Util.isLocal(this)) {
					// Names AdminSchema by class literal instead of a cached field.
					ServantObject so = _servant_preinvoke("createOrUpdateEmiTable", com.torsanor.cmx.server.admin.physical.AdminSchema.class);
					// No servant: continue jumps to the while(true) test and starts again.
					if (so == null) continue;
					try {
						// Both arguments copied together.
						Object[] args = Util.copyObjects(new Object[] {
								dbData, connTable
						}, _orb());
						com.torsanor.cmx.server.datalayer.ConnectionData tmpDbData = (com.torsanor.cmx.server.datalayer.ConnectionData) args[0];
						// Copy of the ReposBaseObject.
						com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject tmpConnTable = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject) args[1];
						((com.torsanor.cmx.server.admin.physical.AdminSchema) so.servant).createOrUpdateEmiTable(tmpDbData, tmpConnTable);
					} catch (java.lang.Throwable ex) {
						// Copied throwable.
						java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
						// ReposException is rethrown as is.
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
						// Everything else is wrapped.
						throw Util.wrapException(exCopy);
					} finally {
						// Releases the servant.
						_servant_postinvoke(so);
					}
					// Reached only when the servant call returned normally; it ends the loop.
					break;
				}
				// Remote path, reached only when not colocated because the block above always
				// breaks, throws or continues.
				InputStream in = null;
				try {
					// Request for "createOrUpdateEmiTable".
					OutputStream out = (OutputStream) _request("createOrUpdateEmiTable", true);
					// ConnectionData, using connectionDataClass as its cache.
					out.write_value((java.io.Serializable) dbData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					// ReposBaseObject, using reposBaseObjectClass.
					out.write_value((java.io.Serializable) connTable, (reposBaseObjectClass != null) ? reposBaseObjectClass : (reposBaseObjectClass = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
					// The reply is not read, since a void operation has no body.
					_invoke(out);
					// Success: leave the loop.
					break;
				} catch (ApplicationException ex) {
					in = (InputStream) ex.getInputStream();
					// ID of the error reply.
					java.lang.String _id = in.read_string();
					// ReposEx selects ReposException; any other ID gives UnexpectedException.
					if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
					else throw new UnexpectedException(_id);
				} catch (RemarshalException ex) {
					// Resend on the next pass.
					continue;
				} catch (SystemException ex) {
					// Maps system exceptions from the exchange.
					throw Util.mapSystemException(ex);
				} finally {
					// Releases the reply stream, which is null unless an error reply arrived.
					_releaseReply(in);
				}
			} while (true);
		} catch (java.lang.Throwable undeclared) {
			// Rethrows unchanged.
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Sends a ConnectionData and a ReposTable and returns a boolean, with the colocated servant
	 * tried first in a do-while loop and only ReposException declared.
	 */
	public boolean updatePlatformOneTable(com.torsanor.cmx.server.datalayer.ConnectionData dbData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable connTable) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
		try {
			// Left by return or throw; continue begins another attempt.
			do {
				// Colocated target.
				if (Util.isLocal(this)) {
					// AdminSchema named by class literal.
					ServantObject so = _servant_preinvoke("updatePlatformOneTable", com.torsanor.cmx.server.admin.physical.AdminSchema.class);
					// No servant: try again.
					if (so == null) continue;
					try {
						// Both arguments copied together.
						Object[] args = Util.copyObjects(new Object[] {
								dbData, connTable
						}, _orb());
						com.torsanor.cmx.server.datalayer.ConnectionData tmpDbData = (com.torsanor.cmx.server.datalayer.ConnectionData) args[0];
						// Copy of the ReposTable.
						com.torsanor.cmx.server.datalayer.repository.table.ReposTable tmpConnTable = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) args[1];
						// The servant works on the copies.
						boolean $result = ((com.torsanor.cmx.server.admin.physical.AdminSchema) so.servant).updatePlatformOneTable(tmpDbData, tmpConnTable);
						// A boolean needs no copy before return.
						return $result;
					} catch (java.lang.Throwable ex) {
						// Copied throwable.
						java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
						// ReposException is rethrown as is.
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
						// Everything else is wrapped.
						throw Util.wrapException(exCopy);
					} finally {
						// Releases the servant.
						_servant_postinvoke(so);
					}
				}
				// Reached only on the remote path, since the block above returns, throws or
				// continues.
				InputStream in = null;
				try {
					// Request for "updatePlatformOneTable".
					OutputStream out = (OutputStream) _request("updatePlatformOneTable", true);
					// ConnectionData first.
					out.write_value((java.io.Serializable) dbData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					// ReposTable second, cached in reposTableClass.
					out.write_value((java.io.Serializable) connTable, (reposTableClass != null) ? reposTableClass : (reposTableClass = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
					in = (InputStream) _invoke(out);
					// The reply body is one boolean.
					return in.read_boolean();
				} catch (ApplicationException ex) {
					in = (InputStream) ex.getInputStream();
					// ID of the error reply.
					java.lang.String _id = in.read_string();
					// ReposEx selects ReposException; other IDs give UnexpectedException.
					if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
					else throw new UnexpectedException(_id);
				} catch (RemarshalException ex) {
					// Resend on the next pass.
					continue;
				} catch (SystemException ex) {
					// Maps system exceptions.
					throw Util.mapSystemException(ex);
				} finally {
					// Releases the reply.
					_releaseReply(in);
				}
			} while (true);
		} catch (java.lang.Throwable undeclared) {
			// Rethrows unchanged.
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Sends a ConnectionData and a boolean flag and returns a Result; the colocated servant is
	 * tried first in a do-while loop.
	 */
	public com.torsanor.cmx.server.admin.Result setAllStagingDi(com.torsanor.cmx.server.datalayer.ConnectionData dbData, boolean emiFirst) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
		try {
			do {
				// Colocated target.
				if (Util.isLocal(this)) {
					// AdminSchema named by class literal.
					ServantObject so = _servant_preinvoke("setAllStagingDi", com.torsanor.cmx.server.admin.physical.AdminSchema.class);
					// No servant: try again.
					if (so == null) continue;
					try {
						// Only the ConnectionData is copied; emiFirst is a primitive and passes by
						// value anyway.
						com.torsanor.cmx.server.datalayer.ConnectionData tmpDbData = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(dbData, _orb());
						// Calls the servant and copies its Result.
						return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminSchema) so.servant).setAllStagingDi(tmpDbData, emiFirst), _orb());
					} catch (java.lang.Throwable ex) {
						// Copied throwable.
						java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
						// ReposException first, then AccessException.
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
						else if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
						// Everything else is wrapped.
						throw Util.wrapException(exCopy);
					} finally {
						// Releases the servant.
						_servant_postinvoke(so);
					}
				}
				// Reached only when not colocated.
				InputStream in = null;
				try {
					// Request for "setAllStagingDi".
					OutputStream out = (OutputStream) _request("setAllStagingDi", true);
					// ConnectionData first.
					out.write_value((java.io.Serializable) dbData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					// The flag is written as a plain CDR boolean rather than a value, after the
					// ConnectionData.
					out.write_boolean(emiFirst);
					in = (InputStream) _invoke(out);
					// Result read back using resultClass.
					return (com.torsanor.cmx.server.admin.Result) in.read_value((resultClass != null) ? resultClass : (resultClass = class$("com.torsanor.cmx.server.admin.Result")));
				} catch (ApplicationException ex) {
					in = (InputStream) ex.getInputStream();
					// ID of the error reply.
					java.lang.String _id = in.read_string();
					// ReposEx, then AccessEx, otherwise UnexpectedException.
					if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
					else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
					else throw new UnexpectedException(_id);
				} catch (RemarshalException ex) {
					// Resend on the next pass.
					continue;
				} catch (SystemException ex) {
					// Maps system exceptions.
					throw Util.mapSystemException(ex);
				} finally {
					// Releases the reply.
					_releaseReply(in);
				}
			} while (true);
		} catch (java.lang.Throwable undeclared) {
			// Rethrows unchanged.
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Sends a ConnectionData and returns a Result, trying the colocated servant first in a
	 * do-while loop.
	 */
	public com.torsanor.cmx.server.admin.Result synchronizeMRS(com.torsanor.cmx.server.datalayer.ConnectionData dbData) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
		try {
			do {
				// Colocated target.
				if (Util.isLocal(this)) {
					// AdminSchema named by class literal.
					ServantObject so = _servant_preinvoke("synchronizeMRS", com.torsanor.cmx.server.admin.physical.AdminSchema.class);
					// No servant: try again.
					if (so == null) continue;
					try {
						// Copy of the ConnectionData.
						com.torsanor.cmx.server.datalayer.ConnectionData tmpDbData = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(dbData, _orb());
						// Calls the servant and copies its Result.
						return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminSchema) so.servant).synchronizeMRS(tmpDbData), _orb());
					} catch (java.lang.Throwable ex) {
						// Copied throwable.
						java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
						// ReposException first, then AccessException.
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
						else if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
						// Everything else is wrapped.
						throw Util.wrapException(exCopy);
					} finally {
						// Releases the servant.
						_servant_postinvoke(so);
					}
				}
				// Reached only when not colocated.
				InputStream in = null;
				try {
					// Request for "synchronizeMRS".
					OutputStream out = (OutputStream) _request("synchronizeMRS", true);
					// The ConnectionData is the only argument.
					out.write_value((java.io.Serializable) dbData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					in = (InputStream) _invoke(out);
					// Result read back using resultClass.
					return (com.torsanor.cmx.server.admin.Result) in.read_value((resultClass != null) ? resultClass : (resultClass = class$("com.torsanor.cmx.server.admin.Result")));
				} catch (ApplicationException ex) {
					in = (InputStream) ex.getInputStream();
					// ID of the error reply.
					java.lang.String _id = in.read_string();
					// ReposEx, then AccessEx, otherwise UnexpectedException.
					if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
					else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
					else throw new UnexpectedException(_id);
				} catch (RemarshalException ex) {
					// Resend on the next pass.
					continue;
				} catch (SystemException ex) {
					// Maps system exceptions.
					throw Util.mapSystemException(ex);
				} finally {
					// Releases the reply.
					_releaseReply(in);
				}
			} while (true);
		} catch (java.lang.Throwable undeclared) {
			// Rethrows unchanged.
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Resolves a class by name for the lazy caches.
	 */
	static java.lang.Class class$(java.lang.String className) {
		try {
			// Class.forName loads through the loader of this stub class and initialises the class
			// on first load.
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an error, so callers can use class$
			// inside expressions without declaring anything; the message carries the missing name.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	// Throws the given throwable unchanged, even where the method does not declare it.
	@SuppressWarnings("unchecked")
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow$(java.lang.Throwable thrown) throws T {
		// The unchecked cast to T is erased, so the original throwable is thrown untouched
		// whatever its type. The RuntimeException return type exists only so call sites can write
		// throw rethrow$(...) and let the compiler see that the path ends there.
		throw (T) thrown;
	}
}
