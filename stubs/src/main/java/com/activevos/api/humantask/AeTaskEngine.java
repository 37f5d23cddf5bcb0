/*
 * Stand-in for the BPM engine, which can't be had here: the human tasks of its processes, kept in
 * the memory of the JVM that uses the client API (the hub), one engine per services address
 * ("protocol://host:port/active-bpel/services/"); they are gone when that JVM ends. Nothing
 * listens at the address. The engine has no identity service: it can't tell the groups of a user,
 * so any user may claim or start a ready task, and listing finds the tasks of all users; only the
 * actual owner may release, set the output of or complete a task. A process runs one human task
 * and ends when that task is completed.
 */
package com.activevos.api.humantask;

import com.activevos.api.humantask.b4p.trt.TContextData;
import com.activevos.api.humantask.b4p.trt.TMessage;
import com.activevos.api.humantask.b4p.trt.TOperational;
import com.activevos.api.humantask.b4p.trt.TPart;
import com.activevos.api.humantask.b4p.trt.TPeopleActivityData;
import com.activevos.api.humantask.b4p.trt.TTaskInstance;
import com.activevos.api.humantask.wsht.htd.TGrouplist;
import com.activevos.api.humantask.wsht.htd.TOrganizationalEntity;
import com.activevos.api.humantask.wsht.htd.TUserlist;
import com.activevos.api.humantask.wsht.htda.TAttachment;
import com.activevos.api.humantask.wsht.htda.TAttachmentInfo;
import com.activevos.api.humantask.wsht.htda.TStatus;
import com.activevos.api.humantask.wsht.htda.TTask;
import com.activevos.api.humantask.wsht.htda.TTaskAbstract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.w3c.dom.Node;

/**
 * The processes and human tasks of one engine.
 */
final class AeTaskEngine {

    private static final Map<String, AeTaskEngine> ENGINES = new ConcurrentHashMap<String, AeTaskEngine>();

    private static final String NAMESPACE = "http://www.example.org/WS-HT";

    /** The only condition a where clause may hold: the task's process, quotes doubled. */
    private static final Pattern PROCESS_CLAUSE =
            Pattern.compile("\\s*Task\\.PaProcessId\\s*=\\s*'((?:[^']|'')*)'\\s*");

    private static final EnumSet<TStatus> ENDED = EnumSet.of(TStatus.COMPLETED, TStatus.FAILED, TStatus.ERROR,
            TStatus.EXITED, TStatus.OBSOLETE);

    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();

    private long lastId;

    private AeTaskEngine() {
    }

    /**
     * Returns the engine whose services a port address lies under: the address up to its last
     * "/".
     */
    static AeTaskEngine at(String endpoint) {
        String address = endpoint == null ? "" : endpoint.substring(0, endpoint.lastIndexOf('/') + 1);
        return ENGINES.computeIfAbsent(address, key -> new AeTaskEngine());
    }

    /**
     * Starts a process whose human task has the given input: reserved for the owner when one is
     * given, else ready for the potential owners.
     *
     * @return the id of the process
     */
    synchronized long startProcess(String user, List<String> groups, String owner, Object input) {
        long processId = ++lastId;
        Task task = new Task(Long.toString(++lastId), processId, input);
        task.groups.addAll(groups);
        task.owner = owner;
        task.status = owner == null ? TStatus.READY : TStatus.RESERVED;
        task.modifiedBy = user;
        tasks.put(task.id, task);
        return processId;
    }

    /**
     * Reads a task with its input and output.
     */
    synchronized TTaskInstance instance(String taskId) throws IllegalArgumentFault {
        Task task = task(taskId);
        TContextData context = new TContextData();
        context.setStatus(task.status);
        context.setActualOwner(element("actualOwner", String.class, task.owner));
        TOrganizationalEntity potentialOwners = new TOrganizationalEntity();
        potentialOwners.setGroups(new TGrouplist());
        potentialOwners.getGroups().getGroup().addAll(task.groups);
        potentialOwners.setUsers(new TUserlist());
        context.setPotentialOwners(element("potentialOwners", TOrganizationalEntity.class, potentialOwners));
        // The creation and modification times are handed out as the engine's own calendar objects;
        // a SOAP reply would give copies.
        context.setCreatedOn(task.createdOn);
        context.setLastModifiedTime(element("lastModifiedTime", XMLGregorianCalendar.class, task.modifiedOn));
        context.setLastModifiedBy(element("lastModifiedBy", String.class, task.modifiedBy));
        TOperational operational = new TOperational();
        operational.setInput(message(task.input));
        operational.setOutput(task.output == null ? null : message(task.output));
        TPeopleActivityData activity = new TPeopleActivityData();
        activity.setProcessId(task.processId);
        TTaskInstance instance = new TTaskInstance();
        instance.setIdentifier(task.id);
        instance.setContext(context);
        instance.setOperational(operational);
        instance.setPeopleActivityData(activity);
        return instance;
    }

    /**
     * Lists the tasks in the given statuses (all when none is given), of the process a where
     * clause of the form "Task.PaProcessId = 'id'" names (all when it is blank), oldest first.
     */
    synchronized List<TTaskAbstract> list(Collection<TStatus> statuses, String whereClause)
            throws IllegalArgumentFault {
        String processId = null;
        if (whereClause != null && !whereClause.trim().isEmpty()) {
            Matcher matcher = PROCESS_CLAUSE.matcher(whereClause);
            if (!matcher.matches()) {
                throw new IllegalArgumentFault("Unsupported where clause", "Only Task.PaProcessId = '...' is "
                        + "supported, not " + whereClause);
            }
            processId = matcher.group(1).replace("''", "'");
        }
        List<TTaskAbstract> found = new ArrayList<TTaskAbstract>();
        for (Task task : tasks.values()) {
            if ((statuses.isEmpty() || statuses.contains(task.status))
                    && (processId == null || processId.equals(Long.toString(task.processId)))) {
                found.add(info(task.id));
            }
        }
        return found;
    }

    /**
     * Returns the id and status of a task.
     */
    synchronized TTask info(String taskId) throws IllegalArgumentFault {
        Task task = task(taskId);
        TTask info = new TTask();
        info.setId(task.id);
        info.setStatus(task.status);
        return info;
    }

    /**
     * Reserves a ready task for the user.
     */
    synchronized void claim(String taskId, String user) throws IllegalArgumentFault, IllegalStateFault {
        Task task = inStatus(taskId, EnumSet.of(TStatus.READY));
        task.owner = user;
        task.changed(TStatus.RESERVED, user);
    }

    /**
     * Starts work on a ready task, or on a task reserved for the user.
     */
    synchronized void start(String taskId, String user)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        Task task = inStatus(taskId, EnumSet.of(TStatus.READY, TStatus.RESERVED));
        if (task.status == TStatus.RESERVED) {
            ownedBy(task, user);
        }
        task.owner = user;
        task.changed(TStatus.IN_PROGRESS, user);
    }

    /**
     * Makes a task the user holds ready again, without owner.
     */
    synchronized void release(String taskId, String user)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        Task task = ownedBy(inStatus(taskId, EnumSet.of(TStatus.RESERVED, TStatus.IN_PROGRESS)), user);
        task.owner = null;
        task.changed(TStatus.READY, user);
    }

    /**
     * Reserves a task that is ready or that the user holds for the first user of the entity.
     */
    synchronized void delegate(String taskId, String user, TOrganizationalEntity entity)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault, RecipientNotAllowed {
        Task task = inStatus(taskId, EnumSet.of(TStatus.READY, TStatus.RESERVED, TStatus.IN_PROGRESS));
        if (task.owner != null) {
            ownedBy(task, user);
        }
        List<String> users = entity == null || entity.getUsers() == null ? null : entity.getUsers().getUser();
        if (users == null || users.isEmpty()) {
            throw new RecipientNotAllowed("No recipient", "Task " + taskId + " can only be delegated to a user");
        }
        task.owner = users.get(0);
        task.changed(TStatus.RESERVED, user);
    }

    /**
     * Stores the output of a task the user is working on; completing it with output ends its
     * process.
     */
    synchronized void output(String taskId, String user, List<Object> content, boolean complete)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        Task task = ownedBy(inStatus(taskId, EnumSet.of(TStatus.IN_PROGRESS)), user);
        // The caller's object is kept as given, not copied as a SOAP request would be, so later
        // changes to it change the stored output.
        task.output = content == null || content.isEmpty() ? task.output : content.get(0);
        task.changed(complete ? TStatus.COMPLETED : TStatus.IN_PROGRESS, user);
    }

    /**
     * Adds an attachment to a task that has not ended.
     */
    synchronized void attach(String taskId, String user, String name, String contentType, Object content)
            throws IllegalArgumentFault, IllegalStateFault {
        Task task = task(taskId);
        if (ENDED.contains(task.status)) {
            throw new IllegalStateFault("Task " + taskId + " has ended",
                    new IllegalStateFault.StateInfo("Task " + taskId + " is " + task.status));
        }
        TAttachmentInfo info = new TAttachmentInfo();
        info.setName(name);
        info.setContentType(contentType);
        info.setAttachedBy(user);
        info.setAttachedAt(now());
        TAttachment attachment = new TAttachment();
        attachment.setAttachmentInfo(info);
        // Attachments and their content are kept and handed out by reference, unlike over SOAP,
        // where each call gets its own copy.
        attachment.setValue(content);
        task.attachments.add(attachment);
    }

    /**
     * Returns the attachments of a task, those of the given name when one is given.
     */
    synchronized List<TAttachment> attachments(String taskId, String name) throws IllegalArgumentFault {
        List<TAttachment> found = new ArrayList<TAttachment>();
        for (TAttachment attachment : task(taskId).attachments) {
            if (name == null || name.equals(attachment.getAttachmentInfo().getName())) {
                found.add(attachment);
            }
        }
        return found;
    }

    private Task task(String taskId) throws IllegalArgumentFault {
        Task task = taskId == null ? null : tasks.get(taskId);
        if (task == null) {
            throw new IllegalArgumentFault("No task with identifier " + taskId, "No task with identifier " + taskId);
        }
        return task;
    }

    private Task inStatus(String taskId, EnumSet<TStatus> statuses) throws IllegalArgumentFault, IllegalStateFault {
        Task task = task(taskId);
        if (!statuses.contains(task.status)) {
            throw new IllegalStateFault("Task " + taskId + " is " + task.status,
                    new IllegalStateFault.StateInfo("Task " + taskId + " is " + task.status + ", not " + statuses));
        }
        return task;
    }

    private static Task ownedBy(Task task, String user) throws IllegalAccessFault {
        if (task.owner == null || !task.owner.equals(user)) {
            throw new IllegalAccessFault("User " + user + " does not own task " + task.id,
                    "Task " + task.id + " is held by " + task.owner + ", not by " + user);
        }
        return task;
    }

    /**
     * A message of one part holding the content; a DOM node is copied, so that readers don't share
     * the engine's.
     */
    private static TMessage message(Object content) {
        TPart part = new TPart();
        // Only DOM nodes are copied; other content is handed out as stored, so readers share it
        // with the engine, where a SOAP reply would give each call its own copy.
        part.getContent().add(content instanceof Node ? ((Node) content).cloneNode(true) : content);
        TMessage message = new TMessage();
        message.getPart().add(part);
        return message;
    }

    private static <T> JAXBElement<T> element(String name, Class<T> type, T value) {
        return new JAXBElement<T>(new QName(NAMESPACE, name), type, value);
    }

    private static XMLGregorianCalendar now() {
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A human task and what happened to it.
     */
    private static final class Task {
        private final String id;
        private final long processId;
        private final Object input;
        private final List<String> groups = new ArrayList<String>();
        private final List<TAttachment> attachments = new ArrayList<TAttachment>();
        private final XMLGregorianCalendar createdOn = now();
        private TStatus status;
        private String owner;
        private Object output;
        private XMLGregorianCalendar modifiedOn = createdOn;
        private String modifiedBy;

        Task(String id, long processId, Object input) {
            this.id = id;
            this.processId = processId;
            this.input = input;
        }

        void changed(TStatus newStatus, String user) {
            status = newStatus;
            modifiedOn = now();
            modifiedBy = user;
        }
    }
}
