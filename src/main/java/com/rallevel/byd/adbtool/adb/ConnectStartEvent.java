/*
 * Empty marker posted on the event bus when a connection attempt begins.
 */
package com.rallevel.byd.adbtool.adb;

public class ConnectStartEvent {
}
