package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility methods for the Property and Property[] data structure.
 *
 */
public class PropertyUtil {
    /**
     * This routine will set the value for the property with the "name" to the new value merge or change the
     * Property[] props
     *
     * @param props the property array
     * @param name the name of the property
     * @param value the new value for the property
     *
     * @return the new Property[] property array
     */
    public static Property[] setValue( Property[] props, String name, Object value ) {
        // Returns either the same array (when the name already exists) or a new array one longer,
        // so callers must always use the returned array rather than the one they passed in.
        Property prop = findProperty( props, name );

        if( prop == null ) {
            prop = new Property();
            prop.setName( name );
            // The new property is appended at the end, so existing entries keep their positions;
            // props must not be null.
            Property[] propsnew = new Property[ props.length + 1 ];
            System.arraycopy( props, 0, propsnew, 0, props.length );
            propsnew[ props.length ] = prop;
            props = propsnew;
        }

        // The value is set on the shared Property object, so an existing entry is changed in place
        // and every holder of the old array sees the change.
        prop.setValue( value );

        return props;
    }

    /**
     * Find a property with a name within the property array
     *
     * @param props the property array
     * @param name name of the property to look for
     *
     * @return the Property or null if it was not found
     */
    public static Property findProperty( Property[] props, String name ) {
        for( int i = 0; i < props.length; i++ ) {
            Property prop = props[ i ];

            // Names are compared with equals on the stored name, so a property with a null name
            // throws here; the first match wins when names repeat.
            if( prop.getName()
                    .equals( name )) {
                return prop;
            }
        }

        return null;
    }

    /**
     * Remove a property from the property array
     *
     * @param props array of property
     * @param name name of the property to remove
     *
     * @return new property array without the removed property
     */
    public static Property[] removeProperty( Property[] props, String name ) {
        for( int i = 0; i < props.length; i++ ) {
            Property prop = props[ i ];

            if( prop.getName()
                    .equals( name )) {
                // Only the first property with a matching name is removed; for example, with a
                // length of 3 and a match at index 1, the result holds elements 0 and 2.
                Property[] array = new Property[ props.length - 1 ];
                System.arraycopy( props, 0, array, 0, i );
                System.arraycopy( props, i + 1, array, i, props.length - i - 1 );

                return array;
            }
        }

        // When nothing matches, the same array instance is returned rather than a copy.
        return props;
    }

    /**
     * Sets the default values for properties that were not supplied.
     *
     * @param objtype - the object type that we will use to find the property list for which to obtain the default
     * values
     * @param props - the props
     *
     * @return - the props
     */
    public static Property[] setDefault( String objtype, Property[] props ) {
        // A null descriptor list means the object type is unknown, and props then come back
        // unchanged.
        MrmPropertyDescriptor[] pds = MrmIntrospector.getPropertieDescriptors( objtype );

        if( pds == null ) {
            return props;
        }

        for( int i = 0; i < pds.length; i++ ) {
            MrmPropertyDescriptor pd = pds[ i ];

            String defaultVal = pd.getDefault();

            if( defaultVal != null ) {
                // A default is applied only when the caller supplied no property with that name,
                // so an explicit value, even null, is never overwritten.
                if( findProperty( props, pd.getName()) == null ) {
                    Object defaultValue = toObject( defaultVal, pd.getType());
                    props = setValue( props, pd.getName(), defaultValue );
                }
            }
        }

        return props;
    }

    /**
     * Converts default text to the descriptor type by calling a public static valueOf(String) on
     * that type; any failure ends as an Error rather than a checked exception.
     */
    static Object toObject( String text, Class type ) {
        try {
            text = text.trim();

            if( type == String.class ) {
                text = text.trim();

                // One leading and one trailing single quote are stripped, so 'abc' becomes abc and
                // a lone ' becomes empty.
                if( text.startsWith( "'" )) {
                    text = text.substring( 1 );
                }

                if( text.endsWith( "'" )) {
                    text = text.substring( 0, text.length() - 1 );
                }

                return text;
            }

            Method m = type.getMethod( "valueOf", new Class[] {
                        String.class
                    } );

            // Boolean.valueOf gives false for anything but "true", so "1" and "0" are mapped first
            // so that a numeric default of 1 yields true.
            if( type == Boolean.class ) {
                if( text.equals( "1" )) {
                    text = "true";
                } else if( text.equals( "0" )) {
                    text = "false";
                }
            }

            Object value;

            value = m.invoke( null, new Object[] {
                        text
                    } );

            return value;
        } catch( Exception x ) {
            String msg = "Cannot convert [" + text + "] to type [" + type.toString() + "]";
            msg = msg + "\n Failed to set default to data object";
            msg = msg + "\nException: " + x.toString();
            // An Error is thrown rather than an exception, so ordinary catch blocks for Exception
            // will not catch it.
            throw new Error( msg );
        }
    }

    /**
     * If the properties has a property with "name" then return its value, otherwise use the introspector and return the
     * value from the data object
     *
     * @param name name of the property to get
     * @param props Property[], array of property that may contain name property
     * @param objType String, the object type name of the objecte that we will get the property from just in case it's
     * not in the property list
     * @param dataObject the data object to use if the name is not found in props
     * @param repos the repository
     *
     * @return Object, the property value or null if not found
     */
    public static Object get( String name, Property[] props, String objType, Object dataObject, MrmRepository repos ) {
        Property prop = findProperty( props, name );

        // A value in props takes precedence over the data object, even when that value is null.
        if( prop != null ) {
            return prop.getValue();
        }

        if( dataObject == null ) { // cannot get the property from the data object

            return null;
        }

        // The descriptor is used without a null check, so a name unknown for objType fails here.
        MrmPropertyDescriptor pd = MrmIntrospector.findPropertyDescriptor( objType, name );

        return pd.get( dataObject, repos );
    }

    /**
     * Convert a property array into a map.
     *
     * @param props the Property[] to convert
     *
     * @return the LinkedHashMap map with key value pairs
     */
    public static Map<String, Object> toMap( Property[] props ) {
        // A LinkedHashMap keeps the array order; with duplicate names the last value wins but the
        // key keeps its first position.
        Map<String, Object> map = new LinkedHashMap<String, Object>();

        for( Property prop : props ) {
            map.put( prop.getName(), prop.getValue());
        }

        return map;
    }

    /**
     * Convert the LinkedHashMap into a set of property
     *
     * @param props the LinkedHashMap to convert
     *
     * @return the property[] array of property
     */
    public static Property[] toArray( Map<String, Object> props ) {
        Property[] array = new Property[ props.size() ];

        int i = 0;

        for( String key : props.keySet()) {
            Object val = props.get( key );
            // Each map entry becomes a new Property, so the result shares values but not Property
            // objects with the map.
            array[ i ] = new Property( key, val );
            i++;
        }

        return array;
    }

    /**
     * Clone an existing Property[]
     *
     * @param props the original to clone
     *
     * @return the copy
     */
    public static Property[] clone( Property[] props ) {
        Property[] copy = new Property[ props.length ];

        int i = 0;

        for( Property prop : props ) {
            // This is a shallow copy: the Property objects are new, but their values are the same
            // object references.
            Property clonedProp = new Property( prop.getName(), prop.getValue());
            copy[ i ] = clonedProp;
            i++;
        }

        return copy;
    }
}
