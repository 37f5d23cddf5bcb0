package com.valmeto.mdm.batchserver;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a map of names to numbers as XML elements with a key and a value attribute, and reads it
 * back in the same order.
 */
class MapAdapter extends XmlAdapter<MapElements[], Map<String, Integer>> {

    @Override
    public MapElements[] marshal(Map<String, Integer> map) {
        // A null map gives a null array, and unmarshal turns that back into null, so null survives
        // the round trip.
        if (map == null) {
            return null;
        }
        MapElements[] elements = new MapElements[map.size()];
        int i = 0;
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            elements[i++] = new MapElements(entry.getKey(), entry.getValue());
        }
        return elements;
    }

    @Override
    public Map<String, Integer> unmarshal(MapElements[] elements) {
        if (elements == null) {
            return null;
        }
        // Keeps the elements in their written order; if a key repeats, the later value wins.
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (MapElements element : elements) {
            map.put(element.m_key, element.m_value);
        }
        return map;
    }
}
