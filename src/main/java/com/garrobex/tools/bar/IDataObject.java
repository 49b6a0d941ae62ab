package com.garrobex.tools.bar;

/**
 * A single slot for caller data attached to a library object, typed Object.
 */
public interface IDataObject
{
     /**
     * Set the data associated with this object.
     *
     * @param data The data associated with this object.
     */
    void setData( final Object data );

    /**
     * Return the data associated with this object. The data is basically client data that is directly
     * associated with this object.
     *
     * @return The data associated with this object.
     */
    Object getData();
}
