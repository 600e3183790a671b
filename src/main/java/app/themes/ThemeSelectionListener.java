package app.themes;

/**
 * Marker for the activity that hosts ThemeListFragment (MainActivity_Theme_Download). The fragment
 * refuses to attach to any other host.
 */
public interface ThemeSelectionListener {
}
