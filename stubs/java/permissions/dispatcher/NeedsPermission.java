/*
 * Stand-in for PermissionsDispatcher's annotation (permissions.dispatcher), see RuntimePermissions:
 * marks a method that runs only once the listed permissions are granted.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
