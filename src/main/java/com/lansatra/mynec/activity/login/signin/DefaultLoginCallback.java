/*
 * Implements LoginListener without adding any members of its own.
 */
package com.lansatra.mynec.activity.login.signin;

import com.lansatra.mynec.activity.login.activity.LoginListener;

public class DefaultLoginCallback implements LoginListener {
}
