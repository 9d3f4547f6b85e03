/*
 * Load mode recorded on an AdSlot2; its Builder always leaves it UNKNOWN.
 */
package ad.model;

public enum LoadType 
{
    UNKNOWN,
    PRELOAD,
    LOAD,
}
