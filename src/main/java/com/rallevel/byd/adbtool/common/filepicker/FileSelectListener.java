/*
 * Listener type accepted by the file picker view; it declares no methods.
 */
package com.rallevel.byd.adbtool.common.filepicker;

public interface FileSelectListener {

}
