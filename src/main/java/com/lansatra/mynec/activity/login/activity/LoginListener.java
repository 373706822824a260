/*
 * Declares an empty interface with no methods to implement.
 */
package com.lansatra.mynec.activity.login.activity;

public interface LoginListener {

}
