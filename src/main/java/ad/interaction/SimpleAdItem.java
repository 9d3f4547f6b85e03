/*
 * Subclasses AdData2.AdTagInfo without adding fields or behavior.
 */
package ad.interaction;

import ad.model.AdData2;

public final class SimpleAdItem extends AdData2.AdTagInfo {
}
