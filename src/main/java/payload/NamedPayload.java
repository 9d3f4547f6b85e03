/*
 * Adds a name to BasePayload, and subclasses fix the enabled flag.
 */
package payload;

import base.BasePayload;

public class NamedPayload extends BasePayload {
  private final String name;
  protected NamedPayload(boolean enabled, String name) {
    super(enabled);
    // The name is not checked, so null is kept as given.
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
