/*
 * Carries one message's data and type; the id is set only for rows read back from the store and is
 * what the worker reports.
 */
package app.pacman;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class PendingMessage {
    public PendingMessage(String data, String messageType) {
        this.data = data;
        this.messageType = messageType;
    }

    public PendingMessage(String data, String messageType, long id) {
        this.data = data;
        this.messageType = messageType;
        this.id = id;
    }

    String data;
    String messageType;
    long id;
}
