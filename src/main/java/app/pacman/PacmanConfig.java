/*
 * Supplies batch size, run interval in milliseconds, store size cap and exception sink.
 */
package app.pacman;

public interface PacmanConfig {
    int batchSize();

    long executeInterval();

    long maxSize();

    void handleException(Exception e);
}
