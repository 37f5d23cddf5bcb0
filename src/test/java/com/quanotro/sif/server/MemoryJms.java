package com.quanotro.sif.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/**
 * Naming context and JMS provider in memory, for the tests of the queue consumers and the XML
 * servlet. Names are looked up with or without the "java:/" prefix; every name under "queue/" is a
 * queue, the connection factory is bound under the name the senders use, and other objects are
 * bound by the test. Each message sent is kept with its destination.
 */
public class MemoryJms implements InitialContextFactory {

    /** Objects bound by name, without the "java:/" prefix. */
    public static final Map<String, Object> BOUND = new HashMap<String, Object>();

    /** The messages sent, each as {destination, message}. */
    public static final List<Object[]> SENT = new ArrayList<Object[]>();

    /**
     * Makes this the initial context factory, with the connection factory bound.
     */
    public static void install() {
        // Clears first, so a test starts with nothing bound or sent by a test before it.
        BOUND.clear();
        SENT.clear();
        QueueSession session = proxy(QueueSession.class, (p, m, a) -> {
            String name = m.getName();
            // Both sender factories give a sender that records each send with the destination it
            // was created for.
            if (name.equals("createSender") || name.equals("createProducer")) {
                Destination destination = (Destination) a[0];
                return proxy(QueueSender.class, (p2, m2, a2) -> {
                    if (m2.getName().equals("send")) {
                        // The first argument of send is what gets recorded with that destination.
                        SENT.add(new Object[] {destination, a2[0]});
                    }
                    return null;
                });
            }
            if (name.equals("createTextMessage")) {
                return message(TextMessage.class, "Text", a);
            }
            // Every other session method does nothing and returns null.
            return name.equals("createObjectMessage") ? message(ObjectMessage.class, "Object", a) : null;
        });
        // Any method whose name ends in "Session" returns the same session, so createQueueSession
        // and createSession both reach it.
        QueueConnection connection = proxy(QueueConnection.class, (p, m, a) -> m.getName().endsWith("Session") ? session : null);
        // The connection factory is the only object install binds; queues are created on lookup.
        BOUND.put("quanotro.mrm.jms.xaconnectionfactory", proxy(QueueConnectionFactory.class, (p, m, a) -> connection));
        // This system property makes a new InitialContext without its own factory entry create its
        // context through this class.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryJms.class.getName());
    }

    /**
     * Removes this initial context factory and what the test bound and sent.
     */
    public static void uninstall() {
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        BOUND.clear();
        SENT.clear();
    }

    /**
     * Returns the queue bound under the name, binding one first if there is none.
     */
    public static Queue queue(String name) {
        // The same name always gives the same queue object, so a destination recorded in SENT can
        // be compared by identity with queue(name). getQueueName returns the name it was bound
        // under.
        return (Queue) BOUND.computeIfAbsent(name, n -> proxy(Queue.class, (p, m, a) -> n));
    }

    /**
     * Returns a message of the type whose getters return what its setters set; the body
     * property is preset from args, as the session's create methods pass it.
     */
    public static <T extends Message> T message(Class<T> type, String body, Object[] args) {
        Map<String, Object> properties = new HashMap<String, Object>();
        // A body is preset only from a single argument; with no arguments, getText returns null
        // until setText is called.
        if (args != null && args.length == 1) {
            properties.put(body, args[0]);
        }
        return proxy(type, (p, m, a) -> {
            if (m.getName().startsWith("set")) {
                // The property key is the method name without "set", so setText pairs with getText
                // and setJMSReplyTo with getJMSReplyTo.
                properties.put(m.getName().substring(3), a[0]);
                return null;
            }
            return m.getName().startsWith("get") ? properties.get(m.getName().substring(3)) : null;
        });
    }

    /**
     * Returns a proxy of the interface whose Object methods are those of the handler.
     */
    @SuppressWarnings("unchecked")
    public static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // Object methods such as hashCode and toString run on the handler itself, so they never
        // reach a handler that would return null or the wrong type for them.
        return (T) Proxy.newProxyInstance(MemoryJms.class.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> m.getDeclaringClass() == Object.class ? m.invoke(handler, a) : handler.invoke(p, m, a));
    }

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return proxy(Context.class, (p, m, a) -> {
            // Every Context method other than lookup does nothing and returns null.
            if (!m.getName().equals("lookup")) {
                return null;
            }
            // String.valueOf covers both lookup(String) and lookup(Name).
            String name = String.valueOf(a[0]);
            if (name.startsWith("java:/")) {
                name = name.substring("java:/".length());
            }
            // Any name under "queue/" resolves, because its queue is created on first lookup.
            // Other names fail with NameNotFoundException unless the test bound them.
            Object bound = name.startsWith("queue/") ? queue(name) : BOUND.get(name);
            if (bound == null) {
                throw new NameNotFoundException(name);
            }
            return bound;
        });
    }
}
