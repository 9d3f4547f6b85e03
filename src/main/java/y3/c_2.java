/*
 * Mutable holder for PDF417 macro segment data: segment index and count, file id, last-segment
 * flag, sender, addressee, file name, timestamp, file size, checksum and optional data. Setters
 * only assign; a() is the only reader.
 */
package y3;

public final class c_2 {

  /**
   * The segment index starts at Java's default 0, not at -1 like the other numeric fields.
   */
  private int a;
  private String b;
  private boolean c;
  private String e;
  private String f;
  private String g;
  private int[] k;
  /**
   * Segment count, timestamp, size and checksum stay -1 until set, which keeps an unset value
   * apart from a real 0.
   */
  private int d = -1;
  private long h = -1L;
  private long i = -1L;
  private int j = -1;

  /**
   * Returns the flag set by g, which is false until g(true) runs.
   */
  public boolean a() {
    return c;
  }

  public void b(String addressee) {
    this.f = addressee;
  }

  public void c(int checksum) {
    this.j = checksum;
  }

  public void d(String fileId) {
    this.b = fileId;
  }

  public void e(String fileName) {
    this.g = fileName;
  }

  public void f(long timestamp) {
    this.h = timestamp;
  }

  public void g(boolean lastSegment) {
    this.c = lastSegment;
  }

  @Deprecated
  public void h(int[] optionalData) {
    // Stores the caller's array itself, so later changes to it by the caller show up here.
    this.k = optionalData;
  }

  public void i(int segmentCount) {
    this.d = segmentCount;
  }

  public void j(int segmentIndex) {
    this.a = segmentIndex;
  }

  public void k(String sender) {
    this.e = sender;
  }

  public void l(long fileSize) {
    this.i = fileSize;
  }

}
