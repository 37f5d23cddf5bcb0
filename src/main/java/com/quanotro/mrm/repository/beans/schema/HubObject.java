package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Superclass of any repository bean that can be identified by a name or code.
 */
public abstract class HubObject implements QuanotroObjectProvider, GlobalUidProvider,
    DataObjectProvider, Serializable, ObjectContainer {

  /**
   * Changing this value breaks deserializing already stored objects.
   */
  static final long serialVersionUID = 16583269939142199L;

  /**
   * Get the unique code or name identifying this object also
   * known as the object's display name.
   */
  public abstract String getName();

  //////////////////////////////////////////////////////////////////////
  // QuanotroObjectProvider and GlobalUidProvider support
  //////////////////////////////////////////////////////////////////////
  
  /**
   *  Gets the names from a list
   * @param hubObjs List with names
   * @return names delimited
   */
  public static String getNames(final List<? extends HubObject> hubObjs) {
    // Example: names A and B give "A, B"; a null or empty list gives "".
    final StringBuffer buff = new StringBuffer();
    if (hubObjs != null) {
      for (int index = 0; index < hubObjs.size(); index++) {
        HubObject obj = hubObjs.get(index);
        if (index != 0) {
          buff.append(", ");
        }
        buff.append(obj.getName());
      }
    }
    return buff.toString();
  }
  
  @Override
  public abstract String[] getGlobalUid(MrmRepository repository);

  @Override
  public abstract QuanotroObjectType getQuanotroObjectType(MrmRepository repository);

  @Override
  public String getQuanotroObjectName(final MrmRepository repository) {
    return getName();
  }

  @Override
  public final String getQuanotroObjectUid(final MrmRepository repository) {
    // Final, so subclasses change the UID only through the object type and name.
    return getQuanotroObjectType(repository).makeUid(getQuanotroObjectName(repository));
  }

  @Override
  public String getParentQuanotroObjectUid(final MrmRepository repository) {
    return null;
  }

  ///////////////////////////////////////////////////////////////////////
  // ObjectContainer support
  ///////////////////////////////////////////////////////////////////////

  @SuppressWarnings("unchecked")
  @Override
  public Collection<Object> getChildObjects() {
    // Default for leaf objects; containers such as HmPackage override it.
    return Collections.emptyList();
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  
  /**
   * Adds a name to the supplied parent global UID and returns the
   * newly created UID
   */
  public static String[] appendGlobalUid(final String[] parentUid, final String type,
    final String name)
  {
    // A null parent gives null, so a missing UID carries on down the chain.
    if (parentUid == null) {
      return null;
    }
    else {
      // Two extra slots: one for the type label, one for the name.
      String[] uid = new String[parentUid.length + 2];
      System.arraycopy(parentUid, 0, uid, 0, parentUid.length);
      uid[parentUid.length] = type;
      uid[parentUid.length + 1] = name;
      return uid;
    }
  }
  
  /**
   * Add two names to the supplied parent global UID and returns the
   * newly created UID
   */
  public static String[] appendGlobalUid(final String[] parentUid, final String type1,
    final String type2, final String name)
  {
    if (parentUid == null) {
      return null;
    }
    else {
      // Three extra slots: two type labels, then the name.
      String[] uid = new String[parentUid.length + 3];
      System.arraycopy(parentUid, 0, uid, 0, parentUid.length);
      uid[parentUid.length] = type1;
      uid[parentUid.length + 1] = type2;
      uid[parentUid.length + 2] = name;
      return uid;
    }
  }

  /**
   * Returns the global UID of the given parent, or null if there is none
   */
  public static String[] getGlobalUid(final MrmRepository repository, final GlobalUidProvider parent) {
    if (parent == null) {
      return null;
    }
    else {
      return parent.getGlobalUid(repository);
    }
  }

  /**
   * Finds a table by rowid, throwing if it does not exist.
   */
  public static MrmTable findTableById(final MrmRepository repository, final String rowid) {
    // For callers that cannot go on without the table; it never returns null.
    final MrmTable parent = repository.findTableById(rowid);
    if (parent == null) {
      throw new SipRuntimeException("SIP-19303", (Object) rowid,
          (Object) null);
    }
    return parent;
  }

  protected abstract void attach(MrmRepository repos);

  /**
   * Used internally to detach a bean, so that its associated beans also get detached
   */
  protected abstract void detach();

  protected abstract String getRowid();

}
