/*
 * Holds one message type's pending messages and its action, null when none is registered, for the
 * worker to run.
 */
package app.pacman;

import androidx.annotation.RestrictTo;

import java.util.LinkedList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActionGroup {
    public List<PendingMessage> items = new LinkedList<>();
    public PacmanAction action;

    public void addItem(PendingMessage item) {
        this.items.add(item);
    }
}
