/*
 * Named byte payload whose enabled flag is always false.
 */
package payload;

import util.ByteArrays;

public class DisabledPayload extends NamedPayload {
  private final byte[] data;
  public DisabledPayload(byte[] data, String name) {
    super(false, name);
    // Both the stored and the returned array pass through ByteArrays.copy.
    this.data = ByteArrays.copy(data);
  }

  public byte[] getData() {
    return ByteArrays.copy(data);
  }
}
