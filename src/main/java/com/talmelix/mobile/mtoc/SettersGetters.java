/*
 * Declares an empty public class that has no members.
 */
package com.talmelix.mobile.mtoc;

public class SettersGetters {
}
