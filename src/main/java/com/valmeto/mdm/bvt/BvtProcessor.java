package com.valmeto.mdm.bvt;

import com.valmeto.mdm.boc.XrefRow;

import java.sql.Timestamp;
import java.util.List;

/**
 * Calculates best-version-of-truth winners for a set of XREF rows.
 */
public interface BvtProcessor {

    /**
     * Calculates the trust winners of the given XREF rows.
     *
     * @param xrefRows XREF rows taking part in the calculation
     * @param historyDate history date, may be null
     * @return trust winners
     */
    List<TrustWinner> calculateTrustWinners(List<XrefRow> xrefRows, Timestamp historyDate);
}
