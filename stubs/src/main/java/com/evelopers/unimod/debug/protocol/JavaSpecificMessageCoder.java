/* Stand-in for UniMod's debugger message coder (a development tool, not served by any registry): carries nothing. */
package com.evelopers.unimod.debug.protocol;

public class JavaSpecificMessageCoder {
}
