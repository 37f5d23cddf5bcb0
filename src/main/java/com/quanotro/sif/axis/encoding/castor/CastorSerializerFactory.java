package com.quanotro.sif.axis.encoding.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;

/**
 * Contract between Axis and CastorSerializer. Axis calls create
 * in order to get an actual instance of a CastorSerializer.
 *
 */
public class CastorSerializerFactory extends BaseSerializerFactory
{
  public CastorSerializerFactory(Class javaType, QName xmlType)
  {
    // Argument order flips here as well: the XML type comes before the Java type in the superclass
    // constructor.
    super(CastorSerializer.class, xmlType, javaType);
  }

  /** 
   * Create Serializer factory
   * @param javaType java type
   * @param xmlType xml type
   * @return serializer factory
   */
  public static SerializerFactory create(Class javaType, QName xmlType)
  {
    // Axis calls this through reflection, using the class name given in the type mapping.
    return new CastorSerializerFactory(javaType, xmlType);
  }

}
