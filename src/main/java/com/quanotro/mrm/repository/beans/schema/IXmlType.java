/*
 * Lets an implementing type report the XML qualified name it uses.
 */
package com.quanotro.mrm.repository.beans.schema;

import javax.xml.namespace.QName;

public interface IXmlType
{
    QName getQName();
}
