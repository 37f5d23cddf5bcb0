/*
 * Wraps a field-filter configuration element and mirrors its optional allow and deny filter sets
 * as child wrapper objects. setDataObject builds the MetaAllow and MetaDeny wrappers from the
 * element. setAllow and setDeny swap wrappers and write the new child element back into the
 * underlying element, so the wrapper fields and the element stay in step. getChildObjects exposes
 * whichever children exist, and getGlobalUid places this filter under its parent's uid.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FieldFilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterSetElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Provides data object manipulation for the "FieldFilter" element.
 */
public class MetaFieldFilter extends XmlObject<FieldFilterElement, COSimple<?, ?>> {

  private static final long serialVersionUID = 1L;

  public MetaFieldFilter() {
    this(new FieldFilterElement());
  }

  public MetaFieldFilter(FieldFilterElement dataObject) {
    super(dataObject);
  }

  /* (non-Javadoc)
   * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getName()
   */
  @Override
  public String getName() {
    return getDataObject().getName();
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // The uid is the parent's uid plus the "Data Filters" label and the trimmed filter name;
    // trimToEmpty turns a null name into an empty segment.
    String[] parentUid = ((COSimple<?, ?>) getParent()).getGlobalUid(repository);
    return HubObject.appendGlobalUid(parentUid, "Data Filters", StringUtils.trimToEmpty(getDataObject()
        .getName()));
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.CO_FIELD_FILTER;
  }

  @Override
  public Collection<Object> getChildObjects() {
    // Returns a fresh list holding allow, then deny, skipping any that is null, so a filter with
    // neither yields an empty list.
    List<Object> objects = new ArrayList<Object>();
    if (allow != null) {
      objects.add(allow);
    }
    if (deny != null) {
      objects.add(deny);
    }
    return objects;
  }

  /**
   * @return the string field
   */
  public String getField() {
    return getDataObject().getField();
  }

  /* (non-Javadoc)
   * @see com.quanotro.mrm.repository.beans.schema.XmlObject#setDataObject(java.lang.Object)
   */
  @Override
  public void setDataObject(FieldFilterElement dataObject) {
    // Runs super first, then wraps each child element that is present, setting the wrapper's
    // parent before its data object.
    super.setDataObject(dataObject);
    // Allow
    FilterSetElement allow = dataObject.getAllow();
    if (allow != null) {
      this.allow = new MetaAllow();
      this.allow.setParent(this);
      this.allow.setDataObject(allow);
    }
    // Deny
    FilterSetElement deny = dataObject.getDeny();
    if (deny != null) {
      this.deny = new MetaDeny();
      this.deny.setParent(this);
      this.deny.setDataObject(deny);
    }
  }

  private MetaAllow allow;

  /**
   * @return the allow
   */
  public MetaAllow getAllow() {
    return allow;
  }

  /**
   * Sets the allow
   * 
   * @param allow
   */
  public void setAllow(MetaAllow allow) {
    // Detaches the current wrapper and clears the element's allow entry first, so passing null
    // simply removes the allow set. A non-null argument is reparented to this filter and its
    // element is stored in ours.
    if (this.allow != null) {
      this.allow.setParent(null);
      this.allow = null;
      getDataObject().setAllow(null);
    }
    if (allow != null) {
      allow.setParent(this);
      this.allow = allow;
      getDataObject().setAllow(allow.getDataObject());
    }
  }

  private MetaDeny deny;

  /**
   * @return the deny
   */
  public MetaDeny getDeny() {
    return deny;
  }

  /**
   * Sets the deny
   * 
   * @param deny
   */
  public void setDeny(MetaDeny deny) {
    // Same swap as setAllow, for the deny set.
    if (this.deny != null) {
      this.deny.setParent(null);
      this.deny = null;
      getDataObject().setDeny(null);
    }
    if (deny != null) {
      deny.setParent(this);
      this.deny = deny;
      getDataObject().setDeny(deny.getDataObject());
    }
  }

}
