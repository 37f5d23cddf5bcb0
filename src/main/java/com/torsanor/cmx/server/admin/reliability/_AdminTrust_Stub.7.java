package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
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
 * RMI-IIOP stub for the AdminTrust remote interface.
 */
public class _AdminTrust_Stub extends Stub implements AdminTrust, Remote
{

    
    /**
     * These static fields cache Class objects and are filled lazily on first use. A null field
     * only means that class has not been looked up yet.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData = null;
    static Class class$java$lang$String = null;
    static Class class$com$delos$cmx$server$admin$Result = null;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException = null;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException = null;
    static Class class$com$delos$cmx$server$admin$reliability$AdminTrust = null;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = null;
    /**
     * This holds the array class for ReposColumn[], which is needed to write paramList as a single
     * boxed sequence value.
     */
    static Class array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn = null;
    static Class class$com$delos$cmx$server$datalayer$repository$trust$OverrideTrustSettings = null;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = null;

    /**
     * Method getTrustSettingsFromDefaultSystem.
     * @param data
     * @param paramList
     * @return Result
     */
    public Result getTrustSettingsFromDefaultSystem(ConnectionData data, ReposColumn[] paramList) throws ReposException, AccessException {
        // Methods share one shape: the remote path writes each argument, invokes, and reads a
        // Result, while the local path copies the arguments and calls the servant directly.
        try {
            
            // The remote branch marshals over IIOP. When the object lives in the same ORB, the
            // else branch calls the servant directly and copies the arguments instead.
            if ( ! Util.isLocal(this) ) {
            InputStream     in  = null;
            try {
                // The operation name encodes the parameter types because this method is overloaded
                // in the IDL mapping. It must match, character for character, the name used in the
                // local branch below and on the skeleton side.
                OutputStream out = (OutputStream)this._request( "getTrustSettingsFromDefaultSystem__com_torsanor_cmx_server_datalayer_ConnectionData__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_repository_table_seq1_ReposColumn", true );


        	
        	
                            // Parameters are written in declaration order. The receiving side
                            // reads them back in that same order, so reordering any write breaks
                            // the call.
                            out.write_value((Serializable)data,class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));




  
        	// Param [paramList] of type [org.omg.boxedRMI.com.delos.cmx.server.datalayer.repository.table.ReposColumn]
        	
        	
                            out.write_value((Serializable)paramList,array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn !=  null ? array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn : (array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn  = class$("[Lcom.torsanor.cmx.server.datalayer.repository.table.ReposColumn;")));

        	in  = (InputStream)this._invoke(out);
        	
        	// Read result
            
               
                return (Result)in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result );
        	    
                
            	
        } catch (ApplicationException ex) {
                try {
                in = (InputStream)ex.getInputStream();
                // A user exception reply starts with its repository id string. Only then does the
                // exception body follow, so the id must be read first to choose the class for
                // read_value.
                String _id = in.read_string();
                
                    // The repository ids checked here use the short names ReposEx and AccessEx.
                    // They must match the ids the server writes; any other id falls through to
                    // UnexpectedException.
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    
                
                // This point is reached only when the id names neither declared exception. The id
                // itself is carried as the message.
                throw new UnexpectedException(_id);
                } catch (SystemException sysEx) {
                    // A system exception raised while decoding the user exception body is mapped
                    // to its RemoteException form, just like one raised during the call itself.
                    throw Util.mapSystemException(sysEx);
                }
                
            } catch (RemarshalException ex) {
            
                // A remarshal request means the invocation must be sent again, for instance to a
                // forwarded location, so the whole call is re-issued with the original arguments.
                return getTrustSettingsFromDefaultSystem(data,paramList);
            
            } catch (SystemException ex) {
                // CORBA system exceptions are turned into the matching java.rmi exceptions, so
                // callers only see the RemoteException family the interface declares.
                throw Util.mapSystemException(ex);
            } finally {
                // The reply stream is released in every outcome, including when it came from an
                // ApplicationException or when in is still null because the request failed early.
                this._releaseReply(in);
            }
        }
        else {
            ServantObject so = _servant_preinvoke("getTrustSettingsFromDefaultSystem__com_torsanor_cmx_server_datalayer_ConnectionData__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_repository_table_seq1_ReposColumn", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
            // A null servant means local dispatch is not available for this call, so the method is
            // invoked again to go through the normal path.
            if ( so == null ) {
                return getTrustSettingsFromDefaultSystem(data,paramList);
            }
            
            try {
                // Arguments are copied through the ORB so that a co-located servant sees the same
                // by-value semantics as a remote caller: changes it makes to the array or its
                // elements never reach the caller's objects.
                Object[] args = Util.copyObjects(new Object[] {data,paramList}, _orb());
                                


                    
                ConnectionData tmpData = (ConnectionData)args[0];
                // The array copy keeps its element type, so this cast matches the ReposColumn[]
                // placed at index 1.
                ReposColumn[] tmpParamList = (ReposColumn[])args[1];
                Object ret = ((AdminTrust)so.servant).getTrustSettingsFromDefaultSystem(tmpData,tmpParamList);
                // The result is copied back for the same reason, so the caller never holds a
                // reference into servant-side state.
                return (Result)Util.copyObject(ret, _orb());
            
                
                
                
            } catch (Throwable ex) {
                // The exception is copied before it is rethrown, so a local call surfaces the same
                // independent exception object a remote call would. Declared exceptions are
                // rethrown as themselves. Anything else is wrapped by the ORB utility.
                Object exCopy = Util.copyObject(ex, _orb());

                    if (exCopy instanceof ReposException)
                        throw (ReposException)exCopy;
                    if (exCopy instanceof AccessException)
                        throw (AccessException)exCopy;
                    throw Util.wrapException((Throwable)exCopy);
                
               
            } finally {
                // Every successful preinvoke must be paired with postinvoke, which is why it sits
                // in finally and runs even when the servant throws.
                this._servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            // Every throwable escaping either branch ends up here and is passed to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Method createCellOverride.
     * @param data
     * @param col
     * @param packageName
     * @param id
     * @param override
     * @param label
     * @return Result
     * @see com.torsanor.cmx.server.admin.reliability.AdminTrust#createCellOverride(ConnectionData, ReposColumn, String, String, OverrideTrustSettings, String)
     */
    public Result createCellOverride(ConnectionData data, ReposColumn col, String packageName, String id, OverrideTrustSettings override, String label) throws ReposException, AccessException {
        try {
            
            if ( ! Util.isLocal(this) ) {
            InputStream     in  = null;
            try {
                // createCellOverride is not overloaded, so its plain name is used both on the wire
                // and in the local preinvoke.
                OutputStream out = (OutputStream)this._request( "createCellOverride", true );


        	
        	
                            out.write_value((java.io.Serializable)data,class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));




  
        	// Param [col] of type [com.torsanor.cmx.server.datalayer.repository.table.ReposColumn]
        	
        	
                            out.write_value((java.io.Serializable)col,class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));




  
        	// Param [packageName] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)packageName,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));




  
        	// Param [id] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)id,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));




  
        	// Param [override] of type [com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings]
        	
        	
                            out.write_value((java.io.Serializable)override,class$com$delos$cmx$server$datalayer$repository$trust$OverrideTrustSettings != null ? class$com$delos$cmx$server$datalayer$repository$trust$OverrideTrustSettings : (class$com$delos$cmx$server$datalayer$repository$trust$OverrideTrustSettings = class$("com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings")));




  
        	// Param [label] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)label,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));


        	in  = (InputStream)this._invoke(out);
        	
        	// Read result
            
               
                return (Result)in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result );
        	    
                
            	
        } catch (ApplicationException ex) {
                try {
                in = (InputStream)ex.getInputStream();
                String _id = in.read_string();
                
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    
                
                throw new UnexpectedException(_id);
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
                
            } catch (RemarshalException ex) {
            
                return createCellOverride(data,col,packageName,id,override,label);
            
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            } finally {
                this._releaseReply(in);
            }
        }
        else {
            ServantObject so = _servant_preinvoke( "createCellOverride", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")) );
            if ( so == null ) {
                return createCellOverride(data,col,packageName,id,override,label);
            }
            try {
                // Only data, col and override are copied. The three String arguments are
                // immutable, so passing them straight to the servant cannot let it change the
                // caller's values. The index order here (0, 1, 2) must match the casts below.
                Object[] args = Util.copyObjects(new Object[] {data,col,override}, _orb());
                                



        	
                    
                ConnectionData tmpData = (ConnectionData)args[0];

                    
                ReposColumn tmpCol = (ReposColumn)args[1];
                OverrideTrustSettings tmpOverride = (OverrideTrustSettings)args[2];
                Object ret = ((AdminTrust)so.servant).createCellOverride(tmpData,tmpCol,packageName,id,tmpOverride,label);
                return (Result)Util.copyObject(ret, _orb());
            
                
                
                
            } catch (Throwable ex) {
                Object exCopy = Util.copyObject(ex, _orb());

                    if (exCopy instanceof ReposException)
                        throw (ReposException)exCopy;
                    if (exCopy instanceof AccessException)
                        throw (AccessException)exCopy;
                    throw Util.wrapException((Throwable)exCopy);
                
               
            } finally {
                this._servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Method putRecord.
     * @param data
     * @param pack
     * @param name
     * @param value
     * @param xmlString
     * @param lockVersion
     * @return Result
     * @see com.torsanor.cmx.server.admin.reliability.AdminTrust#putRecord(ConnectionData, ReposPackage, String, List, String, boolean)
     */
    public Result putRecord(ConnectionData data, ReposPackage pack, String name, List value, String xmlString, boolean lockVersion) throws ReposException, AccessException {
        try {
            
            if ( ! Util.isLocal(this) ) {
            InputStream     in  = null;
            try {
                // The mangled name distinguishes this putRecord overload. The String parameters
                // appear as CORBA_WStringValue in it, and the name must stay identical to the one
                // passed to _servant_preinvoke below.
                OutputStream out = (OutputStream)this._request( "putRecord__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__java_util_List__CORBA_WStringValue__boolean", true );


        	
        	
                            out.write_value((java.io.Serializable)data,class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));




  
        	// Param [pack] of type [com.torsanor.cmx.server.datalayer.repository.table.ReposPackage]
        	
        	
                            out.write_value((java.io.Serializable)pack,class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));




  
        	// Param [name] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)name,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));




  
        	// Param [value] of type [java.util.List]
        	
        	
                            Util.writeAbstractObject(out, value);




  
        	// Param [xmlString] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)xmlString,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));




  
        	// Param [lockVersion] of type [boolean]
        	
        	
        	
                            out.write_boolean(lockVersion);


        	in  = (InputStream)this._invoke(out);
        	
        	// Read result
            
               
                return (Result)in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result );
        	    
                
            	
        } catch (ApplicationException ex) {
                try {
                in = (InputStream)ex.getInputStream();
                String _id = in.read_string();
                
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    
                
                throw new UnexpectedException(_id);
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
                
            } catch (RemarshalException ex) {
            
                return putRecord(data,pack,name,value,xmlString,lockVersion);
            
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            } finally {
                this._releaseReply(in);
            }
        }
        else {
            ServantObject so = _servant_preinvoke( "putRecord__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__java_util_List__CORBA_WStringValue__boolean", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")) );
            if ( so == null ) {
                return putRecord(data,pack,name,value,xmlString,lockVersion);
            }
            try {
                // The two String arguments and the boolean are passed as they are, since neither
                // can be altered by the servant. Only data, pack and value go through the copy,
                // and their indexes 0, 1 and 2 must match the casts below.
                Object[] args = Util.copyObjects(new Object[] {data,pack,value}, _orb());
                                



        	
                    
                ConnectionData tmpData = (ConnectionData)args[0];

                    
                ReposPackage tmpPack = (ReposPackage)args[1];

                    
                // Any List the servant returns inside its Result is copied again below,
                // independent of this argument copy.
                List tmpValue = (List)args[2];
                Object ret = ((AdminTrust)so.servant).putRecord(tmpData,tmpPack,name,tmpValue,xmlString,lockVersion);
                return (Result)Util.copyObject(ret, _orb());
            
                
                
                
            } catch (Throwable ex) {
                Object exCopy = Util.copyObject(ex, _orb());

                    if (exCopy instanceof ReposException)
                        throw (ReposException)exCopy;
                    if (exCopy instanceof AccessException)
                        throw (AccessException)exCopy;
                    throw Util.wrapException((Throwable)exCopy);
                
               
            } finally {
                this._servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
