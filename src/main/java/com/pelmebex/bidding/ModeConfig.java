/*
 * Immutable description of a mode, made of a numeric id plus enabled and exclusive flags, with
 * five predefined instances collected in ALL_MODES.
 */
package com.pelmebex.bidding;

public class ModeConfig {

    /**
     * 状态id。
     */
    public final int modeId;
    /**
     * 是否启用。
     */
    public final boolean enabled;
    /**
     * 是否互斥。
     */
    public final boolean exclusive;

    public static final ModeConfig MODE_DEFAULT = new ModeConfig(0, true, false);
    public static final ModeConfig MODE_ACTIVE = new ModeConfig(1, true, true);
    public static final ModeConfig MODE_PASSIVE = new ModeConfig(2, false, false);
    public static final ModeConfig MODE_THIRD = new ModeConfig(3, true, false);
    public static final ModeConfig MODE_FOURTH = new ModeConfig(4, true, false);

    /**
     * Each mode sits at the index equal to its modeId, so ALL_MODES[id] gives the mode with that
     * id for ids 0 to 4.
     */
    public static final ModeConfig[] ALL_MODES = new ModeConfig[]{MODE_DEFAULT, MODE_ACTIVE, MODE_PASSIVE, MODE_THIRD, MODE_FOURTH};


    public ModeConfig(int modeId, boolean enabled, boolean exclusive) {
        this.modeId = modeId;
        this.enabled = enabled;
        this.exclusive = exclusive;
    }

}
