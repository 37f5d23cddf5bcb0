package com.quanotro.mrm.repository.util;

import java.io.Serializable;

import org.exolab.castor.mapping.MapItem;

/**
 * SerializableMapItem class.
 * MapData#getMapItemArray - returns value objects which must be serializable.
 * But MapItem itself does not implement Serializable interface
 */
public class SerializableMapItem extends MapItem implements Serializable {
}
