package app.event;

/**
 * What a pull-to-refresh layout hands its refresh and load-more listeners: the layout that fired.
 */
public interface RefreshEvent {
}
