/*
 * Holds a static EventStore field in an abstract, uninstantiable class.
 */
package ad.interaction;

public abstract class AdSdkContext {

    public static EventStore adProvider;
}
