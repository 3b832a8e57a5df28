// Stand-in for the Paper server: a command.
package org.bukkit.command;

public abstract class Command {
}
