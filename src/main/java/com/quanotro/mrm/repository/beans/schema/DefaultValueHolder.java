/*
 * Contract for objects that keep an ordered list of default values to add and remove.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.util.List;

public interface DefaultValueHolder {

    void addDefaultValue(MetaDefaultValue defaultValue);

    void removeDefaultValue(MetaDefaultValue defaultValue);

    List<MetaDefaultValue> getDefaultValues();

}
