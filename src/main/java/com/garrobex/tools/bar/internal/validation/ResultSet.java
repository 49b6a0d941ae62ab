/*
 * Collects validation messages, in the order they are added, in one list that every method reads
 * or appends to. The addMessages overloads feed each element through addMessage, so null elements
 * are rejected there. addError and addWarning wrap a string in a ResultMessage instead.
 * getMessages hands out a copy, so callers cannot change the stored list. hasErrors, hasWarnings
 * and isValid scan the list on each call.
 */
package com.garrobex.tools.bar.internal.validation;

import com.garrobex.tools.bar.IResultMessage;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.internal.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ResultSet implements IResultSet
{
    @Override
    public void addMessage(IResultMessage message) throws IllegalArgumentException
    {
        if (message == null)
        {
            throw new IllegalArgumentException("message argument cannot be null");
        }
        this.messages.add(message);
    }

    @Override
    public void addMessages(List<IResultMessage> messages) throws IllegalArgumentException
    {
        if (messages == null)
        {
            throw new IllegalArgumentException("messages argument cannot be null");
        }
        for (IResultMessage message : messages)
        {
            // A null element throws part-way through, and the elements before it stay added.
            this.addMessage(message);
        }
    }

    @Override
    public void addMessages(IResultSet results) throws IllegalArgumentException
    {
        if (results == null)
        {
            throw new IllegalArgumentException("validationMessage argument cannot be null");
        }
        for (IResultMessage message : results.getMessages())
        {
            this.addMessage(message);
        }
    }

    @Override
    public void addError(String errorString)
    {
        // This skips addMessage's check, but the ResultMessage constructor still rejects a null
        // errorString with IllegalArgumentException.
        this.messages.add(new ResultMessage(IResultMessage.Status.ERROR, errorString));
    }

    @Override
    public void addWarning(String warningString)
    {
        this.messages.add(new ResultMessage(IResultMessage.Status.WARNING, warningString));
    }

    @Override
    public List<IResultMessage> getMessages()
    {
        // A new list holding the same message references, so adding to or removing from it leaves
        // this set unchanged.
        List<IResultMessage> copy = new ArrayList<IResultMessage>(this.messages.size());
        copy.addAll(this.messages);
        return copy;
    }

    @Override
    public boolean hasMessages()
    {
        return !this.messages.isEmpty();
    }

    @Override
    public boolean hasErrors()
    {
        for (IResultMessage message : this.messages)
        {
            if (message.isError())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasWarnings()
    {
        for (IResultMessage message : this.messages)
        {
            if (message.isWarning())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        // Warnings alone keep the set valid: one warning and no errors gives true.
        return !this.hasErrors();
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (IResultMessage message : this.messages)
        {
            // Each message ends with Constants.NL, so an empty set gives an empty string and two
            // messages give two lines.
            sb.append(message).append(Constants.NL);
        }
        return sb.toString();
    }

    protected List<IResultMessage> messages = new ArrayList<IResultMessage>();
}
