/*
 * Prepares input for writing composite objects. A static method wraps a copy of a composite object
 * as a change-logged SDO, and ParameterBuilder assembles a WriteEntity request together with its
 * parameters.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.quanotro.common.xml.sdo.SDOFactory;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;

import mdm.informatica.cs_ors.WriteEntity;
import mdm.informatica.cs_ors.WriteEntityParameters;

public final class InvokeWriteCOHelper {
	/**
	 * Throws on every call, so no instance can be made even by reflection; the class has only
	 * static members.
	 */
	private InvokeWriteCOHelper() {throw new IllegalAccessError();}
	
	/**
	 * Create copy of co of the same type and return its co property as root property
	 * @param helperContext
	 * @param coBase
	 * @return DataObject 
	 */
	public static DataObject getInputSdoForInsert(HelperContext helperContext, CompositeObjectBase coBase) {
		// The copy helper gives a deep copy, so the root taken from it is not the caller's object.
		DataObject coSdo = helperContext.getCopyHelper().copy((DataObject) coBase);
		String coName = coSdo.getType().getName();
		Object coRoot = coSdo.get(coName);

		DataFactory dataFactory = helperContext.getDataFactory();
		DataObject coOutput = dataFactory.create("urn:co-ors.informatica.mdm", coName);
		// The root is set between beginLogging and endLogging, so the change summary records it as
		// a change on the new object.
		coOutput.getChangeSummary().beginLogging();
		coOutput.set(coName, coRoot);
		coOutput.getChangeSummary().endLogging();

		return coOutput;
	}

	public static class ParameterBuilder {

		private final StepContext stepContext;
		private WriteEntity writeEntity;
		private WriteEntityParameters writeEntityParameters;

		/**
		 * The parameters are attached to the request here, so setter calls in any order change the
		 * object that build returns.
		 */
		public ParameterBuilder(StepContext stepContext) {
			this.stepContext = stepContext;
			SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());
			writeEntity = sdoFactory.create(WriteEntity.class);
			writeEntityParameters = sdoFactory.create(WriteEntityParameters.class);
			writeEntity.setParameters(writeEntityParameters);
		}

		public ParameterBuilder setSystemName(String systemName) {
			writeEntityParameters.setSystemName(systemName);
			return this;
		}

		public ParameterBuilder setInteractionId(String interactionId) {
			// A null id is ignored and any earlier value stays.
			if (interactionId != null) {
			writeEntityParameters.setInteractionId(interactionId);
			}
			return this;
		}
		public ParameterBuilder setRecordState(String recordState) {
			writeEntityParameters.setRecordState(recordState);
			return this;
		}

		/**
		 * Returns the same instance on every call, so later setter calls still change a request
		 * already built.
		 */
		public WriteEntity build() {
			return this.writeEntity;
		}
	}
}
