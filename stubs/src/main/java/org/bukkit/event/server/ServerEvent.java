// Stand-in for the Bukkit API type org.bukkit.event.server.ServerEvent: an event about the server.
package org.bukkit.event.server;

import org.bukkit.event.Event;

public abstract class ServerEvent extends Event {


    protected ServerEvent() {
        super();
    }

    protected ServerEvent(boolean isAsync) {
        super(isAsync);
    }
}
