/*
 * Wraps an OtherRoles element under a role set; it has no name field of its own, so it always
 * reports the fixed name "OtherRoles".
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.OtherRolesElement;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Class for XML OtherRoles elements.
 */
public class MetaOtherRoles extends XmlObject<OtherRolesElement, AbstractRoleSet> {

  private static final long serialVersionUID = 1L;

  public MetaOtherRoles() {
    this(new OtherRolesElement());
  }

  /**
   * @param dataObject
   */
  public MetaOtherRoles(OtherRolesElement dataObject) {
    super(dataObject);
  }

  /**
   * @return String
   */
  @Override
  public String getName() {
    return "OtherRoles";
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // Unlike the named filter wrappers, no category label is added: GlobalUidUtil builds the uid
    // from the parent's uid and the fixed name alone.
    String[] parentUid = getParent().getGlobalUid(repository);
    return GlobalUidUtil.makeUid(parentUid, StringUtils.trimToEmpty(getName()));
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.CO_OTHER_ROLES;
  }

}
