package com.garrobex.tools.bar.internal.validation;

import com.garrobex.tools.bar.IResultMessage;

/**
 * Immutable pair of a status and a message. Both are checked non-null at construction, so the
 * getters never return null.
 */
public class ResultMessage implements IResultMessage
{
    /**
     * Creates an instance of this class.
     * 
     * @param status
     *            The non-null status.
     * @param messageString
     *            The non-null message string.
     * @throws IllegalArgumentException
     *             Thrown if status is null.
     *             Thrown if messageString is null
     */
    public ResultMessage(IResultMessage.Status status, String messageString) throws IllegalArgumentException
    {
        if (status == null)
        {
            throw new IllegalArgumentException("status argument cannot be null");
        }
        if (messageString == null)
        {
            throw new IllegalArgumentException("messageString argument cannot be null");
        }

        this.status = status;
        this.message = messageString;
    }

    @Override
    public Status getStatus()
    {
        return this.status;
    }

    @Override
    public boolean isWarning()
    {
        // A message is a warning or an error, never both, because it holds a single status fixed
        // at construction.
        return IResultMessage.Status.WARNING.equals(this.status);
    }

    @Override
    public boolean isError()
    {
        return IResultMessage.Status.ERROR.equals(this.status);
    }

    @Override
    public String getMessageString()
    {
        return this.message;
    }

    @Override
    public String toString()
    {
        // Status, one space, then the message text.
        return this.status + " " + this.message;
    }

    protected final IResultMessage.Status status;
    protected final String message;
}
