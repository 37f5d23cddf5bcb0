/*
 * Keeps all bindings in one static map shared by every context, so an object bound through the
 * static bind is seen by each InitialContext made later in the JVM. getInitialContext hands out a
 * MapContext with an empty prefix. Each context prepends its prefix to the names it is given. A
 * lookup that matches no key, but is followed by "/" at the start of some key, yields a child
 * context with that longer prefix. install must run before the first InitialContext is created for
 * this factory to be chosen. Listing and name parsing are refused.
 */
package com.quanotro.testsupport;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * A small in-memory JNDI for tests, one name space per JVM. It is chosen through the system
 * property {@code java.naming.factory.initial} ({@link #install()}), which the code copies into
 * every context it creates (AppServerType.getContextProperties). Names are plain strings such as
 * {@code jdbc/quanotro-127.0.0.1-orcl-cmx_ors-ds}; a name that only prefixes bound names ({@code quanotro}) is a
 * sub-context. An unbound name, {@code java:comp/TransactionSynchronizationRegistry} among them,
 * gives a NameNotFoundException.
 */
public class InMemoryJndi implements InitialContextFactory {

    /**
     * As a ConcurrentHashMap, it rejects null names and null objects with a NullPointerException.
     */
    private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

    /** Makes this factory the JVM's initial context factory. */
    public static void install() {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, InMemoryJndi.class.getName());
    }

    /**
     * Binds an object, replacing what the name held.
     *
     * @param name the full name, e.g. {@code java:/ConnectionFactory}
     * @param object the object
     */
    public static void bind(String name, Object object) {
        // Unlike Context.bind, this replaces an existing binding silently, and the name is used as
        // given, with no prefix.
        BINDINGS.put(name, object);
    }

    /** {@inheritDoc} */
    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return new MapContext("", environment);
    }

    /** A view of the name space under a prefix. */
    private static final class MapContext implements Context {

        /**
         * The prefix is "" for the root context, otherwise a name ending in "/". Names are joined
         * by plain concatenation.
         */
        private final String prefix;
        private final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();

        MapContext(String prefix, Hashtable<?, ?> environment) {
            this.prefix = prefix;
            if (environment != null) {
                this.environment.putAll(environment);
            }
        }

        private String full(String name) {
            return prefix + name;
        }

        @Override
        public Object lookup(String name) throws NamingException {
            if (name.isEmpty()) {
                return this;
            }
            // An exact binding wins over a subcontext of the same name.
            Object object = BINDINGS.get(full(name));
            if (object != null) {
                return object;
            }
            // Example: with only jdbc/ds bound, lookup("jdbc") finds no key but sees "jdbc/ds"
            // start with "jdbc/". It returns a context with prefix "jdbc/", whose lookup("ds")
            // then reads "jdbc/ds".
            String sub = full(name) + "/";
            for (String bound : BINDINGS.keySet()) {
                if (bound.startsWith(sub)) {
                    return new MapContext(sub, environment);
                }
            }
            throw new NameNotFoundException(full(name) + " is not bound");
        }

        @Override
        public Object lookup(Name name) throws NamingException {
            return lookup(name.toString());
        }

        @Override
        public void bind(String name, Object object) throws NamingException {
            // putIfAbsent checks and binds in one atomic step, so two concurrent binds of a name
            // cannot both succeed.
            if (BINDINGS.putIfAbsent(full(name), object) != null) {
                throw new NameAlreadyBoundException(full(name) + " is bound already");
            }
        }

        @Override
        public void bind(Name name, Object object) throws NamingException {
            bind(name.toString(), object);
        }

        @Override
        public void rebind(String name, Object object) {
            BINDINGS.put(full(name), object);
        }

        @Override
        public void rebind(Name name, Object object) {
            rebind(name.toString(), object);
        }

        @Override
        public void unbind(String name) {
            // Removing an absent name does nothing. Unbinding a subcontext's name leaves the
            // bindings beneath it in place.
            BINDINGS.remove(full(name));
        }

        @Override
        public void unbind(Name name) {
            unbind(name.toString());
        }

        @Override
        public Context createSubcontext(String name) {
            // Nothing is bound here, so looking up this name fails until something is bound
            // beneath it.
            return new MapContext(full(name) + "/", environment);
        }

        @Override
        public Context createSubcontext(Name name) {
            return createSubcontext(name.toString());
        }

        @Override
        public void destroySubcontext(String name) {
            // Removes every binding under the name and raises no error if there is none.
            BINDINGS.keySet().removeIf(bound -> bound.startsWith(full(name) + "/"));
        }

        @Override
        public void destroySubcontext(Name name) {
            destroySubcontext(name.toString());
        }

        @Override
        public void rename(String oldName, String newName) throws NamingException {
            // The lookup comes first, so a missing old name throws before anything changes. If
            // newName is taken, bind throws and the old binding stays.
            Object object = lookup(oldName);
            bind(newName, object);
            unbind(oldName);
        }

        @Override
        public void rename(Name oldName, Name newName) throws NamingException {
            rename(oldName.toString(), newName.toString());
        }

        @Override
        public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
            throw new OperationNotSupportedException("The test name space cannot be listed");
        }

        @Override
        public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
            return list(name.toString());
        }

        @Override
        public NamingEnumeration<javax.naming.Binding> listBindings(String name) throws NamingException {
            throw new OperationNotSupportedException("The test name space cannot be listed");
        }

        @Override
        public NamingEnumeration<javax.naming.Binding> listBindings(Name name) throws NamingException {
            return listBindings(name.toString());
        }

        @Override
        public Object lookupLink(String name) throws NamingException {
            return lookup(name);
        }

        @Override
        public Object lookupLink(Name name) throws NamingException {
            return lookup(name);
        }

        @Override
        public NameParser getNameParser(String name) throws NamingException {
            throw new OperationNotSupportedException("The test name space has no name parser");
        }

        @Override
        public NameParser getNameParser(Name name) throws NamingException {
            return getNameParser(name.toString());
        }

        @Override
        public String composeName(String name, String prefixName) {
            return prefixName.isEmpty() ? name : prefixName + "/" + name;
        }

        @Override
        public Name composeName(Name name, Name prefixName) throws NamingException {
            // The clone keeps addAll from changing the caller's prefix Name.
            return ((Name) prefixName.clone()).addAll(name);
        }

        @Override
        public Object addToEnvironment(String propName, Object propVal) {
            return environment.put(propName, propVal);
        }

        @Override
        public Object removeFromEnvironment(String propName) {
            return environment.remove(propName);
        }

        @Override
        public Hashtable<?, ?> getEnvironment() {
            // Returns a copy, so callers cannot change this context's environment through it.
            return new Hashtable<Object, Object>(environment);
        }

        @Override
        public void close() {
            // nothing is held per context
        }

        @Override
        public String getNameInNamespace() {
            // Strips the trailing slash: prefix "jdbc/" gives "jdbc", and the root gives "".
            return prefix.endsWith("/") ? prefix.substring(0, prefix.length() - 1) : prefix;
        }
    }
}
