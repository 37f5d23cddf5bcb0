/*
 * Wraps a list together with its owning object and a display text, so the text stands for the list
 * wherever it is printed or compared.
 */
package com.quanotro.mrm.repository.util;

import java.io.Serializable;
import java.util.List;

public class ListContainer implements Serializable {
    List m_list;
    String m_text;
    Object m_parent;
      
    ListContainer(Object parent, List list, String text) {
        m_parent = parent; 
        m_list = list; 
        m_text = text;
    }
    @Override
    public String toString() {
        return m_text;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ListContainer) {
            // Only the text decides equality: two containers with the same text are equal even if
            // their lists and parents differ.
            return m_text.equals(((ListContainer)obj).m_text);
        }
        return false;
    }
}
