package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * AddSecureResource is the change object that adds a secure resource to the repository<br>
 */
public class AddSecureResource extends ChangeToAdd {

  public String getObjectType() {
    return "SamResource";
  }

  public Property[] getProperties() {
    Property props[] = super.getProperties();
    // extract name from uid
    String resourceUid = QuanotroObjectType.getQuanotroObjectName(this.getId());
    String resourceName = QuanotroObjectType.getQuanotroObjectName(resourceUid);
    props = PropertyUtil.setValue(props, "name", resourceName);
    return props;
  }
}
