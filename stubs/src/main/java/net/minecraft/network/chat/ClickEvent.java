// Stand-in of the host's type net.minecraft.network.chat.ClickEvent, written from the mod's own calls.
package net.minecraft.network.chat;

/** What clicking a piece of chat text does, e.g. run a command. */
public class ClickEvent {
    final Action action;
    final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent c && c.action == action && c.value.equals(value);
    }

    @Override
    public int hashCode() {
        return action.hashCode() * 31 + value.hashCode();
    }

    public enum Action {
        RUN_COMMAND;
    }
}
