/*
 * Stand-in for the CWM metamodel repository, which can't be had here: one extent of the extended
 * relational CWM package in the default repository. Its packages, class proxies and objects are
 * proxies of the metamodel's interfaces (org.netbeans.jmi.cwm.*, org.omg.cwm.*) that keep their
 * values in memory; adding a column to a table's or view's features makes the table or view its
 * owner, adding an element to a schema's or table's owned elements makes that its namespace, and an
 * index column set on an index joins the index's indexed features, as in CWM.
 */
package org.netbeans.api.mdr;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefPackage;

import org.netbeans.jmi.cwm.extrelational.ExtRelationalPackage;

/**
 * The objects of one extent of the extended relational CWM package.
 */
public final class CwmExtent {

    /** The name of the metamodel package whose extents this class holds. */
    public static final String PACKAGE_NAME = "ExtRelational";

    /**
     * The features that own what is added to them, by metamodel class and feature, with the
     * feature of the added object that names its owner.
     */
    private static final Map<String, String> COMPOSITES = new HashMap<String, String>();

    /** The attributes a class proxy's create call takes, in order, by the created class. */
    private static final Map<String, String[]> CREATE_ARGUMENTS = new HashMap<String, String[]>();

    static {
        COMPOSITES.put("Table.feature", "owner");
        COMPOSITES.put("View.feature", "owner");
        COMPOSITES.put("Schema.ownedElement", "namespace");
        COMPOSITES.put("Table.ownedElement", "namespace");
        COMPOSITES.put("Sqlindex.indexedFeature", "index");
        CREATE_ARGUMENTS.put("QueryExpression", new String[] { "body", "language" });
    }

    private final RefPackage root;
    private final Runnable onDelete;
    private final List<Object> objects = new ArrayList<Object>();
    private int nextId;

    CwmExtent(Runnable onDelete) {
        this.onDelete = onDelete;
        this.root = (RefPackage) proxy(ExtRelationalPackage.class, new PackageHandler());
    }

    /**
     * Returns the extent that an outermost package belongs to.
     *
     * @param extent the outermost package of an extent
     * @return the extent
     * @throws IllegalArgumentException if the package is not the outermost package of a CWM extent
     */
    public static CwmExtent of(RefPackage extent) {
        if (extent != null && Proxy.isProxyClass(extent.getClass())
                && Proxy.getInvocationHandler(extent) instanceof PackageHandler) {
            return ((PackageHandler) Proxy.getInvocationHandler(extent)).extent();
        }
        throw new IllegalArgumentException("Not an extent of the " + PACKAGE_NAME + " package: " + extent);
    }

    /**
     * Returns the outermost package of the extent.
     *
     * @return the package
     */
    public RefPackage getRoot() {
        return root;
    }

    /**
     * Returns the objects of the extent, in the order they were created.
     *
     * @return the objects
     */
    public List<Object> getObjects() {
        return Collections.unmodifiableList(objects);
    }

    /**
     * Creates an object of a metamodel class in the extent.
     *
     * @param type the interface of the metamodel class, e.g. {@code Table.class}
     * @return the new object
     */
    public Object create(Class<?> type) {
        ObjectHandler handler = new ObjectHandler(type, "a" + (++nextId));
        handler.self = proxy(type, handler);
        objects.add(handler.self);
        return handler.self;
    }

    /**
     * Returns the interface of the metamodel class of an object of an extent.
     *
     * @param object the object
     * @return its interface
     */
    public static Class<?> typeOf(Object object) {
        return handler(object).type;
    }

    /**
     * Returns the values of an object's single-valued features, by feature name.
     *
     * @param object the object
     * @return the live map of values
     */
    public static Map<String, Object> valuesOf(Object object) {
        return handler(object).values;
    }

    /**
     * Returns the live list of a multi-valued feature of an object; adding to it links the added
     * object back as the metamodel does.
     *
     * @param object the object
     * @param feature the feature name, e.g. "feature" or "ownedElement"
     * @return the list
     */
    public static List<Object> listOf(Object object, String feature) {
        return handler(object).list(feature);
    }

    /**
     * Tells whether a multi-valued feature owns the objects added to it.
     *
     * @param object the object holding the feature
     * @param feature the feature name
     * @return true for a composite feature
     */
    public static boolean isComposite(Object object, String feature) {
        return COMPOSITES.containsKey(typeOf(object).getSimpleName() + "." + feature);
    }

    /**
     * Tells whether a single-valued feature names the owner of an object.
     *
     * @param feature the feature name
     * @return true for the feature naming the owner
     */
    public static boolean isOwnerFeature(String feature) {
        return COMPOSITES.containsValue(feature);
    }

    private static ObjectHandler handler(Object object) {
        return (ObjectHandler) Proxy.getInvocationHandler(object);
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(CwmExtent.class.getClassLoader(), new Class<?>[] { type }, handler);
    }

    /** The feature a getter or setter name stands for: "getIsNullable" gives "isNullable". */
    private static String feature(String accessorRest) {
        return Character.toLowerCase(accessorRest.charAt(0)) + accessorRest.substring(1);
    }

    /** Answers what every proxy answers for Object's methods, or null for any other method. */
    private static Object objectMethod(Object proxy, Method method, Object[] args, String text) {
        if ("equals".equals(method.getName()) && args != null && args.length == 1) {
            return proxy == args[0];
        }
        if ("hashCode".equals(method.getName()) && args == null) {
            return System.identityHashCode(proxy);
        }
        if ("toString".equals(method.getName()) && args == null) {
            return text;
        }
        return null;
    }

    /**
     * A package of the extent: its getters give its nested packages and class proxies, one of each.
     */
    private final class PackageHandler implements InvocationHandler {

        private final Map<String, Object> members = new HashMap<String, Object>();

        CwmExtent extent() {
            return CwmExtent.this;
        }

        @Override
        public synchronized Object invoke(Object proxy, Method method, Object[] args) {
            Object answer = objectMethod(proxy, method, args, "package of a CWM extent");
            if (answer != null) {
                return answer;
            }
            if ("refDelete".equals(method.getName())) {
                objects.clear();
                onDelete.run();
                return null;
            }
            Class<?> type = method.getReturnType();
            Object member = members.get(method.getName());
            if (member == null) {
                // Every method other than refDelete and Object's, refClass and refPackage
                // included, gives one proxy per method name and ignores its arguments. In JMI,
                // those two look up the member by the name passed.
                member = RefPackage.class.isAssignableFrom(type) ? proxy(type, this) : proxy(type, new ClassHandler());
                members.put(method.getName(), member);
            }
            return member;
        }
    }

    /**
     * The class proxy of one metamodel class: it creates objects of the class and lists them.
     */
    private final class ClassHandler implements InvocationHandler {

        private Class<?> instanceType;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Object answer = objectMethod(proxy, method, args, "class proxy of " + instanceType);
            if (answer != null) {
                return answer;
            }
            if ("refAllOfClass".equals(method.getName())) {
                List<Object> all = new ArrayList<Object>();
                if (instanceType == null) {
                    instanceType = instanceTypeOf(proxy.getClass().getInterfaces()[0]);
                }
                for (Object object : objects) {
                    if (typeOf(object) == instanceType) {
                        all.add(object);
                    }
                }
                return all;
            }
            // Every other method of a class proxy creates an object here, refAllOfType and
            // refMetaObject included. JMI answers these without creating anything.
            instanceType = method.getReturnType();
            Object created = create(instanceType);
            // Only QueryExpression's create arguments are mapped. A create call with arguments for
            // any other class throws a NullPointerException here, where JMI sets those attributes
            // in order.
            String[] names = CREATE_ARGUMENTS.get(instanceType.getSimpleName());
            for (int i = 0; args != null && i < args.length; i++) {
                valuesOf(created).put(names[i], args[i]);
            }
            return created;
        }

        /** The class the create method of a class proxy interface makes. */
        private Class<?> instanceTypeOf(Class<?> classProxyType) {
            for (Method method : classProxyType.getMethods()) {
                if (method.getName().startsWith("create") && method.getDeclaringClass() != RefClass.class) {
                    return method.getReturnType();
                }
            }
            throw new IllegalStateException("No create method in " + classProxyType);
        }
    }

    /**
     * One object of the extent: getters and setters read and write its features.
     */
    private static final class ObjectHandler implements InvocationHandler {

        private final Class<?> type;
        private final String mofId;
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();
        private final Map<String, List<Object>> lists = new HashMap<String, List<Object>>();
        private Object self;

        ObjectHandler(Class<?> type, String mofId) {
            this.type = type;
            this.mofId = mofId;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Object answer = objectMethod(proxy, method, args, type.getSimpleName() + " " + values.get("name"));
            if (answer != null) {
                return answer;
            }
            String name = method.getName();
            if ("refMofId".equals(name)) {
                return mofId;
            }
            if (name.startsWith("set") && args != null && args.length == 1) {
                set(feature(name.substring(3)), args[0]);
                return null;
            }
            String feature = feature(name.substring(name.startsWith("is") ? 2 : 3));
            if (Collection.class.isAssignableFrom(method.getReturnType())) {
                return list(feature);
            }
            Object value = values.get(feature);
            if (value == null && method.getReturnType() == boolean.class) {
                return Boolean.FALSE;
            }
            return value == null && method.getReturnType() == int.class ? Integer.valueOf(0) : value;
        }

        private void set(String feature, Object value) {
            values.put(feature, value);
            if (value != null && Proxy.isProxyClass(value.getClass())
                    && Proxy.getInvocationHandler(value) instanceof ObjectHandler) {
                ObjectHandler other = handler(value);
                for (Map.Entry<String, String> composite : COMPOSITES.entrySet()) {
                    String owningFeature = other.type.getSimpleName() + ".";
                    if (composite.getKey().startsWith(owningFeature) && composite.getValue().equals(feature)
                            && !other.list(composite.getKey().substring(owningFeature.length())).contains(self)) {
                        other.list(composite.getKey().substring(owningFeature.length())).add(self);
                    }
                }
            }
        }

        synchronized List<Object> list(String feature) {
            List<Object> list = lists.get(feature);
            if (list == null) {
                list = new FeatureList(this, COMPOSITES.get(type.getSimpleName() + "." + feature));
                lists.put(feature, list);
            }
            return list;
        }
    }

    /**
     * The values of a multi-valued feature; a composite feature names its owner in what is added.
     */
    private static final class FeatureList extends ArrayList<Object> {

        private static final long serialVersionUID = 1L;

        private final transient ObjectHandler owner;
        private final String ownerFeature;

        FeatureList(ObjectHandler owner, String ownerFeature) {
            this.owner = owner;
            this.ownerFeature = ownerFeature;
        }

        /**
         * Only add and addAll link the owner. Removing an element leaves its owner feature set,
         * where in JMI the element would no longer have that composite.
         */
        @Override
        public boolean add(Object element) {
            if (ownerFeature != null) {
                handler(element).values.put(ownerFeature, owner.self);
            }
            return super.add(element);
        }

        @Override
        public boolean addAll(Collection<?> elements) {
            for (Object element : elements) {
                add(element);
            }
            return !elements.isEmpty();
        }
    }
}
