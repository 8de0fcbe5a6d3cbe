/*
 * Stand-in for the platform's PhoneProxy: it only hands out the CommandsInterface that plays the
 * SIM card.
 */
package com.android.internal.telephony;

public class PhoneProxy {
    private final CommandsInterface commandsInterface = new CommandsInterface();

    public CommandsInterface getCommandsInterface() {
        return commandsInterface;
    }
}
