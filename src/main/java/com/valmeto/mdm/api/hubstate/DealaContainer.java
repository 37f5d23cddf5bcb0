/*
 * Holds one Deala together with its DealaStorage in final fields, so the pair can be passed as a
 * single value.
 */
package com.valmeto.mdm.api.hubstate;

import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;

public class DealaContainer {

    public final Deala deala;
    public final DealaStorage dealaStorage;

    public DealaContainer(Deala dla, DealaStorage storage) {
        deala = dla;
        dealaStorage = storage;
    }
}
