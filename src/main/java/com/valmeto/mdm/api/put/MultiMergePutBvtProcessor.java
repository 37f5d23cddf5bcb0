/*
 * Put trust processor that feeds survivorship trust calculation a control row for the incoming put
 * alongside the stored one. The constructor marks each trust-enabled column present in the input
 * record with the active xref rowid, the input's system rowid and its source last update date. It
 * then keeps that row after the existing control row, if one exists. getTrustCalculator passes
 * this list to a SourceLudProvider for every column.
 */
package com.valmeto.mdm.api.put;

import com.valmeto.mdm.api.SourceLudProvider;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.trust.MrmXrefTrustSettingProvider;
import com.valmeto.mdm.trust.SurviveshipTrustCalculator;
import com.valmeto.mdm.trust.TrustCalculatorSettings;
import com.valmeto.mdm.trust.TrustScoreCalculator;
import com.valmeto.mdm.trust.TrustSettingsProvider;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class MultiMergePutBvtProcessor extends PutBvtProcessor {

	/**
	 * Holds one or two rows. When a stored control row exists it comes first, and the row built
	 * from the input comes second.
	 */
	private final List<CtlRow> ctlRows;

	MultiMergePutBvtProcessor(Map<String, MrmSystemColumnTrust> trustSettings, MrmBaseObject mrmBo, MrmTable mrmXref, UserData data, PutInput input) {
		super(trustSettings, mrmBo, mrmXref, data, input);

		CtlRow intermediateForInput = data.getBo().createCtlRow();
		// Only columns that are both named in the input record and flagged by isTrusEnabled get
		// values on the intermediate row.
		Set<String> names = mrmBo.getColumns().stream()
				.filter(c -> input.getRecord().names().contains(c.getName()) && c.isTrusEnabled())
				.map(c -> c.getName())
				.collect(Collectors.toSet());

		for (String name : names) {
			intermediateForInput.setXrefRowid(name, data.getActiveXref().getRowidXrefAsLong());
			intermediateForInput.setLastRowidSystem(name, input.getRowidSystem());
			intermediateForInput.setLastUpdateDate(name, input.getSourceLud());
		}

		CtlRow present = data.getBo().getCtlRow();
		ctlRows = present == null ? Collections.singletonList(intermediateForInput) : Arrays.asList(present, intermediateForInput);
	}


	@Override
	protected TrustScoreCalculator<XrefRow> getTrustCalculator(MrmColumn column, XrefRow xref) {

		// A fresh provider and calculator are built on each call, but all columns share the same
		// ctlRows list.
		TrustSettingsProvider<XrefRow> provider = new MrmXrefTrustSettingProvider(mrmTrustSettings, column);
		SourceLudProvider sourceLudProvider = new SourceLudProvider(ctlRows);

		return new SurviveshipTrustCalculator(provider, new TrustCalculatorSettings(column, getXrefColumnMetadata(column.getName()), super.isStateEnabled(), true, super.allowNullUpdate(column, xref)), sourceLudProvider);

	}
}
