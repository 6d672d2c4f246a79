package core.local.util;

/**
 * The Google layer of the activity chain, between Facebook and PermissionActivity; it adds no
 * member of its own.
 */
public abstract class Google extends PermissionActivity {
}
