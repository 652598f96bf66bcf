package app.pacman;

import java.util.LinkedList;

/**
 * Consumer for one message type, registered by type through PacmanManager.registerAction.
 */
public interface PacmanAction {

    /**
     * @param msgs message to be processed by pacman.
     * @return operation result, return false if operation failed.
     * @see PacmanAction#actionMode()
     */
    boolean execute(LinkedList<String> msgs);

    /**
     * The number of messages handed to each execute call.
     * If the messages of a type exceed this value when executing, they will be split into groups;
     * a value of 0 or less means no limit.
     */
    int actionMode();
}
