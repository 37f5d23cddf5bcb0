/*
 * Kind of JSON value a SourceValue holds.
 */
package com.valmeto.mdm.cs.server.rest.post;

enum ValueType {
    ARRAY, OBJECT, PRIMITIVE;
}
