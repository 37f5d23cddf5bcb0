package com.quanotro.sif.axis.encoding.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.encoding.ser.castor.CastorEnumTypeSerializer;

/**
 * Contract between Axis and CastorEnumTypeSerializer. Axis calls create
 * in order to get an actual instance of a CastorEnumTypeSerializer.
 *
 */

public class CastorEnumTypeSerializerFactory extends BaseSerializerFactory
{  
  public CastorEnumTypeSerializerFactory(Class javaType, QName xmlType)
  {
    // Axis builds a CastorEnumTypeSerializer for each type this factory is registered against;
    // note the base constructor takes the XML type before the Java type.
    super(CastorEnumTypeSerializer.class, xmlType, javaType);
  }

  /** 
   * Create serializer.
   * @param javaType java type
   * @param xmlType xml type
   * @return serializer factory
   */
  public static SerializerFactory create(Class javaType, QName xmlType)
  {
    // Static create is the entry point Axis looks up by reflection to obtain the factory.
    return new CastorEnumTypeSerializerFactory(javaType, xmlType);
  }

}
