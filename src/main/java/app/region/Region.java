/*
 * Declares a deprecated, fixed set of region names.
 */
package app.region;

@Deprecated
public enum Region {
    China,
    Global,
    Europe,
    Russia,
    India,
}
