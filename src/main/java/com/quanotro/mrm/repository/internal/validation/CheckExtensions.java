/*
 * Checks the DaaS provider entries of a repository's extensions configuration and collects one
 * validation error per failed check. `validate` reads the extensions config and passes its
 * provider list to `validateDaasProviders`, which runs `validateDaasProvider` on each entry. Each
 * entry's name, system, SOAP service, business entity and two transformations are checked against
 * the repository. Every failure goes through `createError`, which adds an error to the caller's
 * list.
 */
package com.quanotro.mrm.repository.internal.validation;

import com.google.common.base.Optional;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCompositeBase;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CheckExtensions extends CheckCompositeBase {
	private static final String CHECKLET_ID = CheckExtensions.class.getSimpleName();

	/**
	 * These codes become error ids through `createError`, for example 20000 gives "SIP-MV-20000";
	 * each error carries one parameter, the offending name.
	 */
	private static final int DUPLICATE_NAME = 20000;
	private static final int SYSTEM_NOT_VALID = 20001;
	private static final int SOAP_SERVICE_NOT_VALID = 20002;
	private static final int BE_NOT_VALID = 20003;
	private static final int TRANSFORMATION_NOT_VALID = 20004;
	private static final int BE_TRANSFORMATION_MISMATCH = 20005;

	@Override
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
	}

	@Override
	protected String getCheckletId() {
		return CHECKLET_ID;
	}

	@Override
	public List<ValidationError> validate(MrmRepository repository) {
		List<ValidationError> errors = new ArrayList<>();

		ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();
	
		// With no extensions config, no check runs and the returned list is empty.
		if (extensionsConfig != null) {
			List<DaaSProvider> daasProviders = extensionsConfig.getDaasProviders();
			validateDaasProviders(repository, errors, daasProviders);
		}
		
		return errors;
	}


	private void validateDaasProviders(MrmRepository repos, List<ValidationError> errors, List<DaaSProvider> daasProviders) {

		// One list for the whole provider list, so a duplicate is found across all entries of this
		// call; each call to `validate` starts with an empty list.
		List<String> names = new ArrayList<>();

		for (DaaSProvider dp : daasProviders) {
			validateDaasProvider(repos, errors, names, dp);
		}
		
	}


	/**
	 * All six checks run even after one fails, so one provider can add several errors, in this
	 * call order.
	 */
	public static void validateDaasProvider(MrmRepository repos, List<ValidationError> errors, List<String> names, DaaSProvider dp) {
		validateUniquenessOfName(errors, names, dp.getName());
		validateExistanceOfSystemName(errors, repos, dp.getSystemName());
		validateExistanceOfSoapService(errors, repos, dp.getSoapService());
		validateBE(errors, repos, dp.getBE());
		validateBE2XML(errors, repos, dp.getBE(), dp.getBE2XML());
		validateXML2BE(errors, repos, dp.getBE(), dp.getXML2BE());
	}

	/**
	 * Only the first occurrence is recorded; for names A, B, A, A the third and fourth each add a
	 * `DUPLICATE_NAME` error with "A".
	 */
	public static void validateUniquenessOfName(List<ValidationError> errors, List<String> names, String name) {
		if (names.contains(name)) {
			createError(DUPLICATE_NAME, errors, name);
		} else {
			names.add(name);
		}
	}


	public static void validateExistanceOfSystemName(List<ValidationError> errors, MrmRepository repos, String systemName) {
		if (repos.findSystemByName(systemName)==null) {
			createError(SYSTEM_NOT_VALID, errors, systemName);
		}
	}


	public static void validateExistanceOfSoapService(List<ValidationError> errors, MrmRepository repos, String soapServiceName) {
		
		// From `validate` this runs only when the extensions config is non-null, because that path
		// checks it first.
		Optional<SOAPService> ssObject = repos.getExtensionsConfig().findSOAPService(soapServiceName);
		if (!ssObject.isPresent())
			createError(SOAP_SERVICE_NOT_VALID, errors, soapServiceName);
		
	}


	public static void validateBE(List<ValidationError> errors, MrmRepository repos, String beName) {
		// The CO config is searched first. The view config is searched only when that finds
		// nothing and a view config exists. The entity is invalid only if both searches come up
		// empty.
		Collection<?> roots = repos.getCOConfig().findCoRootsByName(beName);

		// An ORS without views has no view configuration.
		if ((roots == null || roots.isEmpty()) && repos.getViewConfig() != null)
			roots = repos.getViewConfig().findViewRootsByName(beName);
		
		if (roots == null || roots.isEmpty())
			createError(BE_NOT_VALID, errors, beName);
	}


	public static void validateBE2XML(List<ValidationError> errors, MrmRepository repos, String beName, String transformationName) {

		// An unknown transformation reports its own name. A known one whose entity differs reports
		// the provider's entity name.
		Optional<BE2XML> object = repos.getTransformationConfig().findBE2XML(transformationName);

		if (object.isPresent()) {
			BE2XML be2xml = object.get();
			// `StringUtils.equals` is null-safe, so a null entity name on both sides counts as a
			// match.
			if (!StringUtils.equals(beName, be2xml.getBeName())) {
				createError(BE_TRANSFORMATION_MISMATCH, errors, beName);
			}
		} else {
			createError(TRANSFORMATION_NOT_VALID, errors, transformationName);
		}
	}


	public static void validateXML2BE(List<ValidationError> errors, MrmRepository repos, String beName, String transformationName) {
		// Same rules as `validateBE2XML`, applied to the XML-to-entity transformation.
		Optional<XML2BE> object = repos.getTransformationConfig().findXML2BE(transformationName);

		if (object.isPresent()) {
			XML2BE xml2be = object.get();
			if (!StringUtils.equals(beName, xml2be.getBeName())) {
				createError(BE_TRANSFORMATION_MISMATCH, errors, beName);
			}
		} else {
			createError(TRANSFORMATION_NOT_VALID, errors, transformationName);
		}
	}

	private static void createError(int id, List<ValidationError> errors, String name) {
		ValidationError e = new ValidationError();
		e.setErrorId("SIP-MV-" + id);
		e.setCheckletId(CHECKLET_ID);
		e.getParameters().add(name);
		errors.add(e);
	}

}
