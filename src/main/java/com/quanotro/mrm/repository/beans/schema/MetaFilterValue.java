/*
 * Wraps a filter-value element inside a filter set, exposing its name and value and deriving its
 * uid from the parent filter set.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterValueElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Class for XML FilterValue elements.
 */
public class MetaFilterValue extends AbstractRoleSet<FilterValueElement, AbstractFilterSet> {

  private static final long serialVersionUID = 1L;

  public MetaFilterValue() {
    this(new FilterValueElement());
  }

  public MetaFilterValue(FilterValueElement dataObject) {
    super(dataObject);
  }

  @Override
  public String getName() {
    return getDataObject().getName();
  }

  /**
   * Gets the value of the filter value. 
   * @return String
   */
  public String getValue() {
    // Reads the value straight from the element on each call; nothing is cached here.
    return getDataObject().getValue();
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // The uid is the parent's uid extended with the "Filter Values" label and the trimmed name; a
    // null name becomes an empty string.
    String[] parentUid = getParent().getGlobalUid(repository);
    return HubObject.appendGlobalUid(parentUid, "Filter Values", StringUtils.trimToEmpty(getName()));
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.CO_FILTER_VALUE;
  }

}
