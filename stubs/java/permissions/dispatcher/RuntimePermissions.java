/*
 * Stand-in for PermissionsDispatcher's annotation (permissions.dispatcher): the served 4.x lacks
 * members the tree's dispatchers call, so the library's annotations and helpers the tree uses are
 * written here. It marks a class whose *PermissionsDispatcher (written in the tree; no processor
 * runs) asks for its @NeedsPermission methods' permissions.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
