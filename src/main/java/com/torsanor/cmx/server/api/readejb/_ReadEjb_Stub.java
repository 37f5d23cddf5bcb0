/*
 * Client-side RMI-IIOP stub that forwards the two ReadEjb calls either over CORBA or straight to a
 * servant in the same ORB. Each method loops until it returns or throws. The remote branch
 * marshals the arguments in signature order, invokes, and unmarshals the reply, retrying on
 * RemarshalException. The local branch gets the servant from _servant_preinvoke, copies the
 * arguments so the servant never shares the caller's objects, and calls it directly. Both branches
 * turn a SipException back into its own type, and the Class objects used for marshalling are
 * resolved on first use and cached in static fields.
 */
package com.torsanor.cmx.server.api.readejb;

public class _ReadEjb_Stub extends javax.rmi.CORBA.Stub implements
		com.torsanor.cmx.server.api.readejb.ReadEjb, java.rmi.Remote {
	/**
	 * Repository id the ORB uses to match this stub against the remote object's type; _ids returns
	 * this array itself.
	 */
	private static final java.lang.String[] _type_ids = { "RMI:com.torsanor.cmx.server.api.readejb.ReadEjb:0000000000000000" };

	public java.lang.String[] _ids() {
		return _type_ids;
	}

	/**
	 * Each cached class is filled by the first call that needs it; a concurrent first use only
	 * repeats the Class.forName lookup.
	 */
	static java.lang.Class connectionDataClass;

	static java.lang.Class reposPackageClass;

	static java.lang.Class reposTableClass;

	static java.lang.Class recordKeyClass;

	static java.lang.Class stringClass;

	static java.lang.Class sipExceptionClass;

	public java.lang.String getRowid(com.torsanor.cmx.server.datalayer.ConnectionData connectionData,
			com.torsanor.cmx.server.datalayer.repository.table.ReposPackage reposPackage,
			com.torsanor.cmx.server.datalayer.repository.table.ReposTable reposTable,
			com.quanotro.sif.message.RecordKey recordKey)
			throws com.quanotro.common.SipException {
		try {
			// Repeats the whole call when a remarshal is requested or the local servant cannot be
			// obtained; every other path returns or throws.
			while (true) {
				// isLocal is checked on each pass, so a retry can switch between the remote and
				// the local branch.
				if (!javax.rmi.CORBA.Util.isLocal(this)) {
					org.omg.CORBA_2_3.portable.InputStream __in = null;
					try {
						try {
							// The true flag asks for a reply; the arguments must then be written
							// in the order of the ReadEjb signature: connection, package, table,
							// key.
							org.omg.CORBA_2_3.portable.OutputStream __out = (org.omg.CORBA_2_3.portable.OutputStream) this
									._request("getRowid", true);
							__out.write_value(
									(java.io.Serializable) connectionData,
									(connectionDataClass != null) ? connectionDataClass
											: (connectionDataClass = _ReadEjb_Stub
													.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
							__out.write_value(
									(java.io.Serializable) reposPackage,
									(reposPackageClass != null) ? reposPackageClass
											: (reposPackageClass = _ReadEjb_Stub
													.classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
							__out.write_value(
									(java.io.Serializable) reposTable,
									(reposTableClass != null) ? reposTableClass
											: (reposTableClass = _ReadEjb_Stub
													.classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
							__out.write_value(
									(java.io.Serializable) recordKey,
									(recordKeyClass != null) ? recordKeyClass
											: (recordKeyClass = _ReadEjb_Stub
													.classForName("com.quanotro.sif.message.RecordKey")));
							// _invoke sends the request and blocks until the reply stream arrives,
							// from which the String result is read as a value.
							__in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(__out);
							java.lang.String __result;
							__result = (java.lang.String) __in.read_value((stringClass != null) ? stringClass
									: (stringClass = _ReadEjb_Stub.classForName("java.lang.String")));
							return __result;
						} catch (org.omg.CORBA.portable.ApplicationException __ex) {
							__in = (org.omg.CORBA_2_3.portable.InputStream) __ex.getInputStream();
							java.lang.String id = __in.read_string();
							// Only this one id is mapped back to SipException; any other id
							// becomes java.rmi.UnexpectedException.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
								throw (com.quanotro.common.SipException) __in.read_value((sipExceptionClass != null) ? sipExceptionClass
										: (sipExceptionClass = _ReadEjb_Stub
												.classForName("com.quanotro.common.SipException")));
							} else {
								throw new java.rmi.UnexpectedException(id);
							}
						} catch (org.omg.CORBA.portable.RemarshalException __rm) {
							// The ORB asked for the request to be marshalled again, so the loop
							// builds a new one.
							continue;
						}
					} catch (org.omg.CORBA.SystemException ex) {
						throw javax.rmi.CORBA.Util.mapSystemException(ex);
					} finally {
						// Runs on every path of the remote branch, including when no reply was
						// read and __in is still null.
						this._releaseReply(__in);
					}
				} else {
					org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke(
							"getRowid", (readEjbClass != null) ? readEjbClass
									: (readEjbClass = _ReadEjb_Stub
											.classForName("com.torsanor.cmx.server.api.readejb.ReadEjb")));
					// A null servant means local dispatch is not possible right now; continuing
					// re-runs isLocal and may take the remote branch.
					if (so == null) {
						continue;
					}

					try {
						java.lang.String __result;
						java.lang.Object __params[] = new java.lang.Object[4];
						__params[0] = connectionData;
						__params[1] = reposPackage;
						__params[2] = reposTable;
						__params[3] = recordKey;

						org.omg.CORBA.ORB __orb = this._orb();
						// All four arguments are copied in one call, so the servant works on
						// copies just as it would over the wire.
						java.lang.Object __arguments[] = javax.rmi.CORBA.Util.copyObjects(
								__params, __orb);
						com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) __arguments[0];
						com.torsanor.cmx.server.datalayer.repository.table.ReposPackage packCopy = (com.torsanor.cmx.server.datalayer.repository.table.ReposPackage) __arguments[1];
						com.torsanor.cmx.server.datalayer.repository.table.ReposTable tableCopy = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) __arguments[2];
						com.quanotro.sif.message.RecordKey keyCopy = (com.quanotro.sif.message.RecordKey) __arguments[3];
						// The String result is returned as is, since it cannot be changed.
						__result = ((com.torsanor.cmx.server.api.readejb.ReadEjb) so.servant)
								.getRowid(dataCopy, packCopy, tableCopy, keyCopy);
						return __result;
					} catch (java.lang.Throwable ex) {
						// The thrown object is copied too, so the caller never holds the servant's
						// own exception instance.
						java.lang.Throwable exCopy = (java.lang.Throwable) javax.rmi.CORBA.Util
								.copyObject(ex, this._orb());
						if (exCopy instanceof com.quanotro.common.SipException) {
							throw (com.quanotro.common.SipException) exCopy;
						}
						// Anything other than SipException is converted by Util.wrapException into
						// its client-side form.
						throw javax.rmi.CORBA.Util.wrapException(exCopy);
					} finally {
						// Must pair with the successful _servant_preinvoke, so it sits in finally
						// and runs even when the servant threw.
						this._servant_postinvoke(so);
					}
				}
			}
		} catch (java.lang.Throwable undeclared) {
			// Every throwable leaves unchanged, including the SipException built above, because
			// rethrowUnchecked only casts it.
			throw rethrowUnchecked(undeclared);
		}
	}

	/**
	 * Same two-branch loop as getRowid; it differs in the arguments written and in copying the
	 * returned array on the local branch.
	 */
	public java.lang.Object[] getBaseObjectAndRowid(
			com.torsanor.cmx.server.datalayer.ConnectionData connectionData, java.lang.String rowid,
			com.quanotro.sif.message.RecordKey recordKey) throws com.quanotro.common.SipException {
		try {
			while (true) {
				if (!javax.rmi.CORBA.Util.isLocal(this)) {
					org.omg.CORBA_2_3.portable.InputStream __in = null;
					try {
						try {
							org.omg.CORBA_2_3.portable.OutputStream __out = (org.omg.CORBA_2_3.portable.OutputStream) this
									._request("getBaseObjectAndRowid", true);
							__out.write_value(
									(java.io.Serializable) connectionData,
									(connectionDataClass != null) ? connectionDataClass
											: (connectionDataClass = _ReadEjb_Stub
													.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
							__out.write_value(
									(java.io.Serializable) rowid,
									(stringClass != null) ? stringClass
											: (stringClass = _ReadEjb_Stub
													.classForName("java.lang.String")));
							__out.write_value(
									(java.io.Serializable) recordKey,
									(recordKeyClass != null) ? recordKeyClass
											: (recordKeyClass = _ReadEjb_Stub
													.classForName("com.quanotro.sif.message.RecordKey")));
							__in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(__out);
							java.lang.Object[] __result;
							__result = (java.lang.Object[]) __in.read_value((objectArrayClass != null) ? objectArrayClass
									: (objectArrayClass = _ReadEjb_Stub.classForName("[Ljava.lang.Object;")));
							return __result;
						} catch (org.omg.CORBA.portable.ApplicationException __ex) {
							__in = (org.omg.CORBA_2_3.portable.InputStream) __ex.getInputStream();
							java.lang.String id = __in.read_string();
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
								throw (com.quanotro.common.SipException) __in.read_value((sipExceptionClass != null) ? sipExceptionClass
										: (sipExceptionClass = _ReadEjb_Stub
												.classForName("com.quanotro.common.SipException")));
							} else {
								throw new java.rmi.UnexpectedException(id);
							}
						} catch (org.omg.CORBA.portable.RemarshalException __rm) {
							continue;
						}
					} catch (org.omg.CORBA.SystemException ex) {
						throw javax.rmi.CORBA.Util.mapSystemException(ex);
					} finally {
						this._releaseReply(__in);
					}
				} else {
					org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke(
							"getBaseObjectAndRowid", (readEjbClass != null) ? readEjbClass
									: (readEjbClass = _ReadEjb_Stub
											.classForName("com.torsanor.cmx.server.api.readejb.ReadEjb")));
					if (so == null) {
						continue;
					}

					try {
						java.lang.Object[] __result;
						// the String argument is immutable and is passed without copying
						java.lang.Object __params[] = new java.lang.Object[2];
						__params[0] = connectionData;
						__params[1] = recordKey;

						org.omg.CORBA.ORB __orb = this._orb();
						java.lang.Object __arguments[] = javax.rmi.CORBA.Util.copyObjects(
								__params, __orb);
						com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) __arguments[0];
						com.quanotro.sif.message.RecordKey keyCopy = (com.quanotro.sif.message.RecordKey) __arguments[1];
						// Unlike in getRowid, the servant's array is copied before it is returned,
						// since the caller could otherwise reach the servant's objects through it.
						__result = (java.lang.Object[]) javax.rmi.CORBA.Util.copyObject(
								((com.torsanor.cmx.server.api.readejb.ReadEjb) so.servant)
										.getBaseObjectAndRowid(dataCopy, rowid, keyCopy),
								this._orb());
						return __result;
					} catch (java.lang.Throwable ex) {
						java.lang.Throwable exCopy = (java.lang.Throwable) javax.rmi.CORBA.Util
								.copyObject(ex, this._orb());
						if (exCopy instanceof com.quanotro.common.SipException) {
							throw (com.quanotro.common.SipException) exCopy;
						}
						throw javax.rmi.CORBA.Util.wrapException(exCopy);
					} finally {
						this._servant_postinvoke(so);
					}
				}
			}
		} catch (java.lang.Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	/**
	 * A missing class surfaces as NoClassDefFoundError, an Error, so no checked exception leaks
	 * out of the lazy lookups.
	 */
	static java.lang.Class classForName(java.lang.String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Rethrows any throwable, including checked remote exceptions that ReadEjb
	 * does not declare, without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrowUnchecked(
			java.lang.Throwable thrown) throws T {
		// The cast to T is erased and never checked at run time, and T is inferred as an unchecked
		// type at the call site, so checked exceptions pass through without being declared.
		throw (T) thrown;
	}

	/**
	 * Cached ReadEjb interface class, passed to _servant_preinvoke as the expected servant type.
	 */
	static java.lang.Class readEjbClass;

	/**
	 * Cached Object[] class used to unmarshal the result of getBaseObjectAndRowid.
	 */
	static java.lang.Class objectArrayClass;

}
