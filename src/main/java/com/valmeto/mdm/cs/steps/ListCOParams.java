/*
 * Request parameters for listCO, inheriting everything from QueryCOParams unchanged.
 */
package com.valmeto.mdm.cs.steps;

public class ListCOParams extends QueryCOParams {
}
