/*
 * Sets a String key on its owner's shared editor; it is saved together with the owner's other
 * writes, when that editor is committed or applied.
 */
package prefs;

/**
 * Writes one key into its owner's editor and hands the owner back, so that writes chain.
 */
public final class StringPrefEditor<T extends PrefsEditorBase<T>> {

    private final T owner;
    private final String key;

    StringPrefEditor(T owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public T put(String value) {
        owner.editor.putString(key, value);
        return owner;
    }
}
