package events;

/** Posted on the EventBus after a clean, so the home cards refresh their guide. */
public class CleanEvent {
}
