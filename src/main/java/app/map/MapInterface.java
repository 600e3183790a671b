package app.map;

/**
 * Host of a custom_map_yandex view (YandexMapFragment), handed to the view by set_interface so
 * that its gesture listener knows the fragment that shows the map.
 */
public interface MapInterface {
}
