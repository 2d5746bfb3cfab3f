/*
 * Empty marker posted on the event bus when a connection attempt ends.
 */
package com.rallevel.byd.adbtool.adb;

public class ConnectEndEvent {
}
