/*
 * Receives the outcome of a background file deletion: true when the file was removed.
 */
package com.mivorio.dev86290.app252941;

public interface FileDeleteListener {
    void onDeleteFinished(boolean deleted);
}
