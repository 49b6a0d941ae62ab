package com.garrobex.tools.bar.internal.util;

import com.garrobex.tools.bar.IDataObject;

/**
 * Base of the library objects that carry a slot of caller data.
 */
public abstract class DataObject implements IDataObject
{
    @Override
    public void setData(final Object data)
    {
        this.data = data;
    }

    @Override
    public Object getData()
    {
        return data;
    }

    private Object data;
}
