package com.garrobex.tools.bar.internal.util;

/**
 * Marks a class or method whose content follows the BAR specification version.
 */
public @interface SpecificationDependent
{
}
