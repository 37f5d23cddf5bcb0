package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.beans.validation.MetValidationResult;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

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

/*
 * RMI-IIOP client stub for AdminRepository. Remote calls are marshalled over the ORB;
 * calls to a co-located servant copy their arguments and results instead.
 */
public class _AdminRepository_Stub extends Stub  
     	implements AdminRepository, Remote 
{
    /**
     * Class objects used for marshalling are looked up on first use and cached in these fields;
     * each call site tests for null before filling its field.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
    static Class class$java$lang$String;    
    static Class array$Ljava$lang$Object;
    static Class array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult;
    static Class array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError;
        
    public Object[] getComparatorExecutionProgress(java.lang.String comparatorId) 
    {
      try
      {
        // Util.isLocal decides the path. A remote call goes through the ORB streams. A co-located
        // call invokes the servant directly and copies the values that cross the boundary.
        if(!Util.isLocal(this))
        {        	
        	InputStream in = null;  		
        	
		    try
		    { 
		        try
		        { 
		            // Passing true asks for a reply stream, which this method needs because it
		            // reads a return value.
		            OutputStream out = (OutputStream)_request("getComparatorExecutionProgress", true);        
		            // write the params
		            out.write_value((java.io.Serializable)
		            	(comparatorId), (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));		        	
		            in = (InputStream)_invoke(out);        
		            // The reply must be read as the same array type the servant wrote. A mismatch
		            // fails during unmarshalling and does not surface as a cast error.
		            return (Object[])in.read_value((array$Ljava$lang$Object != null) ? array$Ljava$lang$Object : (array$Ljava$lang$Object = class$("[Ljava.lang.Object;")));        
		        }
		        catch(ApplicationException e)
		        {
		            in = (InputStream)e.getInputStream();
		            // The repository id comes first in the exception stream. It must be read
		            // before any exception value can be unmarshalled.
		            String _id = in.read_string();
        		    // This method declares no checked exceptions, so every application exception
        		    // from the server reaches the caller as UnexpectedException.
        		    throw new UnexpectedException(_id);
		        }
		        catch(RemarshalException e)
		        {
		            // A RemarshalException means the request must be sent again, for example after
		            // a forward. The retry repeats the whole call by recursion, with no retry
		            // limit.
		            return getComparatorExecutionProgress(comparatorId);
		        }
		        finally
		        {
		            // in is still null if the failure came before any reply was received.
		            // _releaseReply is reached on every exit from the block.
		            _releaseReply(in);
		        }
		    }
		    catch(SystemException e)
		    {
		        // ORB system exceptions are turned into RemoteException subclasses so callers see
		        // RMI-style failures.
		        throw Util.mapSystemException(e);
		    }
		}
        else
        {
        	// _servant_preinvoke returns null when the servant cannot be used locally for this
        	// call. A non-null result must always be paired with _servant_postinvoke.
        	ServantObject so = _servant_preinvoke("getComparatorExecutionProgress", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));

        	if(so != null)
        	{
        		try
        		{
        			// comparatorId is passed without a copy. A String is immutable, so sharing it
        			// still gives by-value behaviour.
        			Object[] status = ((AdminRepository)so.servant).getComparatorExecutionProgress(comparatorId);
        			
        			// The result is copied so the caller cannot change any state the servant still
        			// holds, just as if the value had crossed the wire.
        			return (Object[])Util.copyObject(status, _orb());        			        			        		
        		}
        		catch(Throwable ex)
        		{
        			// The exception is copied for the same reason before it is wrapped for the
        			// caller.
        			ex = (Throwable)Util.copyObject(ex, _orb());
        			throw Util.wrapException(ex);
        		}
        		finally
        		{
        			// This releases what preinvoke acquired, whether the servant returned or
        			// threw.
        			_servant_postinvoke(so);
        		}
        	}
        	else
			{
        		// When local dispatch was refused, the call starts over. Util.isLocal is checked
        		// again, so the call may go remote this time.
        		return getComparatorExecutionProgress(comparatorId);
			}
        }		
      }
      catch(Throwable undeclared$)
      {
        // Any Throwable not already thrown in declared form is passed to rethrow$.
        throw rethrow$(undeclared$);
      }
    }

	/**
	 * This method has the same remote and local structure as above. It also maps the declared
	 * ReposException and DataAccessException back to their own types.
	 */
	public MetValidationResult[] getValidationHistory(ConnectionData cd)
		throws ReposException, DataAccessException 
    {
      try
      {
        if(!Util.isLocal(this))
        {
        	InputStream in = null;        	
		    try
		    { 
		        try
		        { 
		            OutputStream out = (OutputStream)_request("getValidationHistory", true);
		            // write the params
		            out.write_value((java.io.Serializable)
		            	(cd), (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));		        	
		            in = (InputStream) _invoke(out);         
		            return (MetValidationResult[])in.read_value( (array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult != null) ? array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult : (array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult = class$("[Lcom.quanotro.mrm.repository.beans.validation.MetValidationResult;")));
		        }
		        catch(ApplicationException e)
		        {
		            in = (InputStream)e.getInputStream();
		            String _id = in.read_string();
		            // Only these two repository ids become checked exceptions. Any other id
		            // becomes UnexpectedException. The id strings must match the ids the server
		            // writes.
		            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		                throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
		            else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
		                throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
		            else
		                throw new UnexpectedException(_id);        		
		        }
		        catch(RemarshalException e)
		        {
		            return getValidationHistory(cd);
		        }
		        finally
		        {
		            _releaseReply(in);
		        }
		    }
		    catch(SystemException e)
		    {
		        throw Util.mapSystemException(e);
		    }
		}
        else
        {
        	ServantObject so = _servant_preinvoke("getValidationHistory", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));

        	if(so != null)
        	{
        		try
        		{
        			// The argument is copied before the servant sees it, so a change the servant
        			// makes to ConnectionData never reaches the caller's object.
        			ConnectionData tmpCd = (ConnectionData)Util.copyObject(cd, _orb());
        			MetValidationResult[] results = ((AdminRepository)so.servant).getValidationHistory(tmpCd);
        			
        			return (MetValidationResult[])Util.copyObject(results, _orb());
        		}
        		catch(Throwable ex)
        		{
        			// After the copy, declared exceptions are rethrown as they are, and anything
        			// else is wrapped. ReposException is tested first.
        			ex = (Throwable)Util.copyObject(ex, _orb());
		            if (ex instanceof ReposException)
		                throw (ReposException)ex;
		            else if (ex instanceof DataAccessException)
		                throw (DataAccessException)ex;
		            else
		                throw Util.wrapException(ex);
        		}
        		finally
        		{
        			_servant_postinvoke(so);
        		}
        	}
        	else
			{
        		return getValidationHistory(cd);
			}
        }    	
      }
      catch(Throwable undeclared$)
      {
        throw rethrow$(undeclared$);
      }
    }

    /**
     * This follows the same pattern as getValidationHistory, with a second argument, a String,
     * written after cd. The server reads the arguments in that order.
     */
    public ValidationError[] getValidationMessages(ConnectionData cd, java.lang.String rowidMetValidRlt)
    	throws ReposException, DataAccessException
	{
      try
      {
        if (!Util.isLocal(this))
		{
			InputStream in = null;
			try
			{
			    try
			    {
			        OutputStream out = (OutputStream)_request("getValidationMessages", true);
			        // write the params
			        out.write_value((java.io.Serializable)(cd), (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));		        	
			        // The argument order on the stream must match the order the server reads.
			        out.write_value((java.io.Serializable)(rowidMetValidRlt), (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
			        in = (InputStream)_invoke(out);         
			        return (ValidationError[])in.read_value( (array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError != null) ? array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError : (array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError = class$("[Lcom.quanotro.mrm.repository.beans.validation.ValidationError;")));
			    }
			    catch (ApplicationException e)
			    {
			        in = (InputStream)e.getInputStream();
			        String _id = in.read_string();
			        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
			            throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
			        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
			            throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
			        else
			            throw new UnexpectedException(_id);        		
			    }
			    catch (RemarshalException e)
			    {
			        return getValidationMessages( cd, rowidMetValidRlt );
			    }
			    finally
			    {
			        _releaseReply(in);
			    }
			}
			catch (SystemException e)
			{
			    throw Util.mapSystemException(e);
			}
		}
		else
		{
			ServantObject so = _servant_preinvoke("getValidationMessages", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
	
			if(so != null)
			{
				try
				{
					// Only cd is copied. rowidMetValidRlt is an immutable String and is passed
					// through unchanged.
					ConnectionData tmpCd = (ConnectionData)Util.copyObject(cd, _orb());
					ValidationError[] err = ((AdminRepository)so.servant).getValidationMessages(tmpCd, rowidMetValidRlt);
					
					return (ValidationError[])Util.copyObject(err, _orb());
				}
				catch(Throwable ex)
				{
					ex = (Throwable)Util.copyObject(ex, _orb());
		            if (ex instanceof ReposException)
		                throw (ReposException)ex;
		            else if (ex instanceof DataAccessException)
		                throw (DataAccessException)ex;
		            else
		                throw Util.wrapException(ex);
				}
				finally
				{
					_servant_postinvoke(so);
				}
			}
			else
			{
	    		return getValidationMessages(cd, rowidMetValidRlt);				
			}
		}
      }
      catch(Throwable undeclared$)
      {
        throw rethrow$(undeclared$);
      }
	}

	/**
	 * This void call writes three arguments and reads no return value.
	 */
	public void saveValidationResult(ConnectionData cd, ReposMetValidResultDataObject resdto, ValidationError[] errors)
		throws ReposException, DataAccessException
	{
      try
      {
        if (!Util.isLocal(this))
		{
			InputStream in = null;
			try
			{
				try
				{
					OutputStream out = (OutputStream)_request("saveValidationResult", true);
				    out.write_value((java.io.Serializable)(cd), (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));		        	
					// resdto is written as an abstract object, not with write_value. This keeps it
					// in line with how its type is marshalled on the server side.
					Util.writeAbstractObject(out, resdto);
				    out.write_value((java.io.Serializable)(errors), (array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError != null) ? array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError : (array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError = class$("[Lcom.quanotro.mrm.repository.beans.validation.ValidationError;")));

					// There is no return value to read, but the reply still goes through the
					// ApplicationException and finally handling below.
					_invoke(out);
					return;
				}
				catch (final ApplicationException ex)
				{
		                in = (InputStream)ex.getInputStream();
		                final String id = in.read_string();
		                if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		                        throw (ReposException)in.read_value(
		                                (class$com$delos$cmx$server$datalayer$repository$ReposException  != null) ?
		                                class$com$delos$cmx$server$datalayer$repository$ReposException :
		                                (class$com$delos$cmx$server$datalayer$repository$ReposException = class$(
		                                        "com.torsanor.cmx.server.datalayer.repository.ReposException")));
		                else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
		                        throw (DataAccessException)in.read_value(
		                                (class$com$delos$cmx$server$datalayer$access$DataAccessException  != null) ?
		                                class$com$delos$cmx$server$datalayer$access$DataAccessException :
		                                (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$(
		                                        "com.torsanor.cmx.server.datalayer.access.DataAccessException")));
		                else
		                        throw new UnexpectedException(id);
				} catch (final RemarshalException ex)
				{
					// After the retry the method simply ends, because there is no result to
					// return.
					saveValidationResult(cd, resdto, errors);
				} finally
				{
					_releaseReply(in);
				}
			} catch (final SystemException ex)
			{
				throw Util.mapSystemException(ex);
			}
		}
		else
		{
			final ServantObject so = _servant_preinvoke("saveValidationResult",
					(class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ?
							class$com$quanotro$mrm$repository$ejbs$AdminRepository :
							(class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));

			if (so != null)
			{
				try
				{
					// All three arguments are copied in one call so that objects they share stay
					// shared among the copies, rather than being duplicated separately.
					final Object[] objs = Util.copyObjects(new Object[] { cd, resdto, errors }, _orb());					
					final ConnectionData tmpcd = (ConnectionData)objs[0];
					final ReposMetValidResultDataObject tmpresdto = (ReposMetValidResultDataObject)objs[1];
					final ValidationError[] tmpValidationErrors = (ValidationError[])objs[2];
					
					((AdminRepository)so.servant).saveValidationResult(tmpcd, tmpresdto, tmpValidationErrors);					
				} catch (final Throwable ex)
				{
					// The copy is held as Object and cast only when it is rethrown or wrapped.
					final Object cex = Util.copyObject(ex, _orb());
                    if (cex instanceof ReposException)
                            throw (ReposException)cex;
                    else if (cex instanceof DataAccessException)
                            throw (DataAccessException)cex;
                    else
                            throw Util.wrapException((Throwable)cex);
				} finally
				{
					_servant_postinvoke(so);
				}
			} else
			{
				// As in the other methods, a refused local dispatch restarts the whole call.
				saveValidationResult(cd, resdto, errors);
			}
		}
      }
      catch(Throwable undeclared$)
      {
        throw rethrow$(undeclared$);
      }
	}

}
