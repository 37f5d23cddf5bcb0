/*
 * Wraps a role element inside a role set and builds its uid under the "Roles" label. It resolves
 * the matching repository role by name, and it treats the name "*" as a wildcard role that is also
 * reported as virtual.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RoleElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Class for XML Role elements.
 */
public class MetaRole extends XmlObject<RoleElement, AbstractRoleSet> {

  private static final long serialVersionUID = 1L;

  public MetaRole() {
    this(new RoleElement());
  }

  /**
   * @param dataObject
   */
  public MetaRole(RoleElement dataObject) {
    super(dataObject);
  }

  /* (non-Javadoc)
   * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getName()
   */
  @Override
  public String getName() {
    return getDataObject().getName();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    String[] parentUid = getParent().getGlobalUid(repository);
    return HubObject.appendGlobalUid(parentUid, "Roles", StringUtils.trimToEmpty(getDataObject().getName()));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.CO_ROLE;
  }

  /**
   * Get the MrmSamRole for this Meta Object.
   */
  public MrmSamRole getMrmSamRole(MrmRepository repository) {
    // Looks the role up in the repository by this element's name, with no trimming.
    return repository.findSamRoleByName(getName());
  }

  public boolean isANY() {
    return isANY(getName());
  }

  /**
   * Virtual and wildcard are the same test here, so both return true only for the name "*".
   */
  public boolean isVirtual() {
    return isANY();
  }
  
  public static boolean isVirtual(String roleName) {
    return isANY(roleName);
  }

  // "*" is the wildcard role name
  public static boolean isANY(String roleName) {
    // StringUtils.equals accepts null, so a null name returns false instead of throwing, as does
    // any name other than "*".
    return StringUtils.equals("*", roleName);
  }
}
