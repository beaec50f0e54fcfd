/*
 * Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher), see
 * RuntimePermissions: a permission request waiting on the user, to go on with or to drop.
 */
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
