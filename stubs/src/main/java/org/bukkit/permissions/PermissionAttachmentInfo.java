// Stand-in for the Bukkit API type org.bukkit.permissions.PermissionAttachmentInfo: one granted node and its value.
package org.bukkit.permissions;

/**
 * Pairs one node with its holder and value, without Bukkit's attachment field.
 */
public class PermissionAttachmentInfo {

    private final Permissible permissible;
    private final String permission;
    private final boolean value;

    public PermissionAttachmentInfo(Permissible permissible, String permission, boolean value) {
        this.permissible = permissible;
        this.permission = permission;
        this.value = value;
    }

    public Permissible getPermissible() {
        return permissible;
    }

    public String getPermission() {
        return permission;
    }

    public boolean getValue() {
        return value;
    }
}
