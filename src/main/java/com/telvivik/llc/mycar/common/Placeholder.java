/*
 * Empty class with no members, state or behaviour.
 */
package com.telvivik.llc.mycar.common;

public class Placeholder {
}
