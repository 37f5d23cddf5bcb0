/*
 * Acts as the client-side IIOP proxy for the AdminSif remote interface. Each interface method
 * either marshals its arguments into a CORBA request for a remote servant or, when the target
 * lives in the same ORB, calls the servant directly after copying its arguments. Every method runs
 * the same loop: it checks locality with Util.isLocal. On the remote path it writes the arguments
 * after _request, sends them with _invoke, decodes the reply or a user exception, and retries on
 * RemarshalException; on the local path it brackets the call with _servant_preinvoke and
 * _servant_postinvoke and retries if no servant is returned. The static Class fields cache lookups
 * made through loadClass and are shared by all methods, and a last catch routes every throwable
 * through rethrow so that checked RemoteExceptions can leave methods that declare only
 * SipException.
 */
package com.quanotro.sif.server.ejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigClientBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigSchemaBlobDataObject;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Map;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends javax.rmi.CORBA.Stub, which supplies the ORB delegate behind _request, _invoke,
 * _releaseReply, _servant_preinvoke, _servant_postinvoke and _orb used by every method below.
 */
public class _AdminSif_Stub extends Stub implements AdminSif, Remote
{
	/**
	 * Single repository ID reported by _ids; the ORB matches this stub to the remote object's type
	 * by it, so it has to agree with the ID under which the server side exposes AdminSif.
	 */
	private static final String[] _type_ids = {
		"RMI:com.quanotro.sif.server.ejb.AdminSif:0000000000000000"
	};
	
	/**
	 * Returns the shared static array itself rather than a copy, so a caller that changed an
	 * element would change it for every instance of this stub.
	 */
	public String[] _ids()
	{
		return _type_ids;
	}
	
	/**
	 * Sends the connection data, the two strings and the pattern map, and returns nothing; if the
	 * servant throws SipException, the caller receives a SipException here too.
	 */
	public void generateOrsSpecificObjects(ConnectionData con, String orsId, String language, Map patternToLocations)
		throws SipException
	{
		try
		{
			// The loop exists only for retries: a RemarshalException on the remote path or a null
			// ServantObject on the local path goes round again, and every other path returns or
			// throws.
			while (true)
			{
				// Locality is tested again on each pass, so a retry can move a call from the local
				// path to the remote one or back.
				if (!Util.isLocal(this))
				{
					// Declared outside the inner try so the finally block can release whichever
					// reply stream was obtained; for this void method the result of _invoke is
					// discarded, so it is set only when an application exception supplies a
					// stream.
					InputStream in = null;
					try
					{
						try
						{
							// The true flag means a reply is expected, so the call waits for the
							// server to finish and any exception the server raises comes back to
							// this stub.
							OutputStream out = (OutputStream)this._request("generateOrsSpecificObjects", true);
							// ConnectionData is written as a value type, so its state travels by
							// copy; the cast matches the Serializable parameter of write_value,
							// and the Class argument is loaded once and then read from the cache.
							out.write_value((Serializable)con, com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminSif_Stub._connectionDataClass);
							out.write_value(orsId, com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
							out.write_value(language, com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
							// Map is an interface, so it is written with writeAbstractObject,
							// which picks value or object-reference encoding from the run-time
							// type of the argument.
							Util.writeAbstractObject(out, patternToLocations);
							// _invoke sends the request and blocks for the reply; there is no
							// result to read for a void operation.
							this._invoke(out);
							return;
						}
						catch (ApplicationException ex)
						{
							in = (InputStream)ex.getInputStream();
							// The body of a user exception reply begins with the repository ID of
							// the thrown exception, and that ID decides how the rest of the stream
							// is read.
							String _id = in.read_string();
							// SipException is the only exception the interface declares, so its ID
							// alone is decoded into a real exception object and thrown as is.
							if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) throw (SipException)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass = loadClass("com.quanotro.common.SipException")) : _AdminSif_Stub._sipExceptionClass);
							// Any other exception ID ends here; UnexpectedException is a checked
							// RemoteException that leaves the method through the outer catch and
							// rethrow.
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException ex)
						{
							// The ORB has asked for the request to be sent again, as it does after
							// a location forward; the next pass rebuilds the request from the
							// original arguments.
							continue;
						}
						finally
						{
							// Runs on every exit from the inner try, the continue included, so the
							// reply stream goes back to the ORB before a retry or a return.
							this._releaseReply(in);
						}
					}
					catch (SystemException ex)
					{
						// Turns a CORBA system exception into the matching RemoteException
						// subtype; that checked exception then escapes through rethrow.
						throw Util.mapSystemException(ex);
					}
				}
				// Local path: asks the ORB for the in-process servant, with the AdminSif class as
				// the expected type; a null answer means a direct call cannot be made now, and the
				// loop starts over with the locality test.
				ServantObject _so = this._servant_preinvoke("generateOrsSpecificObjects", com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass = loadClass("com.quanotro.sif.server.ejb.AdminSif")) : _AdminSif_Stub._adminSifClass);
				if (_so == null)
					continue;
				try {
					// The ORB copies the arguments so that the servant sees pass-by-value
					// behaviour, as it would over the wire; copying both in one copyObjects call
					// keeps any reference the two objects share shared between their copies. The
					// strings go in unchanged because they are immutable.
					Object[] args = Util.copyObjects(new Object[]{con, patternToLocations}, this._orb());
					ConnectionData conCopy = (ConnectionData)args[0];
					Map map = (Map)args[1];
					((AdminSif)_so.servant).generateOrsSpecificObjects(conCopy, orsId, language, map);
					return;
				}
				catch (Throwable ex) {
					// The exception is copied as well, so the caller never holds an object that
					// the servant can still reach.
					Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
					// A SipException copy is rethrown as the declared exception type.
					if (exCopy instanceof SipException) throw (SipException)exCopy;
					// Any other throwable is handed to Util.wrapException, which maps it to a
					// RemoteException for the caller.
					throw Util.wrapException(exCopy);
				}
				finally {
					// Releases the servant taken by _servant_preinvoke whether the direct call
					// returned or threw, and before a retry.
					this._servant_postinvoke(_so);
				}
			}
		}
		catch (Throwable undeclared)
		{
			// Catches everything thrown above, SipException included, and rethrows it unchanged;
			// this lets RemoteException and UnexpectedException leave a method whose signature
			// declares only SipException.
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Fetches the config data object for the given id; it follows the same retry and exception
	 * paths as generateOrsSpecificObjects and differs only in how the reply is read and copied.
	 */
	public ReposSifOrsConfigDataObject getOrsConfigData(ConnectionData con, String orsId)
		throws SipException
	{
		try
		{
			while (true)
			{
				if (!Util.isLocal(this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)this._request("getOrsConfigData", true);
							out.write_value((Serializable)con, com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminSif_Stub._connectionDataClass);
							out.write_value(orsId, com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
							in = (InputStream)this._invoke(out);
							// The reply is decoded as an abstract interface, so it can carry
							// either a value or an object reference; the cached class names the
							// type the result must have.
							return (ReposSifOrsConfigDataObject)in.read_abstract_interface(com.quanotro.sif.server.ejb._AdminSif_Stub._reposSifOrsConfigDataObjectClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._reposSifOrsConfigDataObjectClass = loadClass("com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject")) : _AdminSif_Stub._reposSifOrsConfigDataObjectClass);
						}
						catch (ApplicationException ex)
						{
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) throw (SipException)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass = loadClass("com.quanotro.common.SipException")) : _AdminSif_Stub._sipExceptionClass);
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException ex)
						{
							continue;
						}
						finally
						{
							this._releaseReply(in);
						}
					}
					catch (SystemException ex)
					{
						throw Util.mapSystemException(ex);
					}
				}
				ServantObject _so = this._servant_preinvoke("getOrsConfigData", com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass = loadClass("com.quanotro.sif.server.ejb.AdminSif")) : _AdminSif_Stub._adminSifClass);
				if (_so == null)
					continue;
				try {
					// Reassigning con to its copy keeps the caller's object out of the servant's
					// reach for the rest of this pass.
					con = (ConnectionData)Util.copyObject(con, this._orb());
					// The servant's result is copied before it is returned, so the caller and the
					// servant never share the returned object.
					Object _result = Util.copyObject(((AdminSif)_so.servant).getOrsConfigData(con, orsId), this._orb());
					return (ReposSifOrsConfigDataObject)_result;
				}
				catch (Throwable ex) {
					Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
					if (exCopy instanceof SipException) throw (SipException)exCopy;
					throw Util.wrapException(exCopy);
				}
				finally {
					this._servant_postinvoke(_so);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Sends a config data object to the servant; on the remote path it is written with
	 * writeAbstractObject, and on the local path it is copied together with con.
	 */
	public void commitOrsConfigData(ConnectionData con, ReposSifOrsConfigDataObject orsConfig)
		throws SipException
	{
		try
		{
			while (true)
			{
				if (!Util.isLocal(this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)this._request("commitOrsConfigData", true);
							out.write_value((Serializable)con, com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminSif_Stub._connectionDataClass);
							// The config object is written by its run-time type, just like the map
							// in generateOrsSpecificObjects.
							Util.writeAbstractObject(out, orsConfig);
							this._invoke(out);
							return;
						}
						catch (ApplicationException ex)
						{
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) throw (SipException)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass = loadClass("com.quanotro.common.SipException")) : _AdminSif_Stub._sipExceptionClass);
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException ex)
						{
							continue;
						}
						finally
						{
							this._releaseReply(in);
						}
					}
					catch (SystemException ex)
					{
						throw Util.mapSystemException(ex);
					}
				}
				ServantObject _so = this._servant_preinvoke("commitOrsConfigData", com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass = loadClass("com.quanotro.sif.server.ejb.AdminSif")) : _AdminSif_Stub._adminSifClass);
				if (_so == null)
					continue;
				try {
					// Both arguments are copied in one call, so any object that con and the config
					// refer to in common stays shared in the copies the servant receives.
					Object[] args = Util.copyObjects(new Object[]{con, orsConfig}, this._orb());
					ConnectionData conCopy = (ConnectionData)args[0];
					ReposSifOrsConfigDataObject reposSifOrsConfigDataObject = (ReposSifOrsConfigDataObject)args[1];
					((AdminSif)_so.servant).commitOrsConfigData(conCopy, reposSifOrsConfigDataObject);
					return;
				}
				catch (Throwable ex) {
					Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
					if (exCopy instanceof SipException) throw (SipException)exCopy;
					throw Util.wrapException(exCopy);
				}
				finally {
					this._servant_postinvoke(_so);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Fetches the client blob object for the given id; apart from the result type, it matches
	 * getOrsConfigData step for step.
	 */
	public ReposSifOrsConfigClientBlobDataObject getClientJar(ConnectionData con, String orsId)
		throws SipException
	{
		try
		{
			while (true)
			{
				if (!Util.isLocal(this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)this._request("getClientJar", true);
							out.write_value((Serializable)con, com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminSif_Stub._connectionDataClass);
							out.write_value(orsId, com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
							in = (InputStream)this._invoke(out);
							// Decoded as an abstract interface with the cached client blob class
							// as its expected type.
							return (ReposSifOrsConfigClientBlobDataObject)in.read_abstract_interface(com.quanotro.sif.server.ejb._AdminSif_Stub._reposSifOrsConfigClientBlobDataObjectClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._reposSifOrsConfigClientBlobDataObjectClass = loadClass("com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigClientBlobDataObject")) : _AdminSif_Stub._reposSifOrsConfigClientBlobDataObjectClass);
						}
						catch (ApplicationException ex)
						{
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) throw (SipException)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass = loadClass("com.quanotro.common.SipException")) : _AdminSif_Stub._sipExceptionClass);
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException ex)
						{
							continue;
						}
						finally
						{
							this._releaseReply(in);
						}
					}
					catch (SystemException ex)
					{
						throw Util.mapSystemException(ex);
					}
				}
				ServantObject _so = this._servant_preinvoke("getClientJar", com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass = loadClass("com.quanotro.sif.server.ejb.AdminSif")) : _AdminSif_Stub._adminSifClass);
				if (_so == null)
					continue;
				try {
					con = (ConnectionData)Util.copyObject(con, this._orb());
					// The blob result is copied through the ORB before it is returned, as the
					// config result is in getOrsConfigData.
					Object _result = Util.copyObject(((AdminSif)_so.servant).getClientJar(con, orsId), this._orb());
					return (ReposSifOrsConfigClientBlobDataObject)_result;
				}
				catch (Throwable ex) {
					Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
					if (exCopy instanceof SipException) throw (SipException)exCopy;
					throw Util.wrapException(exCopy);
				}
				finally {
					this._servant_postinvoke(_so);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Fetches the schema blob object for the given id, following the same pattern as getClientJar.
	 */
	public ReposSifOrsConfigSchemaBlobDataObject getSchemaXsd(ConnectionData con, String orsId)
		throws SipException
	{
		try
		{
			while (true)
			{
				if (!Util.isLocal(this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)this._request("getSchemaXsd", true);
							out.write_value((Serializable)con, com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminSif_Stub._connectionDataClass);
							out.write_value(orsId, com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
							in = (InputStream)this._invoke(out);
							// The reply is read with the cached schema blob class; if it is the
							// first use, loadClass fills that cache here.
							return (ReposSifOrsConfigSchemaBlobDataObject)in.read_abstract_interface(com.quanotro.sif.server.ejb._AdminSif_Stub._reposSifOrsConfigSchemaBlobDataObjectClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._reposSifOrsConfigSchemaBlobDataObjectClass = loadClass("com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigSchemaBlobDataObject")) : _AdminSif_Stub._reposSifOrsConfigSchemaBlobDataObjectClass);
						}
						catch (ApplicationException ex)
						{
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) throw (SipException)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass = loadClass("com.quanotro.common.SipException")) : _AdminSif_Stub._sipExceptionClass);
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException ex)
						{
							continue;
						}
						finally
						{
							this._releaseReply(in);
						}
					}
					catch (SystemException ex)
					{
						throw Util.mapSystemException(ex);
					}
				}
				ServantObject _so = this._servant_preinvoke("getSchemaXsd", com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass = loadClass("com.quanotro.sif.server.ejb.AdminSif")) : _AdminSif_Stub._adminSifClass);
				if (_so == null)
					continue;
				try {
					con = (ConnectionData)Util.copyObject(con, this._orb());
					// The result is copied back so that the caller cannot reach the servant's
					// instance.
					Object _result = Util.copyObject(((AdminSif)_so.servant).getSchemaXsd(con, orsId), this._orb());
					return (ReposSifOrsConfigSchemaBlobDataObject)_result;
				}
				catch (Throwable ex) {
					Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
					if (exCopy instanceof SipException) throw (SipException)exCopy;
					throw Util.wrapException(exCopy);
				}
				finally {
					this._servant_postinvoke(_so);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Sends two strings with the connection data and returns a String from the servant.
	 */
	public String verifyLogicalName(ConnectionData con, String value, String name)
		throws SipException
	{
		try
		{
			while (true)
			{
				if (!Util.isLocal(this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)this._request("verifyLogicalName", true);
							out.write_value((Serializable)con, com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminSif_Stub._connectionDataClass);
							out.write_value(value, com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
							out.write_value(name, com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
							in = (InputStream)this._invoke(out);
							// A String result comes back as a value type, so read_value is used
							// here rather than read_abstract_interface.
							return (String)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
						}
						catch (ApplicationException ex)
						{
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) throw (SipException)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass = loadClass("com.quanotro.common.SipException")) : _AdminSif_Stub._sipExceptionClass);
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException ex)
						{
							continue;
						}
						finally
						{
							this._releaseReply(in);
						}
					}
					catch (SystemException ex)
					{
						throw Util.mapSystemException(ex);
					}
				}
				ServantObject _so = this._servant_preinvoke("verifyLogicalName", com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass = loadClass("com.quanotro.sif.server.ejb.AdminSif")) : _AdminSif_Stub._adminSifClass);
				if (_so == null)
					continue;
				try {
					con = (ConnectionData)Util.copyObject(con, this._orb());
					// Only con is copied; Strings are immutable, so the value and name arguments
					// and the returned String pass through without a copy.
					return ((AdminSif)_so.servant).verifyLogicalName(con, value, name);
				}
				catch (Throwable ex) {
					Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
					if (exCopy instanceof SipException) throw (SipException)exCopy;
					throw Util.wrapException(exCopy);
				}
				finally {
					this._servant_postinvoke(_so);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Returns a List from the servant for the given id.
	 */
	public List getOutOfSyncObjects(ConnectionData con, String orsId)
		throws SipException
	{
		try
		{
			while (true)
			{
				if (!Util.isLocal(this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)this._request("getOutOfSyncObjects", true);
							out.write_value((Serializable)con, com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminSif_Stub._connectionDataClass);
							out.write_value(orsId, com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
							in = (InputStream)this._invoke(out);
							// List is an interface, so the reply is decoded as an abstract
							// interface with the cached java.util.List class.
							return (List)in.read_abstract_interface(com.quanotro.sif.server.ejb._AdminSif_Stub._listClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._listClass = loadClass("java.util.List")) : _AdminSif_Stub._listClass);
						}
						catch (ApplicationException ex)
						{
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) throw (SipException)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass = loadClass("com.quanotro.common.SipException")) : _AdminSif_Stub._sipExceptionClass);
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException ex)
						{
							continue;
						}
						finally
						{
							this._releaseReply(in);
						}
					}
					catch (SystemException ex)
					{
						throw Util.mapSystemException(ex);
					}
				}
				ServantObject _so = this._servant_preinvoke("getOutOfSyncObjects", com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass = loadClass("com.quanotro.sif.server.ejb.AdminSif")) : _AdminSif_Stub._adminSifClass);
				if (_so == null)
					continue;
				try {
					con = (ConnectionData)Util.copyObject(con, this._orb());
					// The list is copied through the ORB along with its elements before it goes
					// back to the caller.
					Object _result = Util.copyObject(((AdminSif)_so.servant).getOutOfSyncObjects(con, orsId), this._orb());
					return (List)_result;
				}
				catch (Throwable ex) {
					Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
					if (exCopy instanceof SipException) throw (SipException)exCopy;
					throw Util.wrapException(exCopy);
				}
				finally {
					this._servant_postinvoke(_so);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Takes only the connection data and returns a Map from the servant.
	 */
	public Map getApiObjects(ConnectionData con)
		throws SipException
	{
		try
		{
			while (true)
			{
				if (!Util.isLocal(this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)this._request("getApiObjects", true);
							out.write_value((Serializable)con, com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminSif_Stub._connectionDataClass);
							in = (InputStream)this._invoke(out);
							// Read with the cached java.util.Map class, which is loaded on first
							// use.
							return (Map)in.read_abstract_interface(com.quanotro.sif.server.ejb._AdminSif_Stub._mapClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._mapClass = loadClass("java.util.Map")) : _AdminSif_Stub._mapClass);
						}
						catch (ApplicationException ex)
						{
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) throw (SipException)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass = loadClass("com.quanotro.common.SipException")) : _AdminSif_Stub._sipExceptionClass);
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException ex)
						{
							continue;
						}
						finally
						{
							this._releaseReply(in);
						}
					}
					catch (SystemException ex)
					{
						throw Util.mapSystemException(ex);
					}
				}
				ServantObject _so = this._servant_preinvoke("getApiObjects", com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass = loadClass("com.quanotro.sif.server.ejb.AdminSif")) : _AdminSif_Stub._adminSifClass);
				if (_so == null)
					continue;
				try {
					con = (ConnectionData)Util.copyObject(con, this._orb());
					// The map result is copied so that the servant's map never reaches the caller.
					Object _result = Util.copyObject(((AdminSif)_so.servant).getApiObjects(con), this._orb());
					return (Map)_result;
				}
				catch (Throwable ex) {
					Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
					if (exCopy instanceof SipException) throw (SipException)exCopy;
					throw Util.wrapException(exCopy);
				}
				finally {
					this._servant_postinvoke(_so);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Sends an id to the servant and returns nothing; it has the same shape as the void methods
	 * above, with only the connection data copied on the local path.
	 */
	public void removeApi(ConnectionData con, String apiId)
		throws SipException
	{
		try
		{
			while (true)
			{
				if (!Util.isLocal(this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)this._request("removeApi", true);
							out.write_value((Serializable)con, com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminSif_Stub._connectionDataClass);
							out.write_value(apiId, com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._stringClass = loadClass("java.lang.String")) : _AdminSif_Stub._stringClass);
							// The result of _invoke is dropped because there is no return value,
							// so in stays null unless an application exception supplies a stream.
							this._invoke(out);
							return;
						}
						catch (ApplicationException ex)
						{
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) throw (SipException)in.read_value(com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._sipExceptionClass = loadClass("com.quanotro.common.SipException")) : _AdminSif_Stub._sipExceptionClass);
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException ex)
						{
							continue;
						}
						finally
						{
							this._releaseReply(in);
						}
					}
					catch (SystemException ex)
					{
						throw Util.mapSystemException(ex);
					}
				}
				ServantObject _so = this._servant_preinvoke("removeApi", com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass == null ? (com.quanotro.sif.server.ejb._AdminSif_Stub._adminSifClass = loadClass("com.quanotro.sif.server.ejb.AdminSif")) : _AdminSif_Stub._adminSifClass);
				if (_so == null)
					continue;
				try {
					// The id string is passed unchanged, since only the connection data needs a
					// copy.
					con = (ConnectionData)Util.copyObject(con, this._orb());
					((AdminSif)_so.servant).removeApi(con, apiId);
					return;
				}
				catch (Throwable ex) {
					Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
					if (exCopy instanceof SipException) throw (SipException)exCopy;
					throw Util.wrapException(exCopy);
				}
				finally {
					this._servant_postinvoke(_so);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * These Class caches are filled on first use by the null-check ternaries in each method and
	 * then reused; every method of the stub shares them.
	 */
	static Class _connectionDataClass = null;
	static Class _stringClass = null;
	static Class _sipExceptionClass = null;
	static Class _adminSifClass = null;
	static Class _reposSifOrsConfigDataObjectClass = null;
	static Class _reposSifOrsConfigClientBlobDataObjectClass = null;
	static Class _reposSifOrsConfigSchemaBlobDataObjectClass = null;
	static Class _listClass = null;
	static Class _mapClass = null;
	
	/**
	 * Loads the class through Class.forName and turns a ClassNotFoundException into
	 * NoClassDefFoundError, an Error, so the caching ternaries need no checked-exception handling.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
	    catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	// Rethrows any throwable unchanged, including checked exceptions the interface does not declare.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
