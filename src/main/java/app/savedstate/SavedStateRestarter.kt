/*
 * Wraps a SavedStateRegistry for one owner. performAttach must run while the owner's lifecycle is
 * still INITIALIZED; it adds a Recreator observer and attaches the registry to that lifecycle.
 * performRestore attaches first if that has not happened yet, then passes the saved Bundle to the
 * registry. performSave writes the registry's state into the caller's Bundle. The registered flag
 * is what lets performRestore be called without a prior performAttach.
 */
package app.savedstate

import androidx.savedstate.SavedStateRegistryOwner
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

/**
 * Ties a [SavedStateRegistry] to the lifecycle of its owner and restores or saves its state.
 */
class SavedStateRestarter private constructor(
    private val owner: SavedStateRegistryOwner,
) {
    private var registered = false

    private val savedStateRegistry = SavedStateRegistry()

    fun getSavedStateRegistry(): SavedStateRegistry = savedStateRegistry

    fun performAttach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(Recreator(owner))
        savedStateRegistry.performAttach(lifecycle)
        registered = true
    }

    fun performRestore(savedState: Bundle?) {
        if (!registered) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // Restore is allowed only in the INITIALIZED or CREATED states; from STARTED onward the
        // check throws IllegalStateException.
        check(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED).not()) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateRegistry.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        savedStateRegistry.performSave(outBundle)
    }

    companion object {
        /**
         * Creates [SavedStateRestarter].
         */
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateRestarter {
            return SavedStateRestarter(owner)
        }
    }
}
