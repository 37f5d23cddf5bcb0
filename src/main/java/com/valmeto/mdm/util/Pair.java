/*
 * Mutable holder for two values of independent types, exposed as public fields.
 */
package com.valmeto.mdm.util;

public class Pair<T1, T2> {
    public T1 m_left;
    public T2 m_right;

    public Pair(T1 left, T2 right) {
        m_left = left;
        m_right = right;
    }
}
