/*
 * Validates every component instance in a repository. Instance names must be unique, ignoring
 * case. XML-backed instances are walked as trees: a component container goes through layouts,
 * roles, containers and components, and a root CO goes through rows, sections and fields. At each
 * level the id is checked, references into the repository are checked, and the children's ids are
 * handed to validateUniqueNames. Other instances are parsed with the E360Config registered for
 * their type name, with one repair attempt when parsing yields no object. All checks add to the
 * single error list of one ValidationContext, which validate returns.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.DataViewLayoutTypeElement;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.ComponentInstanceId;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.schema.e360.E360Config;
import com.quanotro.mrm.repository.beans.schema.e360.E360ConfigFactory;
import com.quanotro.mrm.repository.beans.schema.e360.XmlComponentInstance;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Component instance checklet.
 */
public class CheckMrmComponentInstance extends CheckCompositeBase {

    /**
     * Used only by tryToFixE360Xml, to log a failed repair at debug level.
     */
    private static final Logger LOGGER = Logger.getLogger(CheckMrmComponentInstance.class);

    /**
     * Checklet id.
     */
    private static final String CHECKLET_ID = "CheckComponentInstance";

    /**
     * Pattern for checking the id
     */
    public static final Pattern ID_PATTERN = Pattern.compile("[a-zA-Z_0-9]*");

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        // The context carries the repository and the one error list that every private validator
        // below appends to, so errors come out in traversal order.
        ValidationContext context = new ValidationContext(repository);
        Collection<MrmComponentInstance> componentInstances = repository.getComponentInstances();
        Set<String> names = new HashSet<>();
        for (MrmComponentInstance fakeBean : componentInstances) {
            String instanceName = fakeBean.getInstanceName();
            // check the instance name uniqueness
            if (!names.add(StringUtils.lowerCase(instanceName))) {
                // Names are lower-cased before insertion, so "Customer" and "customer" collide.
                // The first one seen is kept, and every later duplicate adds 30004 carrying its
                // own spelling. A null name lower-cases to null, so a second null name is also
                // reported.
                context.getErrors().add(createError(30004, instanceName));
            }
            // xml components
            if (fakeBean instanceof XmlComponentInstance) {
                // These two tests are independent rather than else-if, so an instance that is both
                // a container and a root CO gets both walks.
                if (fakeBean instanceof ComponentContainer) {
                    ComponentContainer componentContainer = (ComponentContainer) fakeBean;
                    validateComponentContainer(context, componentContainer);
                }
                if (fakeBean instanceof RootCo) {
                    RootCo rootCo = (RootCo) fakeBean;
                    validateRootCo(context, rootCo);
                }
                // XML instances never reach the config-data parsing below.
                continue;
            }
            // not xml components
            String typeName = fakeBean.getTypeName();
            E360Config<?> type = E360ConfigFactory.get(typeName);
            // An unregistered type name yields 30001 naming the instance, and the instance is
            // skipped without reading its bytes.
            if (type == null) {
                context.getErrors().add(createError(30001, fakeBean.getName()));
                continue;
            }
            byte[] configData = fakeBean.getConfigData();
            E360Config.Result<?> read = type.read(configData);
            Object object = read.getObject();
            // A null object means the first parse failed, so one rewrite of the bytes through
            // MDMModelUpdater is tried before giving up.
            if (object == null) {
                object = tryToFixE360Xml(typeName, fakeBean.getName(), type, configData);
            }
            // The code only tells whether an object was obtained, possibly after repair: 30002 if
            // still null, 30003 otherwise. The parse events below come from the first read in both
            // cases, so a repaired instance still reports them.
            int error = object == null ? 30002 : 30003;
            List<ValidationEvent> xmlErrors = read.getXmlErrors();
            for (ValidationEvent xmlError : xmlErrors) {
                String message = xmlError.getMessage();
                ValidationEventLocator locator = xmlError.getLocator();
                // -1 stands in for line and column when the event carries no locator.
                int lineNumber = -1;
                int columnNumber = -1;
                if (locator != null) {
                    lineNumber = locator.getLineNumber();
                    columnNumber = locator.getColumnNumber();
                }
                context.getErrors().add(
                        createError(error, message, Integer.valueOf(lineNumber), Integer.valueOf(columnNumber),
                                fakeBean.getName()));
            }
        }
        return context.getErrors();
    }

    /**
     * Returns the object parsed from the updated bytes, or null when the update or the reread
     * throws. Any exception is swallowed after a debug log, so callers only see null.
     */
    public static Object tryToFixE360Xml(String typeName, String instanceName, E360Config<?> e360Config,
                                         byte[] configData) {
        try {
            byte[] bytes = MDMModelUpdater.updateModel(configData, typeName, instanceName);
            E360Config.Result<?> res = e360Config.read(bytes);
            return res.getObject();
        } catch (Exception e) {
            LOGGER.debug("Can't fix namespace issue: " + e.getLocalizedMessage(), e);
            return null;
        }
    }

    @Override
    protected String getCheckletId() {
        return CHECKLET_ID;
    }

    /**
     * Validate component container
     *
     * @param componentContainer A component container to validate.
     */
    private void validateComponentContainer(ValidationContext context, ComponentContainer componentContainer) {
        // Each layout is validated in full before its id is collected, so errors within a layout
        // precede the uniqueness errors for the container.
        List<Layout> layouts = componentContainer.getLayouts();
        List<String> layoutIds = new ArrayList<>();
        for (Layout layout : layouts) {
            validateLayout(context, layout);
            layoutIds.add(layout.getDataObject().getId());
        }
        // Layout ids are compared under the container's name with code 41000. A null id is still
        // added to the list.
        validateUniqueNames(context.getErrors(), layoutIds, componentContainer.getName(), 41000);
    }

    /**
     * Check if the id is valid (not empty and contains only allowed chars)
     */
    protected void validateId(Collection<ValidationError> errors, String thisPath, String id, int emptyId,
                              int invalidId) {
        // An empty id gives only the empty-id code. Otherwise ID_PATTERN must match the whole
        // string, so "order_2" passes and "order-2" gives the invalid-id code with the id and
        // path.
        if (StringUtil.isEmpty(id)) {
            errors.add(createError(emptyId, thisPath));
        } else if (!ID_PATTERN.matcher(id).matches()) {
            errors.add(createError(invalidId, id, thisPath));
        }
    }

    /**
     * Validate component layout.
     *
     * @param layout A layout to validate.
     */
    private void validateLayout(ValidationContext context, Layout layout) {
        // Roles and containers are checked independently. Only container ids go through the
        // uniqueness check here, under code 41006.
        String thisPath = COUtil.buildPath(layout);
        String id = layout.getDataObject().getId();
        validateId(context.getErrors(), thisPath, id, 41001, 41002);
        List<Role> roles = layout.getRoles();
        for (Role role : roles) {
            validateRole(context, role);
        }
        List<Container> containers = layout.getContainers();
        List<String> containerIds = new ArrayList<>();
        for (Container container : containers) {
            validateContainer(context, container);
            containerIds.add(container.getDataObject().getContainerId());
        }
        validateUniqueNames(context.getErrors(), containerIds, thisPath, 41006);
    }

    /**
     * Validate a container.
     *
     * @param container Container to validate.
     */
    private void validateContainer(ValidationContext context, Container container) {
        String thisPath = COUtil.buildPath(container);
        // The container id, not a name, is what is checked for pattern and uniqueness.
        String containerId = container.getDataObject().getContainerId();
        validateId(context.getErrors(), thisPath, containerId, 41004, 41005);
        List<Component> components = container.getComponents();
        List<String> componentNames = new ArrayList<>();
        for (Component component : components) {
            validateComponent(context, component);
            componentNames.add(component.getDataObject().getName());
        }
        validateUniqueNames(context.getErrors(), componentNames, thisPath, 41009);
    }

    /**
     * Validate component
     * 1. Validate id
     * 2. validate referenced components.
     *
     * @param component Component to validate.
     */
    private void validateComponent(ValidationContext context, Component component) {
        String thisPath = COUtil.buildPath(component);
        // A component's name serves as its id for the pattern and emptiness checks.
        validateId(context.getErrors(), thisPath, component.getDataObject().getName(), 41007, 41008);
        ComponentInstanceId referencedComponentId = component.getReferencedComponentId();
        // A component with no reference skips the lookup. Otherwise the referenced instance must
        // exist in the repository, or 41010 is added.
        if (referencedComponentId != null) {
            MrmRepository repository = context.getMrmRepository();
            MrmComponentInstance instance = repository.getComponentInstance(referencedComponentId);
            if (instance == null) {
                context.getErrors().add(createError(41010, referencedComponentId, thisPath));
            }
        }
    }

    /**
     * Validate role: check the role name exists in sam.
     *
     * @param role Role to validate.
     */
    private void validateRole(ValidationContext context, Role role) {
        String thisPath = COUtil.buildPath(role);
        String roleName = role.getName();
        // The role is matched only by name against the repository's SAM roles. A miss adds 41003.
        MrmSamRole samRole = context.getMrmRepository().findSamRoleByName(roleName);
        if (samRole == null) {
            context.getErrors().add(createError(41003, roleName, thisPath));
        }
    }

    /**
     * Validate root co.
     *
     * @param rootCo A root container.
     */
    private void validateRootCo(ValidationContext context, RootCo rootCo) {
        // The root CO's id string serves as the path for every error raised at this level.
        String thisPath = rootCo.getId().toString();
        DataViewLayoutTypeElement dataViewLayout = rootCo.getDataViewLayout();
        MrmRepository mrmRepository = context.getMrmRepository();
        String layoutCo = dataViewLayout.getCo();
        XmlObject<?, ?> be = null;
        // A blank layout CO is not an error here. It just leaves be null, which later skips the
        // depends-on check.
        if (StringUtils.isNotBlank(layoutCo)) {
            be = COUtil.findBE(mrmRepository, layoutCo);
            if (be == null) {
                context.getErrors().add(createError(41011, layoutCo, thisPath));
            }
        }
        // Rows are validated against layoutCo even when it is blank or its BE was not found.
        List<String> rowNames = new ArrayList<>();
        List<Row> rows = rootCo.getRows();
        for (Row row : rows) {
            validateRow(context, layoutCo, row);
            rowNames.add(row.getDataObject().getName());
        }
        validateUniqueNames(context.getErrors(), rowNames, thisPath, 41014);
        // The depends-on check needs a resolved layout BE. Without one, validation stops after the
        // row checks.
        if (be == null) {
            return;
        }
        // Check META_DEPENDS_ON
        List<String> fieldsOnScreen = new ArrayList<>();
        // fieldsOnScreen collects "rowCo.fieldCo" for every field whose row and field both carry a
        // CO, for example row "Person" and field "firstName" give "Person.firstName".
        for (Row row : rows) {
            Optional<String> rowCo = row.getCo();
            List<Section> sections = row.getSections();
            for (Section section : sections) {
                List<Field> fields = section.getFields();
                for (Field field : fields) {
                    // A field in a row without a CO, or a field without a CO, is left out, so it
                    // cannot satisfy another field's dependency.
                    rowCo.ifPresent(s -> field.getCo().ifPresent(f -> fieldsOnScreen.add(s + "." + f)));
                }
            }
        }
        for (String fieldOnScreen : fieldsOnScreen) {
            XmlObject<?, ?> node = COUtil.findBEField(context.getMrmRepository(), fieldOnScreen);
            BEField beField = null;
            // A single reference node is wrapped in a COLookupField so its metadata can be read
            // like a BE field. Nodes of any other type, or not found, are skipped.
            if (node instanceof COReferenceOne) {
                beField = new COLookupField((COReferenceOne) node);
            } else if (node instanceof BEField) {
                beField = (BEField) node;
            }
            if (beField != null) {
                BEFieldMeta fieldMeta = beField.getMetadata(mrmRepository);
                String dependsOn = fieldMeta.getDependsOn();
                // The dependency is met only if its exact "co.field" string was collected above.
                // For example, dependsOn "Person.country" with no such field on screen adds 41023.
                if (StringUtils.isNotBlank(dependsOn) && !fieldsOnScreen.contains(dependsOn)) {
                    ValidationError error = createError(41023, fieldOnScreen, dependsOn);
                    // The error links the root CO, the dependent field node and the depends-on
                    // target, in that order.
                    error.getRelatedObjects().add(rootCo.getQuanotroObjectUid(mrmRepository));
                    error.getRelatedObjects().add(node.getQuanotroObjectUid(mrmRepository));
                    error.getRelatedObjects().add(QuanotroObjectType.META_DEPENDS_ON.makeUid(dependsOn));
                    context.getErrors().add(error);
                }
            }
        }
    }

    /**
     * Validate row.
     *
     * @param rowMetaData Row to validate.
     */
    private void validateRow(ValidationContext context, String layoutCo, Row rowMetaData) {
        String thisPath = COUtil.buildPath(rowMetaData);
        validateId(context.getErrors(), thisPath, rowMetaData.getDataObject().getName(), 41012, 41013);
        String rowCo = rowMetaData.getDataObject().getCo();
        // A blank row CO gives only 41017. The BE lookup and prefix check apply only to a
        // non-blank one.
        if (StringUtils.isNotBlank(rowCo)) {
            XmlObject<?, ?> be = COUtil.findBE(context.getMrmRepository(), rowCo);
            if (be == null) {
                context.getErrors().add(createError(41015, rowCo, thisPath));
            }
            // The row CO must equal the layout CO or extend it by a dot. With layoutCo "Person",
            // "Person" and "Person.Address" pass, while "PersonAddress" adds 41016.
            if (!(StringUtils.equals(rowCo, layoutCo) || StringUtils.startsWith(rowCo, layoutCo + "."))) {
                context.getErrors().add(createError(41016, rowCo, thisPath, layoutCo));
            }
        } else {
            context.getErrors().add(createError(41017, thisPath));
        }
        List<Section> sections = rowMetaData.getSections();
        List<String> sectionNames = new ArrayList<>();
        for (Section section : sections) {
            // Sections get the row's CO from the data object, which may be blank. The fields then
            // skip their BE lookup.
            validateSection(context, rowCo, section);
            sectionNames.add(section.getDataObject().getName());
        }
        validateUniqueNames(context.getErrors(), sectionNames, thisPath, 41020);
    }

    /**
     * Validate section.
     *
     * @param rowCo      Co object name of the row.
     * @param sectionMetaData Section to validate.
     */
    private void validateSection(ValidationContext context, String rowCo, Section sectionMetaData) {
        String thisPath = COUtil.buildPath(sectionMetaData);
        validateId(context.getErrors(), thisPath, sectionMetaData.getDataObject().getName(), 41018, 41019);
        List<Field> fields = sectionMetaData.getFields();
        List<String> fieldNames = new ArrayList<>();
        for (Field field : fields) {
            validateField(context, rowCo, field);
            // Field uniqueness within a section is by CO, not by name, under code 41021.
            fieldNames.add(field.getDataObject().getCo());
        }
        validateUniqueNames(context.getErrors(), fieldNames, thisPath, 41021);
    }

    /**
     * Validate field.
     *
     * @param rowCo     Co object name of the row.
     * @param fieldMetaData Field to validate.
     */
    private void validateField(ValidationContext context, String rowCo, Field fieldMetaData) {
        String thisPath = COUtil.buildPath(fieldMetaData);
        String fieldCo = fieldMetaData.getDataObject().getCo();
        // The field is looked up as "rowCo.fieldCo" only when both parts are non-blank. A missing
        // BE field adds 41022.
        if (StringUtils.isNotBlank(fieldCo) && StringUtils.isNotBlank(rowCo)) {
            XmlObject<?, ?> beField = COUtil.findBEField(context.getMrmRepository(), rowCo + "." + fieldCo);
            if (beField == null) {
                context.getErrors().add(createError(41022, thisPath));
            }
        }
    }
}
