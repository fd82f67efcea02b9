/*
 * Base for batch editors whose subclass is itself T. Subclasses name their keys through the
 * protected factories. Each factory returns a key editor whose put() hands T back, so writes
 * chain. One editor is opened in the constructor and shared by all key editors. The caller saves
 * it once through the public field, for example with editor.commit().
 */
package prefs;

import android.content.SharedPreferences;

/**
 * One SharedPreferences.Editor, written through typed key editors; PrefsCompat.apply stores it.
 */
public abstract class PrefsEditorBase<T extends PrefsEditorBase<T>> {

    public final SharedPreferences.Editor editor;

    protected PrefsEditorBase(SharedPreferences sharedPreferences) {
        this.editor = sharedPreferences.edit();
    }

    /**
     * The unchecked cast holds only when a subclass passes itself as T; otherwise a
     * ClassCastException would come where put() returns the owner.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    protected final BooleanPrefEditor<T> booleanEditor(String key) {
        return new BooleanPrefEditor<T>(self(), key);
    }

    protected final IntPrefEditor<T> intEditor(String key) {
        return new IntPrefEditor<T>(self(), key);
    }

    protected final StringPrefEditor<T> stringEditor(String key) {
        return new StringPrefEditor<T>(self(), key);
    }

    protected final FloatPrefEditor<T> floatEditor(String key) {
        return new FloatPrefEditor<T>(self(), key);
    }
}
