/*
 * Reports one error when the composite object configuration declares child objects but the
 * composite ORS schema in the XSD repository has no XSD; with no configuration or no child
 * objects, nothing is checked.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.common.xml.XmlSchema;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XsdRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports an error when child objects are configured but the composite object ORS schema has no XSD.
 */
public class CheckCoOrsSdoSchema extends CheckCompositeBase {

	/**
	 * The id is the simple class name, handed to the base class through getCheckletId.
	 */
	private static final String CHECKLET_ID = CheckCoOrsSdoSchema.class.getSimpleName();

	private static final int INVALID_CO_ORS_SCHEMA = 13031;

	@Override
	public List<ValidationError> validate(MrmRepository repository) {
		List<ValidationError> errors = new ArrayList<ValidationError>();
		COConfig coConfig = repository.getCOConfig();
		if (coConfig == null || coConfig.getChildObjects().isEmpty()) {
			return errors;
		}
		XsdRepository xsdRepository = repository.getXsdRepository();
		XmlSchema coOrsSchema = xsdRepository.getCoOrsSchema();
		if (coOrsSchema.getXsd() == null) {
			// The base class createError receives the 13031 code together with the XSD
			// repository's stored schema error.
			errors.add(createError(INVALID_CO_ORS_SCHEMA, xsdRepository.getCoOrsSchemaError()));
		}

		return errors;
	}

	@Override
	protected String getCheckletId() {
		return CHECKLET_ID;
	}

	@Override
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
	}

}
