package app.service.tasks;

/**
 * Implemented by Speed_Activity. Fragments check for it in onAttach and then cast the context to
 * Speed_Activity for everything they call.
 */
public interface ItemSelectedListener {
}
