/*
 * Adds nothing to BPMAdapterException but its own type, so any handler of BPMAdapterException also
 * catches it.
 */
package com.valmeto.mdm.bpm2.be.wrapper;

import com.valmeto.mdm.bpm.BPMAdapterException;

public class UnsupportedFeatureException extends BPMAdapterException {
    private static final long serialVersionUID = -3017089152136539901L;
}
