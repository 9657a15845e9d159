/*
 * The stages of a task: waiting, running, then one of three ends.
 */
package com.mivorio.dev86290.app252941;

public enum TaskState {
    PENDING,
    RUNNING,
    DONE,
    CANCELLED,
    ERROR
}
