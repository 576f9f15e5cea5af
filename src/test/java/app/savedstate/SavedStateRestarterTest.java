/*
 * Robolectric checks of SavedStateRestarter against a fake owner whose lifecycle stays at one
 * fixed state. One case restores a bundle and saves again to show that the restored component
 * values come back under the same key. Another shows that attaching or restoring after the owner
 * has started throws. The last shows that the view-tree helper tags a view with the owner.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedStateRestarterTest {
    /**
     * The bundle key that restore reads components from and save writes them back under.
     */
    private static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    /** The caller's owner: a lifecycle held at one state. */
    static class Owner extends Lifecycle implements SavedStateRegistryOwner {
        final State state;
        /**
         * Set right after create; getSavedStateRegistry delegates to it, so the owner must not be
         * asked for its registry before then.
         */
        SavedStateRestarter restarter;

        Owner(State state) {
            this.state = state;
        }

        /**
         * Observers are dropped, so the state given to the constructor never changes during a
         * test.
         */
        @Override public void addObserver(LifecycleObserver observer) { }
        @Override public void removeObserver(LifecycleObserver observer) { }
        @Override public State getCurrentState() { return state; }
        @Override public Lifecycle getLifecycle() { return this; }
        @Override public SavedStateRegistry getSavedStateRegistry() { return restarter.getSavedStateRegistry(); }
    }

    @Test
    public void restoreThenSaveKeepsTheRestoredState() {
        Owner owner = new Owner(Lifecycle.State.INITIALIZED);
        owner.restarter = SavedStateRestarter.create(owner);
        Bundle components = new Bundle();
        components.putString("counter", "7");
        Bundle saved = new Bundle();
        saved.putBundle(KEY, components);

        // Restore must come before save: "counter" = "7" is put in, and the following save writes
        // the same "7" under KEY.
        owner.restarter.performRestore(saved);
        Bundle out = new Bundle();
        owner.restarter.performSave(out);
        assertEquals("7", out.getBundle(KEY).getString("counter"));
    }

    @Test
    public void attachAfterStartThrows() {
        Owner owner = new Owner(Lifecycle.State.STARTED);
        SavedStateRestarter restarter = SavedStateRestarter.create(owner);
        // With the owner already STARTED, attach throws IllegalStateException.
        assertThrows(IllegalStateException.class, restarter::performAttach);
        // Restore throws on the state check even when given a null bundle.
        assertThrows(IllegalStateException.class, () -> restarter.performRestore(null));
    }

    @Test
    public void viewTreeOwnerIsTagged() {
        Owner owner = new Owner(Lifecycle.State.INITIALIZED);
        View view = new View(RuntimeEnvironment.getApplication());
        SavedStateViewOwnerKt.setViewTreeSavedStateRegistryOwner(view, owner);
        assertSame(owner, view.getTag(androidx.savedstate.R.id.view_tree_saved_state_registry_owner));
    }
}
