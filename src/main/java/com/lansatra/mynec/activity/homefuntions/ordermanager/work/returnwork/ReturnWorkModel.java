/*
 * Empty data-source contract for the return-work screen, with no methods.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.returnwork;

public interface ReturnWorkModel {
}
