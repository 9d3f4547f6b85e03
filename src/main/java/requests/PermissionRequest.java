package requests;

/**
 * The input type of a store screen's permission request launcher (PermissionDelegate.requestLauncher).
 */
public class PermissionRequest {
}
