/*
 * Stand-in for PermissionsDispatcher's GrantableRequest (permissions.dispatcher), which the served
 * 4.x lacks: a waiting permission request that also runs the guarded method once granted.
 */
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
