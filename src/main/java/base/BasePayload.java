package base;

/**
 * A payload that is either enabled or not.
 */
public class BasePayload {
  private final boolean enabled;

  protected BasePayload(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
