/*
 * Declares one callback method, transfermsg, taking no arguments and returning nothing.
 */
package com.zennerel.nsshop.Interface;

public interface IBtnCallListener {
    public void transfermsg();
}
