/*
 * Declares no fields, no methods and no supertype.
 */
package com.telvivik.llc.main.bean;

public class EmptyBean {
}
