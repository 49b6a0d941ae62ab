package com.garrobex.tools.bar.internal.util;

/**
 * Prints the library's error and warning messages.
 */
public final class Log
{
    private Log()
    {
    }

    public static void error(final String message)
    {
        System.err.println(message);
    }

    public static void warning(final String message)
    {
        System.err.println(message);
    }
}
