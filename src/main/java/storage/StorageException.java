/*
 * Checked wrapper carrying another exception as its cause, for failures while loading settings or
 * the installation id.
 */
package storage;

public final class StorageException extends Exception {

    public StorageException(Exception e) {
        super(e);
    }

}
