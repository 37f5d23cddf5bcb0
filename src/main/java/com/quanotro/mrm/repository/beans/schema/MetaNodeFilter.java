/*
 * Wraps a node-filter element and mirrors its optional allow-no-records and deny-no-records role
 * sets as child wrappers. setDataObject builds MetaAllowNoRecords and MetaDenyNoRecords from the
 * element. The two setters replace a wrapper while writing its element back into the node filter
 * element, keeping both views in step. getChildObjects lists the children present, and
 * getGlobalUid nests this filter under its parent's uid.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.NodeFilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RoleSetElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Provides data object manipulation for the "NodeFilter" element.
 */
public class MetaNodeFilter extends XmlObject<NodeFilterElement, COSimple<?, ?>> {

  private static final long serialVersionUID = 1L;

  public MetaNodeFilter() {
    this(new NodeFilterElement());
  }

  public MetaNodeFilter(NodeFilterElement dataObject) {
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
    // Appends the "Node Filters" label and the trimmed filter name to the parent's uid; a null
    // name gives an empty segment.
    String[] parentUid = ((COSimple<?, ?>) getParent()).getGlobalUid(repository);
    return HubObject.appendGlobalUid(parentUid, "Node Filters", StringUtils.trimToEmpty(getDataObject()
        .getName()));
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.CO_NODE_FILTER;
  }

  @Override
  public Collection<Object> getChildObjects() {
    // Allow-no-records comes before deny-no-records, and null ones are skipped, so the list may be
    // empty.
    List<Object> objects = new ArrayList<Object>();
    if (allowNoRecords != null) {
      objects.add(allowNoRecords);
    }
    if (denyNoRecords != null) {
      objects.add(denyNoRecords);
    }
    return objects;
  }

  /**
   * @return the string node
   */
  public String getNode() {
    return getDataObject().getNode();
  }

  /* (non-Javadoc)
   * @see com.quanotro.mrm.repository.beans.schema.XmlObject#setDataObject(java.lang.Object)
   */
  @Override
  public void setDataObject(NodeFilterElement dataObject) {
    // After super, each role-set element that is present is wrapped, with the wrapper's parent set
    // before its data object.
    super.setDataObject(dataObject);
    // Allow
    RoleSetElement allow = dataObject.getAllowNoRecords();
    if (allow != null) {
      allowNoRecords = new MetaAllowNoRecords();
      allowNoRecords.setParent(this);
      allowNoRecords.setDataObject(allow);
    }
    // Deny
    RoleSetElement deny = dataObject.getDenyNoRecords();
    if (deny != null) {
      denyNoRecords = new MetaDenyNoRecords();
      denyNoRecords.setParent(this);
      denyNoRecords.setDataObject(deny);
    }
  }

  private MetaAllowNoRecords allowNoRecords;

  /**
   * @return the allowNoRecords
   */
  public MetaAllowNoRecords getAllowNoRecords() {
    return allowNoRecords;
  }

  /**
   * Sets the allowNoRecords
   * 
   * @param allow
   */
  public void setAllowNoRecords(MetaAllowNoRecords allow) {
    // Clears the old wrapper's parent and the element's entry before attaching the new one, so a
    // null argument just removes the set. Otherwise the argument becomes a child of this filter
    // and its element replaces ours.
    if (allowNoRecords != null) {
      allowNoRecords.setParent(null);
      allowNoRecords = null;
      getDataObject().setAllowNoRecords(null);
    }
    if (allow != null) {
      allow.setParent(this);
      allowNoRecords = allow;
      getDataObject().setAllowNoRecords(allow.getDataObject());
    }
  }

  private MetaDenyNoRecords denyNoRecords;

  /**
   * @return the denyNoRecords
   */
  public MetaDenyNoRecords getDenyNoRecords() {
    return denyNoRecords;
  }

  /**
   * Sets the denyNoRecords
   * 
   * @param deny
   */
  public void setDenyNoRecords(MetaDenyNoRecords deny) {
    // Mirrors setAllowNoRecords for the deny-no-records set.
    if (denyNoRecords != null) {
      denyNoRecords.setParent(null);
      denyNoRecords = null;
      getDataObject().setDenyNoRecords(null);
    }
    if (deny != null) {
      deny.setParent(this);
      denyNoRecords = deny;
      getDataObject().setDenyNoRecords(deny.getDataObject());
    }
  }

}
