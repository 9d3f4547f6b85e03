/*
 * Named byte payload whose enabled flag is always true.
 */
package payload;

import util.ByteArrays;

public class EnabledPayload extends NamedPayload {
  private final byte[] data;
  public EnabledPayload(byte[] data, String name) {
    super(true, name);
    // Both the stored and the returned array pass through ByteArrays.copy.
    this.data = ByteArrays.copy(data);
  }

  public byte[] getData() {
    return ByteArrays.copy(data);
  }
}
