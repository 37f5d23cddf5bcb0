/*
 * Holds the current StepContext and MetadataHelper per thread, so code on the same request thread
 * can fetch them without passing them along. Each value has its own setter and getter, and clear
 * removes both at once.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.valmeto.mdm.cs.steps.meta.MetadataHelper;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class BesRequestScope {

	private static final ThreadLocal<StepContext> STEP_CONTEXT_THREAD_LOCAL = new ThreadLocal<>();
	private static final ThreadLocal<MetadataHelper> META_DATA_LOCAL = new ThreadLocal<>();

	public static void set(StepContext stepContext) {
		STEP_CONTEXT_THREAD_LOCAL.set(stepContext);
	}

	public static StepContext get() {
		return STEP_CONTEXT_THREAD_LOCAL.get();
	}

	public static StepContext get(String orsId) {
		StepContext stepContext = STEP_CONTEXT_THREAD_LOCAL.get();

		// ORS ids are compared ignoring case, and a mismatch raises IllegalArgumentException
		// naming both ids.
		Validate.isTrue(StringUtils.equalsIgnoreCase(orsId, stepContext.getOrsId()),
				String.format("Thread local ORS [%s] is not same as the one in request URL [%s]",
						stepContext.getOrsId(), orsId));
		return stepContext;
	}

	public static void clear() {
		STEP_CONTEXT_THREAD_LOCAL.remove();
		META_DATA_LOCAL.remove();
	}

	public static void set(MetadataHelper meta) {
		META_DATA_LOCAL.set(meta);
	}

	public static MetadataHelper getMetadataHelper() {
		return META_DATA_LOCAL.get();
	}

}
