package com.quanotro.mrm.workflow;

/**
 * Priority of a task, with the number stored for it in the task tables and sent to the BPM
 * engine. As in WS-HumanTask, a lower number means a more urgent task; 0 is kept for "no
 * priority", which is what the task tables hold when a task has none.
 */
public final class TaskPriority {

    /** Most urgent priority. */
    public static final TaskPriority HIGH = new TaskPriority("HIGH", 1);

    /** Default priority. */
    public static final TaskPriority NORMAL = new TaskPriority("NORMAL", 5);

    /** Least urgent priority. */
    public static final TaskPriority LOW = new TaskPriority("LOW", 10);

    /** Filter value only: matches every priority, so no priority condition is applied. */
    public static final TaskPriority ANY = new TaskPriority("ANY", -1);

    /**
     * Lookups search only this array, so a new constant must be added here or neither getPriority
     * finds it.
     */
    private static final TaskPriority[] ALL = { HIGH, NORMAL, LOW, ANY };

    private final String name;
    private final int value;

    /**
     * Private, so these four are the only instances and can be compared with ==.
     */
    private TaskPriority(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the number stored for this priority.
     *
     * @return the priority number
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the name of this priority, the same as the name of the matching PriorityEnum.
     *
     * @return the priority name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the priority stored under the given number.
     *
     * @param value the priority number
     * @return the priority, or null when no priority has that number (e.g. 0 for "no priority")
     */
    public static TaskPriority getPriority(int value) {
        // The numbers are distinct, so at most one matches; 0, or any other unlisted number, gives
        // null.
        for (TaskPriority priority : ALL) {
            if (priority.value == value) {
                return priority;
            }
        }
        return null;
    }

    /**
     * Returns the priority of the given name, e.g. "HIGH" for {@link #HIGH}.
     *
     * @param name the priority name
     * @return the priority
     * @throws IllegalArgumentException when no priority has that name
     */
    public static TaskPriority getPriority(String name) {
        // Case-sensitive: "high" throws. A null name matches nothing and also throws
        // IllegalArgumentException.
        for (TaskPriority priority : ALL) {
            if (priority.name.equals(name)) {
                return priority;
            }
        }
        throw new IllegalArgumentException("No task priority named " + name);
    }
}
