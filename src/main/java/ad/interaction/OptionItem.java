/*
 * A named node in an option tree: addOption appends child options and marks that a second level
 * exists.
 */
package ad.interaction;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdOption;

public final class OptionItem implements AdOption {
    public final String name;
    /**
     * Raw list, null until the first addOption, so getOptions returns null for a node with no
     * children.
     */
    public ArrayList options = null;
    public boolean hasSecond;

    public OptionItem(String name) {
        this.name = name;
    }

    public final void addOption(AdOption option) {
        this.hasSecond = true;
        if (this.options == null) {
            this.options = new ArrayList<>();
        }
        this.options.add(option);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final List getOptions() {
        return options;
    }

    @Override
    public final boolean hasSecondOptions() {
        return hasSecond;
    }
}
