/*
 * Declares PopupWinUtil with no fields or methods of its own.
 */
package com.zensaria.util;

public class PopupWinUtil {
}
