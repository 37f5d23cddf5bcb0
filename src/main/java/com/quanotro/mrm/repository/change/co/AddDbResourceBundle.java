/*
 * Change that adds a database resource bundle, introspected under the DbResourceBundle object
 * type.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddDbResourceBundle extends ChangeToAdd {

  @Override
  public String getObjectType() {
    return "DbResourceBundle";
  }

}
