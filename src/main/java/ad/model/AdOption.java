/*
 * A named choice that may carry its own nested list of choices.
 */
package ad.model;

import java.util.List;

public interface AdOption 
{
    String getName();
    List<AdOption> getOptions();
    boolean hasSecondOptions();
}
