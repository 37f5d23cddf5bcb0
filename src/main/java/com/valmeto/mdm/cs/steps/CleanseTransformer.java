/*
 * Sends a row of named values through a repository cleanse function and returns the cleansed
 * values as a map. transformMap converts the input map to SIF fields and builds a CleanseRequest
 * naming the transformation's function. It calls that request through the step context's SIF
 * client and maps the response record's fields back by name. Error status text is parsed into
 * per-field errors by CleanseStatusParser.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.CleanseRequest;
import com.quanotro.sif.message.mrm.CleanseResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CleanseTransformer extends MapBasedTransformer {
	
    private CleanseStatusParser cleanseStatusParser = new CleanseStatusParser();

	public CleanseTransformer(
			MrmRepository mrmRepository,
			StepContext stepContext,
			BENodeTransformation transformation, 
			SourceQuery sourceQuery) {
		super(mrmRepository, stepContext, transformation, sourceQuery);
	}

	@Override
	protected Map<String, Object> transformMap(Map<String, Object> dataMap)
			throws StepException {
		Collection<Field> fields = toFieldsList(dataMap, transformation.getFunction());
		
		Record record = new Record();
        record.setFields(fields);
        
		CleanseRequest request = new CleanseRequest();
		request.setRecord(record);
		request.setCleanseFunctionName(transformation.getFunction());
				
		CleanseResponse responce = (CleanseResponse)
				stepContext.getSif().call(request);

		fields = responce.getRecord().getFields();

		return toMap(fields);
	}

	private static Map<String, Object> toMap(Collection<Field> fields) {
		// If the response holds two fields with the same name, the later one wins.
		Map<String, Object> dataMap = new HashMap<>(fields.size());
		for (Field field : fields) {
			dataMap.put(field.getName(), field.getValue());
		}
		
		return dataMap;
	}

	private ArrayList<Field> toFieldsList(Map<String, Object> dataMap, String funcUid)  {
		ArrayList<Field> fields = new ArrayList<>(dataMap.size());
		
		for (Map.Entry<String,Object> entry : dataMap.entrySet()) {
			Field field = new Field(entry.getKey(), entry.getValue()); 
			// Boolean values are adapted to the cleanse function's declared input type: a 'string'
			// input gets "1" or "0" and an 'integer' input gets 1 or 0. Any other type, or a
			// function not found, leaves the Boolean unchanged.
			if(entry.getValue() instanceof Boolean){
				
				// The function id must hold at least two '|'-separated parts, the first two of
				// which identify the function in the repository; the lookup repeats for every
				// Boolean entry.
				String[] split = funcUid.split("\\|");
				MrmCleanseFunction cleanseFunction = mrmRepository.findCleanseFunctionByName(split[0], split[1]);
				if(cleanseFunction != null){
					for(Object obj: cleanseFunction.getFunction().getInputs()){
						FunctionParameter fp = (FunctionParameter)obj;
						if(fp.getName().equals(entry.getKey())){
							final String typeCode = fp.getTypeCode();
							if(typeCode.equals("string")){
								String value = ((Boolean) field.getValue()).booleanValue()?"1":"0";
								field.setValue(value);
							}else if(fp.getTypeCode().equals("integer")){
								int value = ((Boolean) field.getValue()).booleanValue()?1:0;
								field.setValue(value);
							}					
						}					
					}				
				}
			}

			fields.add(field);
		}

		return fields;
	}

	@Override
	protected Collection<CleanseValidationError> parseErrors(final Map<String, String> inputFields, final String status)
	{
        return cleanseStatusParser.parse(status, inputFields);
	}
}
