package app.savedstate

import androidx.savedstate.SavedStateRegistryOwner
import android.view.View
import androidx.savedstate.R

/**
 * Sets the "view tree SavedStateRegistryOwner" on a [View].
 */
public fun View.setViewTreeSavedStateRegistryOwner(owner: SavedStateRegistryOwner?) {
    // A null owner is stored as is, clearing any owner set before.
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
