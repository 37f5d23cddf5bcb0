package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DependsOnElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * A representation of the elements contained by a "DependsOn" element.
 */
public class MetaDependsOn extends XmlObject<DependsOnElement, XmlObject<?, ?>> {

  private static final long serialVersionUID = -591561003889881025L;

  /**
   * Default constructor.
   */
  public MetaDependsOn() {
    this(new DependsOnElement());
  }

  /**
   * @param dataObject
   */
  public MetaDependsOn(DependsOnElement dataObject) {
    super(dataObject);
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // The parent must be an XmlObject; the cast fails with ClassCastException otherwise, and a
    // null parent throws NullPointerException.
    String[] parentUid = ((XmlObject<?, ?>) getParent()).getGlobalUid(repository);
    // The target doubles as the name, so a null target becomes an empty last segment rather than
    // failing.
    return HubObject.appendGlobalUid(parentUid, "DependsOns", StringUtils.trimToEmpty(getName()));
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.META_DEPENDS_ON;
  }

  /* (non-Javadoc)
   * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getName()
   */
  @Override
  public String getName() {
    // A DependsOn element has no separate name, so its target identifies it.
    return getDataObject().getTarget();
  }

  /**
   * Gets the "Target" field from the data object.
   *
   * @return String
   */
  public String getTarget() {
    return getDataObject().getTarget();
  }

}
