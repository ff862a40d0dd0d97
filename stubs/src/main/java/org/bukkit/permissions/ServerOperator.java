// Stand-in for the Bukkit API type org.bukkit.permissions.ServerOperator: only the members callers use.
package org.bukkit.permissions;

public interface ServerOperator {

    boolean isOp();

    void setOp(boolean value);
}
