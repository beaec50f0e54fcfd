/*
 * Stand-in for PermissionsDispatcher's annotation (permissions.dispatcher), see RuntimePermissions:
 * marks the method run when the user denies the listed permissions.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
