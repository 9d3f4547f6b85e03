package holder;

/**
 * Posted on EventBus when the saved cities change, so the weather pages reload them.
 */
public class CityChangedEvent {
}
