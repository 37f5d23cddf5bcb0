package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.io.Serializable;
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
 * Client stub for AdminMerge over RMI-IIOP. Each method either marshals a request to a remote
 * object or, when the target lives in the same ORB, calls the servant directly while copying
 * arguments and results to keep pass-by-value semantics.
 */
public class _AdminMerge_Stub extends Stub
	implements AdminMerge, Remote
{
	

	// Methods

	// methods from AdminMerge
	public Result getOrigMatchTreeLevelElementsCount ( ConnectionData connData , String expression , String context ) throws DataAccessException , AccessException
	{
		try {
			while ( true ) {
				if ( !Util.isLocal( this ) ) { /* remote */
					InputStream in = null;
					try {
						try {
							OutputStream out = ( OutputStream )
								_request( "getOrigMatchTreeLevelElementsCount" , true );
							// Class objects are looked up once and cached in the static fields
							// below; the check-then-assign is not synchronized, but a race only
							// repeats the same lookup.
							out.write_value( ( Serializable ) connData ,
								connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")) );
							out.write_value( expression ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.classForName("java.lang.String")) );
							out.write_value( context ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.classForName("java.lang.String")) );
							in = ( InputStream ) _invoke( out );
							Result result = ( Result) 
								in.read_value( resultClass != null ? resultClass : (resultClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.admin.Result")) );
							return  result;
						} catch ( ApplicationException ex )	{
							in = ( InputStream ) ex.getInputStream();
							String id = in.read_string();
							// The repository id read first from the reply selects which declared
							// exception to unmarshal. An id not matched here surfaces as
							// UnexpectedException carrying that id.
							if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0" ) )
								throw ( DataAccessException ) in.read_value( dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException")) );
							else if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" ) )
								throw ( AccessException ) in.read_value( accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) );
							else throw new UnexpectedException(id);
						} catch ( RemarshalException ex ) {
							// The ORB asks for the request to be marshalled again, typically after
							// a location forward; the finally still releases the reply before the
							// retry.
							continue; /* send the request again */
						}
					} catch ( SystemException ex ) {
						// CORBA system exceptions are turned into their java.rmi RemoteException
						// or runtime equivalents so callers see RMI types.
						throw Util.mapSystemException( ex );
					}
					finally { _releaseReply( in ); }
				}
				ServantObject so = _servant_preinvoke( "getOrigMatchTreeLevelElementsCount" ,
							adminMergeClass != null ? adminMergeClass : (adminMergeClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.admin.AdminMerge")) );
				// A null servant means local dispatch is not available right now; the loop
				// restarts and Util.isLocal is checked again, which may send the call down the
				// remote path.
				if ( so == null ) {
					continue;
				}
				try { /* delegate to the servant */
					// Only connData is copied before the local call; the String arguments are
					// immutable, so sharing them cannot leak changes between caller and servant.
					ConnectionData connDataCopy = ( ConnectionData ) Util.copyObject( connData , _orb() );
					// The result is copied so the caller and servant do not share one mutable
					// Result, matching what a remote call would give.
					return ( Result) 
						Util.copyObject(
							( ( AdminMerge ) so.servant ).getOrigMatchTreeLevelElementsCount
							( connDataCopy , expression , context ) , _orb() );
				} catch ( Throwable ex ) {
					// Exceptions are copied too, so the caller never shares state with the
					// servant's exception. Only the two declared types pass through as they are;
					// anything else is wrapped.
					Object ex2 = Util.copyObject( ex , _orb() );
					if ( ex2 instanceof DataAccessException )
						throw ( DataAccessException ) ex2 ;
					else if ( ex2 instanceof AccessException )
						throw ( AccessException ) ex2 ;
					else throw Util.wrapException( ( Throwable )ex2 );
				} finally {
					// Must run after every preinvoke that returned a servant, on success and
					// failure alike, to pair with it.
					_servant_postinvoke( so );
				}
			}
		} catch ( Throwable ex ) {
			// Re-throwing through a type parameter lets checked exceptions leave untouched, the
			// declared DataAccessException and AccessException included, though the catch takes
			// every Throwable; wrapping here would change what callers can catch.
			throw rethrowUnchecked( ex );
		}
	}

	// methods from AdminMerge
	public Result getOrigMatchTreeElementParent ( ConnectionData connData , String expression , String context ) throws DataAccessException , AccessException
	{
		try {
			while ( true ) {
				if ( !Util.isLocal( this ) ) { /* remote */
					InputStream in = null;
					try {
						try {
							OutputStream out = ( OutputStream )
								_request( "getOrigMatchTreeElementParent" , true );
							out.write_value( ( Serializable ) connData ,
								connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")) );
							out.write_value( expression ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.classForName("java.lang.String")) );
							out.write_value( context ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.classForName("java.lang.String")) );
							in = ( InputStream ) _invoke( out );
							Result result = ( Result) 
								in.read_value( resultClass != null ? resultClass : (resultClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.admin.Result")) );
							return  result;
						} catch ( ApplicationException ex )	{
							in = ( InputStream ) ex.getInputStream();
							String id = in.read_string();
							if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0" ) )
								throw ( DataAccessException ) in.read_value( dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException")) );
							else if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" ) )
								throw ( AccessException ) in.read_value( accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) );
							else throw new UnexpectedException(id);
						} catch ( RemarshalException ex ) {
							continue; /* send the request again */
						}
					} catch ( SystemException ex ) {
						throw Util.mapSystemException( ex );
					}
					finally { _releaseReply( in ); }
				}
				ServantObject so = _servant_preinvoke( "getOrigMatchTreeElementParent" ,
							adminMergeClass != null ? adminMergeClass : (adminMergeClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.admin.AdminMerge")) );
				if ( so == null ) {
					continue;
				}
				try { /* delegate to the servant */
					ConnectionData connDataCopy = ( ConnectionData ) Util.copyObject( connData , _orb() );
					return ( Result) 
						Util.copyObject(
							( ( AdminMerge ) so.servant ).getOrigMatchTreeElementParent
							( connDataCopy , expression , context ) , _orb() );
				} catch ( Throwable ex ) {
					Object ex2 = Util.copyObject( ex , _orb() );
					if ( ex2 instanceof DataAccessException )
						throw ( DataAccessException ) ex2 ;
					else if ( ex2 instanceof AccessException )
						throw ( AccessException ) ex2 ;
					else throw Util.wrapException( ( Throwable )ex2 );
				} finally {
					_servant_postinvoke( so );
				}
			}
		} catch ( Throwable ex ) {
			throw rethrowUnchecked( ex );
		}
	}

	// methods from AdminMerge
	public Result getRuleInfo ( ConnectionData connData , String expression , String context ) throws DataAccessException , AccessException
	{
		try {
			while ( true ) {
				if ( !Util.isLocal( this ) ) { /* remote */
					InputStream in = null;
					try {
						try {
							OutputStream out = ( OutputStream )
								_request( "getRuleInfo" , true );
							out.write_value( ( Serializable ) connData ,
								connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")) );
							out.write_value( expression ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.classForName("java.lang.String")) );
							out.write_value( context ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.classForName("java.lang.String")) );
							in = ( InputStream ) _invoke( out );
							Result result = ( Result) 
								in.read_value( resultClass != null ? resultClass : (resultClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.admin.Result")) );
							return  result;
						} catch ( ApplicationException ex )	{
							in = ( InputStream ) ex.getInputStream();
							String id = in.read_string();
							if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0" ) )
								throw ( DataAccessException ) in.read_value( dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException")) );
							else if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" ) )
								throw ( AccessException ) in.read_value( accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) );
							else throw new UnexpectedException(id);
						} catch ( RemarshalException ex ) {
							continue; /* send the request again */
						}
					} catch ( SystemException ex ) {
						throw Util.mapSystemException( ex );
					}
					finally { _releaseReply( in ); }
				}
				ServantObject so = _servant_preinvoke( "getRuleInfo" ,
							adminMergeClass != null ? adminMergeClass : (adminMergeClass = _AdminMerge_Stub.classForName("com.torsanor.cmx.server.admin.AdminMerge")) );
				if ( so == null ) {
					continue;
				}
				try { /* delegate to the servant */
					ConnectionData connDataCopy = ( ConnectionData ) Util.copyObject( connData , _orb() );
					return ( Result) 
						Util.copyObject(
							( ( AdminMerge ) so.servant ).getRuleInfo
							( connDataCopy , expression , context ) , _orb() );
				} catch ( Throwable ex ) {
					Object ex2 = Util.copyObject( ex , _orb() );
					if ( ex2 instanceof DataAccessException )
						throw ( DataAccessException ) ex2 ;
					else if ( ex2 instanceof AccessException )
						throw ( AccessException ) ex2 ;
					else throw Util.wrapException( ( Throwable )ex2 );
				} finally {
					_servant_postinvoke( so );
				}
			}
		} catch ( Throwable ex ) {
			throw rethrowUnchecked( ex );
		}
	}

	/**
	 * Used to fill the cached class fields. A missing class becomes NoClassDefFoundError, an
	 * Error, so it is not confused with the declared checked exceptions.
	 */
	static Class classForName ( String name )
	{
		try {
			return Class.forName( name );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked ( Throwable thrown ) throws T
	{
		// The cast is unchecked and erased at runtime, so no ClassCastException occurs whatever
		// the throwable is; the compiler sees T and does not require a throws clause for it.
		throw ( T ) thrown;
	}

    /**
     * Lazily filled caches of Class objects for marshalling; null until first use.
     */
    static Class accessExceptionClass;

    static Class adminMergeClass;

    static Class connectionDataClass;

    static Class dataAccessExceptionClass;

    static Class resultClass;

    static Class stringClass;
}
