package app.injection;

import android.view.View;

/**
 * Finds the views of a screen; every Activity already does.
 */
public interface ViewFinder {

    <T extends View> T findViewById(int id);
}
