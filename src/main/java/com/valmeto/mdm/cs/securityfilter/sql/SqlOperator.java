/*
 * Logical operator used to join the field filter conditions within one node query.
 */
package com.valmeto.mdm.cs.securityfilter.sql;

public enum SqlOperator {
    OR,
    AND
}
