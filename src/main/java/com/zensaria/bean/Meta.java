/*
 * Standalone status holder whose primitive success reads false when unset.
 */
package com.zensaria.bean;

public class Meta{
    public String message;

    public int messageCode;

    public boolean success;
}
