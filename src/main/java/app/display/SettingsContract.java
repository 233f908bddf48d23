/*
 * Declares no members of its own; implementers need only satisfy TaskHandle.
 */
package app.display;

import app.timed.task.TaskHandle;

public interface SettingsContract extends TaskHandle {
}
