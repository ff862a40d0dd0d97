// Stand-in for the Bukkit API type org.bukkit.permissions.Permissible: only the members callers use.
// Rule of the stand-in: an op has every permission; others have the nodes granted to them.
package org.bukkit.permissions;

import java.util.Set;

public interface Permissible extends ServerOperator {

    boolean hasPermission(String name);

    /** Every node explicitly granted (for an op, too), with its value. */
    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
