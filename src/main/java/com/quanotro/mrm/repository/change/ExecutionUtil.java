/*
 * Validates a change against the repository held in an ExecutionContext and, for checkObjectSid,
 * builds the data object the change will work on. checkObjectSid checks the header ids, looks the
 * object up by id and lets isValid decide whether it may or must already exist. It then validates
 * properties through checkProperties and checkProperty, and creates, clones-and-updates or
 * dependency-checks the object according to the change kind. Failures never throw from the checks:
 * they add a ChangeError to the context, or create one through context.createError, and return
 * false or null.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.CoCsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.mapping.DeleteMapping;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Common check functions for change validation.
 */

public class ExecutionUtil {              
        
        /**
         * Checks properties. If all are valid, then it returns true
         *
         * @param ctx  the context
         * @param props  array of properties
         * @param isModify  flag to distinguish change. If true - then 
         *                  it's a modify change. 
         *                  In this case non-mutatable properties 
         *                  will cause the eroor. If false - it's an
         *                  add change, then all non-nullable properties
         *                  without a default are required.
         *
         * @param changeId  number of the change - for logging
         * @param objType  type of the object - for checking 
         *                 properties
         * @return        true - if check passed without problems.
         *                False, if a problem is found
         */
        
        public static boolean checkProperties(
            ExecutionContext ctx, 
            Property[] props, 
            boolean isModify,
            String changeId,
            String objType)
            {                                
                // Each supplied property is checked in array order, and the first failing one ends
                // the whole check, so this pass reports at most one error.
                for(int t=0; t < props.length; t++)
                    {
                        Property property = props[t];
                        
                        if (!checkProperty(ctx, changeId, property, objType, isModify))
                            {
                                return false ;
                            }
                        
                    }                
                
                // Only non-modify changes must supply every mandatory property; a modification may
                // carry just the properties it changes.
                if (! isModify)
                    {
                        MrmPropertyDescriptor[] pds = MrmIntrospector.getPropertieDescriptors(objType);
                        for(int t=0; t < pds.length; t++)
                            {                        
                                MrmPropertyDescriptor descriptor = pds[t] ;
                                // A descriptor is mandatory here only when it is non-nullable and
                                // has no default; a non-nullable property with a default may be
                                // omitted.
                                if (! descriptor.isNullable())
                                    {
                                        if (descriptor.getDefault() == null)
                                            {
                                                Property prop = PropertyUtil.findProperty(props, descriptor.getName());
                                                // A property that is present but holds null counts
                                                // as missing, just like an absent one.
                                                if (prop == null || prop.getValue() == null)
                                                    {
                                                        ChangeError error = new ChangeError();                            
                                                        error.setActionId("general"); 
                                                        error.setErrorId("mandatoryPropertyMissing");
                                                        error.getParameters().add(descriptor.getName());
                                                        error.getParameters().add(changeId);
                                                        ctx.getErrors().add(error); 
                                                        // The first missing mandatory property ends the
                                                        // check; its error has parameters in the order
                                                        // property name, then change id.
                                                        return false; 
                                                    }
                                            }
                                    }
                            }
                    }
                
                // Reached only when every supplied property passed and, for non-modify changes, no
                // mandatory property was missing.
                return true ;
            }
        
        /**
         * Checks change's properties.
         * 
         * @param ctx the context
         * @param change the change where properties are analyzee
         * 
         * @return true if properties are ok
         */
        
        public static boolean checkProperties(
            ExecutionContext ctx,
            Change change, 
            String objType)
            {
                // Deletes carry no properties to validate, so they always pass this check.
                if (change instanceof ChangeToDelete) 
                    {
                        return true;   
                    }
                
                // Every change that is not a ChangeToModify, including ChangeToAdd, gets the add
                // rules, which require all mandatory properties.
                boolean isModify = change instanceof ChangeToModify;
                // getProperties gives an empty array for changes without properties, so for those
                // only the mandatory-property pass can fail.
                return checkProperties(ctx, getProperties(change), isModify, change.getChangeId(), objType) ;
            }
        
        /**
         * Runs the checks in a fixed order: known name, read-only on modify, String type and
         * length, custom check, then nullability. The first failing check adds one ChangeError to
         * the context and returns false.
         */
        private static boolean checkProperty(
            ExecutionContext ctx,
            String changeId, 
            Property prop, 
            String objType,
            boolean isModify)
            {
                // The repository is needed only by the custom property check further down.
                MrmRepository repos = ctx.getRepository() ;
        
                // An unknown property name is rejected first, because every later check reads the
                // descriptor.
                MrmPropertyDescriptor pd = MrmIntrospector.findPropertyDescriptor(objType, prop.getName()) ;
                if (pd == null)
                    {
                        ChangeError error = new ChangeError();                            
                        error.setErrorId("general.unknownProperty"); 
                        error.getParameters().add(changeId) ;                            
                        error.getParameters().add(prop.getName());
                        ctx.getErrors().add(error); 
                        return false;                    
                    }   
                
                // Read-only properties may be set by an add but not by a modify.
                if (! pd.isMutable() && isModify)
                    {
                        ChangeError error = new ChangeError();                            
                        error.setErrorId("general.readOnlyProperty"); 
                        error.getParameters().add(changeId) ;                            
                        error.getParameters().add(prop.getName());
                        ctx.getErrors().add(error);
                        return false;                    
                    }                
                
                // For String properties, a non-String value is rejected; null passes here and is
                // left to the nullability check.
                if (pd.getType() == String.class) 
                    {
                        if (prop.getValue() != null && (!(prop.getValue() instanceof String))) 
                            {
                                ChangeError error = new ChangeError();                            
                                error.setErrorId("general.textIsExpected"); 
                                error.getParameters().add(changeId) ;                            
                                error.getParameters().add(prop.getName());
                                ctx.getErrors().add(error);
                                return false;                    
                            
                            }
                        // The length limit applies only without a custom property, and only when
                        // the descriptor length is above 0. For example, with length 10, an
                        // 11-character value gives textTooLong with parameters name, change id and
                        // "10".
                        if (pd.getCustomProperty() == null)
                            {
                                // This cast cannot fail, because a non-null non-String value has
                                // already been returned as an error above.
                                String val = (String)prop.getValue() ;
                                if (val != null && pd.getLength() > 0)
                                    {
                                        if(val.length() > pd.getLength())
                                            {
                                                ChangeError error = new ChangeError();                            
                                                error.setActionId("general");
                                                error.setErrorId("textTooLong");
                                                error.getParameters().add(prop.getName()) ;  
                                                error.getParameters().add(changeId) ;
                                                error.getParameters().add(String.valueOf(pd.getLength()));
                                                ctx.getErrors().add(error) ; 
                                                return false ;
                                            }
                                    }
                            }
                    }
                
                if (pd.getCustomProperty() != null)
                    {                        
                        // The custom check gets the raw value and the repository, so it can judge
                        // the value against other repository objects.
                        if (! pd.getCustomProperty().check(prop.getValue(), repos))
                            {
                                ChangeError error = new ChangeError();
                                error.setErrorId("introspection.illegalPropertyValue");	         		                                    
                                error.getParameters().add(prop.getName());
                                // This error's parameters are the property name and the raw value
                                // object; unlike the others, it does not include the change id.
                                error.getParameters().add(prop.getValue());
                                ctx.getErrors().add(error);        		                                
                                return false ;
                            }
                    }
        
                // For non-nullable properties a String counts as null when it is empty. For
                // example, "" fails, while " " has length 1 and passes; a non-String value fails
                // only when it is null.
                if (! pd.isNullable())
                    {
                        boolean isNull = prop.getValue() == null ;
                        if (prop.getValue() instanceof String)
                            {
                                isNull = ((String)prop.getValue()).length() == 0 ;
                            }
                        if (isNull)
                            {
                                ChangeError error = new ChangeError();                            
                                error.setActionId("general"); 
                                error.setErrorId("propertyCantBeNull");
                                error.getParameters().add(changeId) ;  
                                error.getParameters().add(prop.getName());
                                ctx.getErrors().add(error); 
                                return false ;
                            }
                    }
                
                
                    
                // Reached only when every applicable check for this one property passed.
                return true ;
            }        
        
        /**
         * Gets array of change properties. 
         * @param change the change
         * @return the change's properties, or an empty array if the change has none
         */
        
        public static Property[] getProperties(final Change change)
            {
                // Only ChangeWithProperties subclasses carry properties; for every other change a
                // new empty array is returned, so callers can loop without a null check.
                if (change instanceof ChangeWithProperties)
                    {
                        return ((ChangeWithProperties) change).getProperties();
                    }
                return new Property[]{}; // this is a simple change
            }                 
        
        /**
         * Checks if object's sid is valid. for ChangeToAdd it should not exists, for ChangeToModify - it should.
         *
         * @param context context for creating and adding errors
         * @param change  change to be checked for validity
         * @return        the data object for the change, or null if a check failed
         */
        
        public static Object checkObjectSid(ExecutionContext context, BasicChange change)
            throws MrmIntrospectionException
            {
                // Returns null as soon as a step fails, after creating an error through the
                // context; later steps assume the earlier ones passed.
                MrmRepository repos = context.getRepository();
                if (change.getId() == null)
                    {
                        ChangeError error = context.createError("general.headerParamNotFound");
                        error.getParameters().add("id");
                        return null;
                    }
                // A parent id still equal to BasicChange.PARENTID_REQUIRED is reported as a
                // missing parentId header parameter.
                if (Objects.equals(change.getParentId(), BasicChange.PARENTID_REQUIRED))
                    {
                        ChangeError error = context.createError("general.headerParamNotFound");
                        error.getParameters().add("parentId");
                        return null;
                    }
                String uid = change.getId();
                if (uid == null)
                    {
                        context.createError("general.incompleteHeader");
                        return null;
                    }
                // The object is looked up by the change's id; for a valid add this is normally
                // null.
                QuanotroObjectProvider obj = repos.findObjectByQuanotroObjectUid(uid);
                // isValid decides, by change kind, whether the found object may or must exist.
                if (!isValid(context, change, obj))
                    {
                        return null;
                    }
                Object dataObj = MrmRepository.getDataObject(obj);
                // Properties are validated only after the existence checks, so an existence
                // problem is reported instead of a property error.
                if (!checkProperties(context, change, change.getObjectType()))
                    {
                        return null;      
                    }
                // An add builds a new object from its properties only when nothing was found; an
                // accepted existing CoCsConfig keeps the data object already taken from the
                // repository.
                if (change instanceof ChangeToAdd && dataObj == null)
                    {
                        dataObj = MrmIntrospector.createObject(change.getObjectType(), getProperties(change), repos);
                    }
                else if (change instanceof ChangeToModify)
                    {
                        // A modify applies its properties to the copy returned by UberUtil.clone,
                        // not to the object held by the repository, and that copy is what gets
                        // returned.
                        dataObj = UberUtil.clone(dataObj);
                        MrmIntrospector.setProperties(change.getObjectType(), dataObj, getProperties(change), repos);
                    }            
                // Deletes, except DeleteMapping changes, are refused while anything still depends
                // on the object. Only the first uid in the set's iteration order is reported.
                if (change instanceof ChangeToDelete && !(change instanceof DeleteMapping))
                    {
                        Set dependences = getDependents(repos, obj);
                        if (dependences != null  && dependences.size() > 0)
                            {
                                dependences = getDependents(repos, obj);
                                ChangeError error = context.createError("general.deleteFailDep");
                                String dependenceUid = (String) dependences.iterator().next();
                                error.getParameters().add(dependenceUid);
                                return null;
                            }
                    }
                return dataObj;
            }
        
        /**
         * An existing object blocks an add unless it is a CoCsConfig. Validate.notNull throws
         * IllegalArgumentException on null, and isValid calls this only with a non-null object.
         */
        static boolean acceptExistedForAddChange(QuanotroObjectProvider obj)
            {
                Validate.notNull(obj);
                return obj instanceof CoCsConfig;
            }
        
        /**
         * For an add, the object must be absent or accepted by acceptExistedForAddChange, and a
         * non-null parent id must resolve to an object; a null parent id skips that check. For
         * every other change kind the object must exist. Each failure creates one error and
         * returns false.
         */
        static boolean isValid(ExecutionContext context, BasicChange change, QuanotroObjectProvider obj)
            {
                if (change instanceof ChangeToAdd)
                    {
                        if (obj != null && !acceptExistedForAddChange(obj))
                            {
                                ChangeError error = context.createError("general.objectExists");
                                error.getParameters().add(change.getId());
                                return false;
                            }
                        else if (change.getParentId() != null && context.getRepository().findObjectByQuanotroObjectUid(change.getParentId()) == null)
                            {
                                ChangeError error = context.createError("general.parentObjectNotFound");
                                error.getParameters().add(change.getParentId());
                                return false;
                            }
                    }
                else
                    {
                        if (obj == null)
                            {
                                ChangeError error = context.createError("general.objectNotFound");
                                error.getParameters().add(change.getId());
                                return false;
                            }
                    }
                return true;
            }
        
        /**
         * Collects uids of objects depending on the given object, leaving out
         * the object's own children (except for systems) and, for base objects,
         * dependences under "Systems and Trust".
         *
         * @param repos the repository
         * @param obj the object
         *
         * @return the dependent uids, or null if none were found
         */
        
        @SuppressWarnings("unchecked")
        private static Set getDependents(
            MrmRepository repos, 
            Object obj)
            {
                DependenceAnalyzer analyzer = new DependenceAnalyzer(repos);
                // The dependences are uid strings, which the loops below cast to String.
                Set dependences = analyzer.getDependences(obj);
                String[] uid = GlobalUidUtil.getUid(repos, obj);
                // A null result from the analyzer is passed on as null; an empty set is returned
                // as it is and means no dependents.
                if (dependences == null)
                    {
                        return null ;
                    }
                // A dependence whose string starts with the object's own uid string is treated as
                // the object's own child.
                String uidString = GlobalUidUtil.toString(uid);
                for (Iterator i = dependences.iterator(); i.hasNext();)
                    {
                        String dependence = (String) i.next();
                        if (dependence.startsWith(uidString))
                            {
                                // the object's own child
                                if (obj instanceof MrmSystem)
                                    {
                                        // For an MrmSystem these entries stay in the set, so its
                                        // own children still count as dependents and block the
                                        // delete.
                                        continue;
                                    }
                                // Entries are removed through the iterator, which avoids a
                                // ConcurrentModificationException while looping.
                                i.remove();
                            }
                    }
                // skip dependences under "Systems and Trust"
                if (obj instanceof MrmBaseObject)
                    {
                        for (Iterator i = dependences.iterator(); i.hasNext();)
                            {
                                String dependence = (String) i.next();
                                String[] uidChild = GlobalUidUtil.toUid(dependence);
                                // For base objects, a dependent whose first uid component is
                                // exactly "Systems and Trust" is dropped, whatever follows it.
                                if (uidChild[0].equals("Systems and Trust"))
                                    {
                                        i.remove();
                                    }
                            }
                    }
                // The returned set may be empty; checkObjectSid treats that the same as null.
                return dependences;
            }
        
        /**
         * Creates MRM object for Change with properties
         * @return Object
         */
        
        public static Object createObjectForChange(
            MrmRepository repos, 
            BasicChange c)
            throws MrmIntrospectionException
            {
                // Only adds create an object; every other change kind gives null without looking
                // at its properties.
                if (!(c instanceof ChangeToAdd))
                    {
                        return null;        
                    }
                return MrmIntrospector.createObject(c.getObjectType(), getProperties(c), repos);
            }                
    }
