/* Stand-in for a class of an outside SDK (not served by any registry): the task payload of android.compact.impl tasks. */
package android.compact.impl;

/** The data a task runs on and reports back. */
public class TaskPayload {
}
