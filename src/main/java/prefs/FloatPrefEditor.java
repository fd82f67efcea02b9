/*
 * Sets a float key on its owner's editor; the value stays unsaved until the owner's editor is
 * committed or applied.
 */
package prefs;

/**
 * Writes one key into its owner's editor and hands the owner back, so that writes chain.
 */
public final class FloatPrefEditor<T extends PrefsEditorBase<T>> {

    private final T owner;
    private final String key;

    FloatPrefEditor(T owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public T put(float value) {
        owner.editor.putFloat(key, value);
        return owner;
    }
}
