/*
 * Acts as the client-side RMI-IIOP stub for RepositoryTestingEjb, forwarding executeTestFK and
 * executeTestUnique calls to the bean through the ORB. Each method first asks Util.isLocal whether
 * the target lives in this ORB. If not, it marshals the arguments into a request, sends it and
 * unmarshals the reply or a declared exception. If it does, it obtains the servant directly and
 * calls it on copies of the arguments and result, so callers see the same by-value behaviour as a
 * remote call. Class objects used for marshalling are loaded on first use and kept in static
 * fields shared by both methods.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique;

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

public class _RepositoryTestingEjb_Stub
        extends Stub
        implements RepositoryTestingEjb, Remote
{
    /**
     * The single repository id this stub reports through _ids, which the ORB uses when checking or
     * narrowing references to this interface.
     */
    private static final String[] _type_ids = {"RMI:com.quanotro.mrm.repository.ejbs.RepositoryTestingEjb:0000000000000000"};

    public String[] _ids()
    {
        return _type_ids;
    }

    public ExecutionObjectTestFK executeTestFK(ConnectionData paramConnectionData, ExecutionObjectTestFK paramExecutionObjectTestFK) throws DataAccessException {
        try {
            // Remote path: the bean is reached through a marshalled request.
            if (!Util.isLocal(this)) {
                try {
                    InputStream localInputStream = null;
                    try {
                        // Passing true asks for a reply, so _invoke below waits for the result
                        // instead of returning at once.
                        OutputStream localOutputStream = (OutputStream) _request("executeTestFK", true);
                        // The Class argument is looked up once and stored in the static field, and
                        // later calls reuse the cached value.
                        localOutputStream.write_value((Serializable) paramConnectionData, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // Written as an abstract interface, so the object travels as a reference
                        // or as a value depending on its runtime type.
                        Util.writeAbstractObject(localOutputStream, paramExecutionObjectTestFK);

                        localInputStream = (InputStream) _invoke(localOutputStream);
                        return (ExecutionObjectTestFK) localInputStream.read_abstract_interface(executionObjectTestFKClass != null ? executionObjectTestFKClass : (executionObjectTestFKClass = loadClass("com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK")));
                    } catch (ApplicationException localApplicationException) {
                        // An ApplicationException carries a user exception thrown by the bean; its
                        // stream starts with the exception's repository id.
                        localInputStream = (InputStream) localApplicationException.getInputStream();

                        String str = localInputStream.read_string();
                        // Only this id is unmarshalled as a DataAccessException, the one checked
                        // exception the method declares.
                        if (str.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw ((DataAccessException) localInputStream.read_value(dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        }

                        // Any other id is reported as an UnexpectedException carrying that id as
                        // its message.
                        throw new UnexpectedException(str);
                    } catch (RemarshalException localRemarshalException) {
                        // The ORB asks for the request to be sent again, so the whole call is
                        // repeated, including the locality check.
                        return executeTestFK(paramConnectionData, paramExecutionObjectTestFK);
                    } finally {
                        // Runs on success and on every failure, so the reply stream is handed back
                        // to the ORB whichever branch exits.
                        _releaseReply(localInputStream);
                    }
                } catch (SystemException localSystemException) {
                    // CORBA system exceptions are translated into the matching Java RMI exceptions
                    // before they reach the caller.
                    throw Util.mapSystemException(localSystemException);
                }
            }
            // Local path: the servant is fetched directly from this ORB instead of sending a
            // request.
            ServantObject localServantObject = _servant_preinvoke("executeTestFK", repositoryTestingEjbClass != null ? repositoryTestingEjbClass : (repositoryTestingEjbClass = loadClass("com.quanotro.mrm.repository.ejbs.RepositoryTestingEjb")));

            // A null servant means it cannot be used locally right now, so the call starts over
            // and may take the remote path.
            if (localServantObject == null) return executeTestFK(paramConnectionData, paramExecutionObjectTestFK);
            try
            {
                // Both arguments are copied in one call, so an object shared between them stays
                // shared in the copies while the caller's originals stay untouched by the servant.
                Object[] arrayOfObject1 = Util.copyObjects(new Object[]{paramConnectionData, paramExecutionObjectTestFK}, _orb());

                paramConnectionData = (ConnectionData) arrayOfObject1[0];
                paramExecutionObjectTestFK = (ExecutionObjectTestFK) arrayOfObject1[1];

                ExecutionObjectTestFK localExecutionObjectTestFK1 = ((RepositoryTestingEjb) localServantObject.servant).executeTestFK(paramConnectionData, paramExecutionObjectTestFK);
                // The result is copied as well, so the caller never holds the servant's own
                // instance.
                return (ExecutionObjectTestFK) Util.copyObject(localExecutionObjectTestFK1, _orb());
            } catch (Throwable localThrowable) {
                // The thrown object is copied too; a DataAccessException keeps its declared type,
                // and anything else is converted by wrapException.
                Throwable localThrowable1 = (Throwable) Util.copyObject(localThrowable, _orb());
                if ((localThrowable1 instanceof DataAccessException)) throw ((DataAccessException) localThrowable1);
                throw Util.wrapException(localThrowable1);
            } finally {
                // Must follow every successful _servant_preinvoke, including when the servant
                // throws.
                _servant_postinvoke(localServantObject);
            }
        } catch (Throwable undeclaredThrowable) {
            // Catches everything from both paths and rethrows it unchanged, so DataAccessException
            // and the mapped RMI exceptions reach the caller as they are.
            throw rethrow(undeclaredThrowable);
        }
    }

    /**
     * Lazily filled Class caches shared by both methods; a null value only means the class has not
     * been loaded yet.
     */
    static Class connectionDataClass;
    static Class executionObjectTestFKClass;
    static Class dataAccessExceptionClass;
    static Class repositoryTestingEjbClass;

    /**
     * Follows the same remote and local steps as executeTestFK, using ExecutionObjectTestUnique
     * for the argument and result.
     */
    public ExecutionObjectTestUnique executeTestUnique(ConnectionData paramConnectionData, ExecutionObjectTestUnique paramExecutionObjectTestUnique) throws DataAccessException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream localInputStream = null;
                    try {
                        OutputStream localOutputStream = (OutputStream) _request("executeTestUnique", true);
                        localOutputStream.write_value((Serializable) paramConnectionData, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        Util.writeAbstractObject(localOutputStream, paramExecutionObjectTestUnique);

                        localInputStream = (InputStream) _invoke(localOutputStream);
                        return (ExecutionObjectTestUnique) localInputStream.read_abstract_interface(executionObjectTestUniqueClass != null ? executionObjectTestUniqueClass : (executionObjectTestUniqueClass = loadClass("com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique")));
                    } catch (ApplicationException localApplicationException) {
                        localInputStream = (InputStream) localApplicationException.getInputStream();

                        String str = localInputStream.read_string();
                        if (str.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw ((DataAccessException) localInputStream.read_value(dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        }

                        throw new UnexpectedException(str);
                    } catch (RemarshalException localRemarshalException) {
                        return executeTestUnique(paramConnectionData, paramExecutionObjectTestUnique);
                    } finally {
                        _releaseReply(localInputStream);
                    }
                } catch (SystemException localSystemException) {
                    throw Util.mapSystemException(localSystemException);
                }
            }
            // Reuses the same cached interface Class as executeTestFK when asking for the local
            // servant.
            ServantObject localServantObject = _servant_preinvoke("executeTestUnique", repositoryTestingEjbClass != null ? repositoryTestingEjbClass : (repositoryTestingEjbClass = loadClass("com.quanotro.mrm.repository.ejbs.RepositoryTestingEjb")));

            if (localServantObject == null) return executeTestUnique(paramConnectionData, paramExecutionObjectTestUnique);
            try
            {
                // Copies the arguments, so the servant works on its own instances just as a remote
                // bean would.
                Object[] arrayOfObject1 = Util.copyObjects(new Object[]{paramConnectionData, paramExecutionObjectTestUnique}, _orb());

                paramConnectionData = (ConnectionData) arrayOfObject1[0];
                paramExecutionObjectTestUnique = (ExecutionObjectTestUnique) arrayOfObject1[1];

                ExecutionObjectTestUnique localExecutionObjectTestUnique1 = ((RepositoryTestingEjb) localServantObject.servant).executeTestUnique(paramConnectionData, paramExecutionObjectTestUnique);
                return (ExecutionObjectTestUnique) Util.copyObject(localExecutionObjectTestUnique1, _orb());
            } catch (Throwable localThrowable) {
                Throwable localThrowable1 = (Throwable) Util.copyObject(localThrowable, _orb());
                if ((localThrowable1 instanceof DataAccessException)) throw ((DataAccessException) localThrowable1);
                throw Util.wrapException(localThrowable1);
            } finally {
                _servant_postinvoke(localServantObject);
            }
        } catch (Throwable undeclaredThrowable) {
            throw rethrow(undeclaredThrowable);
        }
    }

    static Class executionObjectTestUniqueClass;

    /**
     * Resolves a class by name for the marshalling calls above.
     */
    static Class loadClass(String paramString)
    {
        try
        {
            return Class.forName(paramString);
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
            // A missing class becomes NoClassDefFoundError, an unchecked Error, so the stub
            // methods need not declare ClassNotFoundException.
            throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original throwable leaves as is; the
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
