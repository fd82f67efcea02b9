/*
 * Sets a boolean key on its owner's shared editor; nothing is stored until that editor is
 * committed or applied.
 */
package prefs;

/**
 * Writes one key into its owner's editor and hands the owner back, so that writes chain.
 */
public final class BooleanPrefEditor<T extends PrefsEditorBase<T>> {

    private final T owner;
    private final String key;

    BooleanPrefEditor(T owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public T put(boolean value) {
        owner.editor.putBoolean(key, value);
        return owner;
    }
}
