package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.sql.ComparisonOperator;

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

public class _AdminData_Stub extends Stub implements AdminData, Remote {
    /**
     * Class objects are cached in these static fields on first use. Each field is filled in place
     * by the ternary at its call site, so a concurrent first call may just look a class up twice.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$admin$AdminData;
    static Class class$com$delos$cmx$server$admin$QueryResult;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;
    static Class array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn;
    static Class array$Lcom$delos$cmx$server$admin$QueryResult;
    static Class class$com$delos$util$database$sql$ComparisonOperator;

    /**
     * Stub for AdminData that runs each call on a servant in the same ORB when one is available,
     * and otherwise over IIOP. The three getColumnLookupValues overloads share the same pattern
     * and differ only in their arguments and result types.
     */
    public QueryResult getColumnLookupValues(ConnectionData cd, ReposColumn column, int firstId, int maxRows, boolean forward) throws AccessException, DataAccessException {
        try {
            // Loops again after a remarshal request or when no local servant is available
            while(true) {
                if (Util.isLocal(this)) {
                    ServantObject so = null;
                    // The operation name encodes every parameter type and must match the name the
                    // servant side dispatches on. Renaming or retyping a parameter without
                    // changing it on both sides breaks the call. The int parameters appear as
                    // "long" because IDL long is 32 bits wide.
                    so = this._servant_preinvoke("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__long__long__boolean", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    // A null servant means the call cannot go local right now, so the loop tries
                    // again. On a later pass Util.isLocal may report false, and the call then goes
                    // remote.
                    if (so != null) {
                        try {
                            // Arguments are copied through the ORB so the servant gets the same
                            // by-value semantics as a remote call. It must not change the caller's
                            // objects. The primitives need no copy.
                            Object[] arguments = Util.copyObjects(new Object[]{cd, column}, this._orb());
                            ConnectionData cdCopy = (ConnectionData)arguments[0];
                            ReposColumn columnCopy = (ReposColumn)arguments[1];
                            // The result is copied as well, so the caller never shares state with
                            // the servant.
                            QueryResult $result = (QueryResult)Util.copyObject(((AdminData)so.servant).getColumnLookupValues(cdCopy, columnCopy, firstId, maxRows, forward), this._orb());
                            return $result;
                        } catch (Throwable thrown) {
                            // Thrown objects are copied too. Only the two declared checked
                            // exceptions pass through as their own type; anything else is wrapped
                            // by Util.wrapException.
                            Object copy = Util.copyObject(thrown, this._orb());
                            if (copy instanceof AccessException) {
                                throw (AccessException)copy;
                            }

                            if (copy instanceof DataAccessException) {
                                throw (DataAccessException)copy;
                            }

                            throw Util.wrapException((Throwable)copy);
                        } finally {
                            // Runs on every exit from the local attempt, including exceptions, so
                            // each successful _servant_preinvoke is paired with exactly one
                            // postinvoke.
                            this._servant_postinvoke(so);
                        }
                    }
                    continue;
                }

                // This stays null if the request fails before a reply exists. _releaseReply in the
                // finally block is then called with null.
                InputStream $in = null;

                try {
                    try {
                        // The second argument true asks for a reply, so this is a two-way call.
                        OutputStream $out = (OutputStream)this._request("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__long__long__boolean", true);
                        // Values are written in parameter order, and the receiver reads them back
                        // in that same order. Reordering these writes without changing the
                        // receiver shifts every argument. The int arguments go out with
                        // write_long, which carries 32 bits, so values are sent unchanged.
                        $out.write_value((Serializable)cd, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        $out.write_value((Serializable)column, class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                        $out.write_long(firstId);
                        $out.write_long(maxRows);
                        $out.write_boolean(forward);
                        $in = (InputStream)this._invoke($out);
                        QueryResult $result = (QueryResult)$in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                        return $result;
                    } catch (ApplicationException appEx) {
                        // A user exception reply starts with the repository ID, and the exception
                        // value follows it on the same stream.
                        $in = (InputStream)appEx.getInputStream();
                        String $_id = $in.read_string();
                        // These IDs are the IDL names of the two declared exceptions, with the
                        // trailing "Exception" shortened to "Ex". They must match what the server
                        // writes, or the exception arrives as UnexpectedException.
                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }

                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }

                        // An ID that is neither declared exception is reported as
                        // UnexpectedException, and the ID becomes its message.
                        throw new UnexpectedException($_id);
                    } catch (RemarshalException remarshal) {
                        // The ORB asked for the request to be sent again, for example after a
                        // location forward. The whole call repeats from the local check.
                        continue;
                    }
                } catch (SystemException sysEx) {
                    // CORBA system exceptions are turned into the matching java.rmi exceptions
                    // before leaving the stub.
                    throw Util.mapSystemException(sysEx);
                } finally {
                    // Releases the reply stream on every path, including returns and thrown user
                    // exceptions.
                    this._releaseReply($in);
                }
            }
        } catch (Throwable undeclared) {
            // Every throwable from the loop goes through rethrow$, including the declared
            // AccessException and DataAccessException.
            throw this.rethrow$(undeclared);
        }
    }

    /**
     * Batch form: one lookup per column in a single round trip, limited by maxRows.
     */
    public QueryResult[] getColumnLookupValues(ConnectionData cd, ReposColumn[] columns, int maxRows) throws AccessException, DataAccessException {
        try {
            while(true) {
                if (Util.isLocal(this)) {
                    ServantObject so = null;
                    // The array parameter appears as a boxed sequence in the operation name.
                    // Changing the array's element type changes this name.
                    so = this._servant_preinvoke("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_repository_table_seq1_ReposColumn__long", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    if (so != null) {
                        try {
                            // The whole columns array is copied together with cd in one
                            // copyObjects call, so objects shared between the arguments stay
                            // shared in the copies.
                            Object[] arguments = Util.copyObjects(new Object[]{cd, columns}, this._orb());
                            ConnectionData cdCopy = (ConnectionData)arguments[0];
                            ReposColumn[] columnsCopy = (ReposColumn[])arguments[1];
                            QueryResult[] $result = (QueryResult[])Util.copyObject(((AdminData)so.servant).getColumnLookupValues(cdCopy, columnsCopy, maxRows), this._orb());
                            return $result;
                        } catch (Throwable thrown) {
                            Object copy = Util.copyObject(thrown, this._orb());
                            if (copy instanceof AccessException) {
                                throw (AccessException)copy;
                            }

                            if (copy instanceof DataAccessException) {
                                throw (DataAccessException)copy;
                            }

                            throw Util.wrapException((Throwable)copy);
                        } finally {
                            this._servant_postinvoke(so);
                        }
                    }
                    continue;
                }

                InputStream $in = null;

                try {
                    try {
                        OutputStream $out = (OutputStream)this._request("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_repository_table_seq1_ReposColumn__long", true);
                        $out.write_value((Serializable)cd, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The array is written as one value of array type, not element by element.
                        // A null array is encoded as a null value.
                        $out.write_value((Serializable)columns, array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn : (array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("[Lcom.torsanor.cmx.server.datalayer.repository.table.ReposColumn;")));
                        $out.write_long(maxRows);
                        $in = (InputStream)this._invoke($out);
                        // The result is read as a QueryResult array. The order of its entries is
                        // whatever the servant returns; this code does not pair entries with
                        // columns.
                        QueryResult[] $result = (QueryResult[])$in.read_value(array$Lcom$delos$cmx$server$admin$QueryResult != null ? array$Lcom$delos$cmx$server$admin$QueryResult : (array$Lcom$delos$cmx$server$admin$QueryResult = class$("[Lcom.torsanor.cmx.server.admin.QueryResult;")));
                        return $result;
                    } catch (ApplicationException appEx) {
                        $in = (InputStream)appEx.getInputStream();
                        String $_id = $in.read_string();
                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }

                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }

                        throw new UnexpectedException($_id);
                    } catch (RemarshalException remarshal) {
                        continue;
                    }
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    this._releaseReply($in);
                }
            }
        } catch (Throwable undeclared) {
            throw this.rethrow$(undeclared);
        }
    }

    /**
     * Filtered form: keyValue is compared against the column values using op, with the same paging
     * arguments as the first overload.
     */
    public QueryResult getColumnLookupValues(ConnectionData cd, ReposColumn column, String keyValue, ComparisonOperator op, int firstId, int maxRows, boolean forward) throws AccessException, DataAccessException {
        try {
            while(true) {
                if (Util.isLocal(this)) {
                    ServantObject so = null;
                    // In this name a String parameter appears as CORBA_WStringValue, because
                    // Strings travel as boxed wide-string values.
                    so = this._servant_preinvoke("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__CORBA_WStringValue__com_torsanor_util_database_sql_ComparisonOperator__long__long__boolean", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    if (so != null) {
                        try {
                            // keyValue is left out of the copy because a String cannot be changed.
                            // op is copied like the other objects.
                            Object[] arguments = Util.copyObjects(new Object[]{cd, column, op}, this._orb());
                            ConnectionData cdCopy = (ConnectionData)arguments[0];
                            ReposColumn columnCopy = (ReposColumn)arguments[1];
                            ComparisonOperator opCopy = (ComparisonOperator)arguments[2];
                            QueryResult $result = (QueryResult)Util.copyObject(((AdminData)so.servant).getColumnLookupValues(cdCopy, columnCopy, keyValue, opCopy, firstId, maxRows, forward), this._orb());
                            return $result;
                        } catch (Throwable thrown) {
                            Object copy = Util.copyObject(thrown, this._orb());
                            if (copy instanceof AccessException) {
                                throw (AccessException)copy;
                            }

                            if (copy instanceof DataAccessException) {
                                throw (DataAccessException)copy;
                            }

                            throw Util.wrapException((Throwable)copy);
                        } finally {
                            this._servant_postinvoke(so);
                        }
                    }
                    continue;
                }

                InputStream $in = null;

                try {
                    try {
                        OutputStream $out = (OutputStream)this._request("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__CORBA_WStringValue__com_torsanor_util_database_sql_ComparisonOperator__long__long__boolean", true);
                        $out.write_value((Serializable)cd, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        $out.write_value((Serializable)column, class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                        // The String is written as a value, so a null keyValue is sent as null
                        // rather than failing.
                        $out.write_value((Serializable)keyValue, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        $out.write_value((Serializable)op, class$com$delos$util$database$sql$ComparisonOperator != null ? class$com$delos$util$database$sql$ComparisonOperator : (class$com$delos$util$database$sql$ComparisonOperator = class$("com.torsanor.util.database.sql.ComparisonOperator")));
                        // The paging arguments follow the four object values; the receiver must
                        // read them in the same order.
                        $out.write_long(firstId);
                        $out.write_long(maxRows);
                        $out.write_boolean(forward);
                        $in = (InputStream)this._invoke($out);
                        QueryResult $result = (QueryResult)$in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                        return $result;
                    } catch (ApplicationException appEx) {
                        $in = (InputStream)appEx.getInputStream();
                        String $_id = $in.read_string();
                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }

                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }

                        throw new UnexpectedException($_id);
                    } catch (RemarshalException remarshal) {
                        continue;
                    }
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    this._releaseReply($in);
                }
            }
        } catch (Throwable undeclared) {
            throw this.rethrow$(undeclared);
        }
    }

}
