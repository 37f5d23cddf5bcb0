/*
 * Serves a read-entity request for either a view or a plain composite object. The requested name
 * is looked up in the view configuration, and when it resolves to a ViewRoot the view filter is
 * converted to a filter on the underlying object before reading. The read goes through ReadCO with
 * parameters built by create, which may attach a preloaded record storage and a read-one cache
 * taken from Config. External web-service hooks run before and after the object read, and for
 * views also around the whole call. The result is projected, localized and, for views, turned back
 * into the view shape before it is wrapped in a ReadEntityReturn.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CallExternalWS;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.ProjectionCO;
import com.valmeto.mdm.cs.steps.ProjectionParams;
import com.valmeto.mdm.cs.steps.ReadCO;
import com.valmeto.mdm.cs.steps.ReadCOParams;
import com.valmeto.mdm.cs.steps.ReadCoMetadataHelper;
import com.valmeto.mdm.cs.steps.TransformCO2View;
import com.valmeto.mdm.cs.steps.TransformCoFilter;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.cs.util.ReadOneCache;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.spi.externalcall.ServicePhase;
import com.quanotro.common.SipException;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.ReadEntity;
import mdm.informatica.cs_ors.ReadEntityParameters;
import mdm.informatica.cs_ors.ReadEntityReturn;

public class ReadEntityProcessor extends AbstractProcessor<ReadEntity, ReadEntityReturn, ReadEntityProcessor.Config> {

	/**
	 * Holds optional per-call resources for the read; process also accepts a null Config, in which
	 * case create attaches neither of them.
	 */
	public static class Config {

		public Config(final IRecordStorage preLoaded, final ReadOneCache readOneCache) {
			this.preLoaded = preLoaded;
			this.readOneCache = readOneCache;
		}

		private final IRecordStorage preLoaded;
		private final ReadOneCache readOneCache;

		public IRecordStorage getPreLoaded() {
			return preLoaded;
		}

		public ReadOneCache getReadOneCache() {
			return readOneCache;
		}
	}

	public ReadEntityProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public ReadEntityReturn process(ReadEntity request, Config config) throws SipException, StepException {

		ReadEntityParameters readEntityParameters = request.getParameters();

		CoFilter viewFilter = readEntityParameters.getCoFilter();
		String viewName = viewFilter.getObject().getName();

		XmlObject<?, ?> node = COUtil.getNode(stepContext.getMrmRepository().getViewConfig(), viewName);

		// Any node that is not a ViewRoot means the requested name is used directly as the
		// composite object name.
		boolean isView = node instanceof ViewRoot;
		String coName = isView ? ((ViewRoot) node).getCoName() : viewName;

		CoFilter coFilter;

		if (isView) {
			CallExternalWS callExternalWS = new CallExternalWS(stepContext);
			// The view-level hook runs before the filter is converted, so it sees the original
			// view filter; the converted filter then replaces it in readEntityParameters so later
			// hooks and create work on the object filter.
			callExternalWS.invoke(null, readEntityParameters, ServicePhase.READ_VIEW_BEFORE_EVERYTHING, viewName);

			TransformCoFilter transformCoFilter = new TransformCoFilter(stepContext);
			coFilter = transformCoFilter.convert(viewFilter);
			readEntityParameters.setCoFilter(coFilter);
		} else {
			coFilter = viewFilter;
		}

		// This one instance is reused for the after-read hooks further down, for views as well as
		// plain objects.
		CallExternalWS callExternalWS = new CallExternalWS(stepContext);
		callExternalWS.invoke(null, readEntityParameters, ServicePhase.READ_CO_BEFORE_EVERYTHING, coName);

		ReadCO readCO = new ReadCO(stepContext, true);
		DataObject co = (DataObject) readCO.read(create(readEntityParameters, config));

		// A plain object is projected straight after the read with no view filter; a view is
		// projected only later, after it has been transformed, using both filters.
		if (!isView) {
			ProjectionCO projectionCO = new ProjectionCO(stepContext);

			ProjectionParams projectionParams = new ProjectionParams();
			projectionParams.setCoFilter(coFilter);
			projectionParams.setViewFilter(null);
			projectionParams.setOutputFilter(readEntityParameters.getOutputFilter());
			projectionParams.setReadSystemFields(readEntityParameters.isReadSystemFields());

			co = projectionCO.project(co, projectionParams);
		}

		// Localization happens before the after-read hook, so the hook receives the localized
		// object and may replace it.
		co = LocalizationCOHelper.localize(co, stepContext);

		co = callExternalWS.invoke(co, readEntityParameters, ServicePhase.READ_CO_AFTER_EVERYTHING, coName);

		// For views the order is transform to the view shape, project with both the object and
		// view filters, then run the view-level after hook on the projected result.
		if (isView) {
			TransformCO2View transformCO2View = new TransformCO2View(stepContext);
			co = (DataObject) transformCO2View.transform((CompositeObjectBase) co, viewName, false);

			ProjectionCO projectionCO = new ProjectionCO(stepContext);

			ProjectionParams projectionParams = new ProjectionParams();
			projectionParams.setCoFilter(coFilter);
			projectionParams.setViewFilter(viewFilter);
			projectionParams.setOutputFilter(readEntityParameters.getOutputFilter());
			projectionParams.setReadSystemFields(readEntityParameters.isReadSystemFields());

			co = projectionCO.project(co, projectionParams);

			co = callExternalWS.invoke(co, readEntityParameters, ServicePhase.READ_VIEW_AFTER_EVERYTHING, viewName);
		}

		SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());

		ReadEntityReturn readEntityReturn = sdoFactory.create(ReadEntityReturn.class);
		readEntityReturn.setObject((CompositeObjectBase) co);
		return readEntityReturn;
	}

	/**
	 * Builds the ReadCO parameters from the request. The preloaded storage is attached only when
	 * the filter or its object is null, or its metadata does not require system children to be
	 * loaded. The read-one cache is attached whenever a Config is given.
	 */
	private ReadCOParams create(final ReadEntityParameters readEntityParameters, final Config config) {
		ReadCOParams readCOParams = new ReadCOParams(readEntityParameters.getCoFilter(),
				readEntityParameters.isCaseInsensitive(), readEntityParameters.getEffectiveDate(),
				readEntityParameters.getHistoryDate(), readEntityParameters.isReadSystemFields(),
				readEntityParameters.getDefaultPageSize(), readEntityParameters.isResolveLookups());
		if (null != config) {
			if (null == readEntityParameters.getCoFilter()
					|| null == readEntityParameters.getCoFilter().getObject()
					|| !ReadCoMetadataHelper.mustLoadSystemChildren(
					readEntityParameters.getCoFilter().getObject().getContentMetadata())) {
				readCOParams.setPreLoaded(config.getPreLoaded());
			}
			readCOParams.setReadOneCache(config.readOneCache);
		}
		return readCOParams;
	}

}
