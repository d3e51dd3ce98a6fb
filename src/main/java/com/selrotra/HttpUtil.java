package com.selrotra;

/**
 * PublicTravel only creates this helper and calls none of its members, so it has none.
 */
public class HttpUtil {
}
