package holder;

/**
 * Posted on the EventBus when the downloaded holiday data changes, so calendars mark it again.
 */
public class NewCalendarSchemeEvent {
}
