package com.quanotro.sif.axis.encoding.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;

/**
 * Contract between Axis and CastorDeserializer. Axis calls create
 * in order to get an actual instance of a CastorDeserializer.
 *
 */
public class CastorDeserializerFactory extends BaseDeserializerFactory
{
  /**
   * Creates the factory for one type mapping.
   * @param javaType java type
   * @param xmlType xml type
   */
  public CastorDeserializerFactory(Class javaType, QName xmlType)
  {
    // As in CastorSerializerFactory, the superclass takes the XML type before the Java type.
    super(CastorDeserializer.class, xmlType, javaType);
  }

  /**
   * Create Deserializer factory
   * @param javaType java type
   * @param xmlType xml type
   * @return deserializer factory
   */
  public static DeserializerFactory create(Class javaType, QName xmlType)
  {
    // Each call builds a new factory. The superclass then creates a CastorDeserializer per use
    // through its (Class, QName) constructor.
    return new CastorDeserializerFactory(javaType, xmlType);
  }

}
