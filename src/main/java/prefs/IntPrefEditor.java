/*
 * Puts an int into its owner's editor; a later put on the same key in that editor replaces the
 * value before saving.
 */
package prefs;

/**
 * Writes one key into its owner's editor and hands the owner back, so that writes chain.
 */
public final class IntPrefEditor<T extends PrefsEditorBase<T>> {

    private final T owner;
    private final String key;

    IntPrefEditor(T owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public T put(int value) {
        owner.editor.putInt(key, value);
        return owner;
    }
}
