// Stand-in for the Bukkit API type org.bukkit.permissions.PermissionDefault: who has a registered permission that was
// not granted or taken explicitly.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE,
    FALSE,
    OP,
    NOT_OP;

    public boolean getValue(boolean op) {
        switch (this) {
            case TRUE:
                return true;
            case FALSE:
                return false;
            case OP:
                return op;
            default:
                return !op;
        }
    }

    /** The default written in a plugin.yml ("true", "false", "op", "notop"...), or null. */
    public static PermissionDefault getByName(String name) {
        switch (name.toLowerCase().replaceAll("[^a-z!]", "")) {
            case "true":
                return TRUE;
            case "false":
                return FALSE;
            case "op":
            case "isop":
            case "operator":
            case "admin":
                return OP;
            case "notop":
            case "!op":
            case "isnotop":
            case "notoperator":
            case "notadmin":
                return NOT_OP;
            default:
                return null;
        }
    }
}
