/*
 * Declares an empty package-private class with no members or behaviour.
 */
package wits.core.common.debug;

class SystemInfo$1 {
}
