/*
 * Declares a simple configuration element with its hub object, fields, localized label and
 * underlying BENode.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.BENode;

import java.util.Collection;
import java.util.Locale;

public interface Simple extends Element {
    HubObject getHubObject();

    Collection<Field> getFields();

    Label getLabel(Locale locale);

    BENode toBeNode();
}
