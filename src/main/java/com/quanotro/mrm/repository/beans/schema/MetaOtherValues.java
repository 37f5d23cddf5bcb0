/*
 * Wraps an OtherValues element inside a filter set, reporting the fixed name "OtherValues" and
 * deriving its uid from the parent's uid.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.OtherValuesElement;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Class for XML OtherValues elements.
 */
public class MetaOtherValues extends AbstractRoleSet<OtherValuesElement, AbstractFilterSet> {

  private static final long serialVersionUID = 1L;

  public MetaOtherValues() {
    this(new OtherValuesElement());
  }

  /**
   * @param dataObject
   */
  public MetaOtherValues(OtherValuesElement dataObject) {
    super(dataObject);
  }

  /**
   * Gets the name of the OtherValues node
   * @return String
   */
  @Override
  public String getName() {
    // The name is a constant, so every OtherValues under one parent yields the same uid segment.
    return "OtherValues";
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // GlobalUidUtil.makeUid combines the parent's uid with the constant name and adds no category
    // label; trimToEmpty leaves the constant unchanged.
    String[] parentUid = getParent().getGlobalUid(repository);
    return GlobalUidUtil.makeUid(parentUid, StringUtils.trimToEmpty(getName()));
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.CO_OTHER_VALUES;
  }

}
