/*
 * Empty ReturnWorkModel implementation, which the presenter creates as its data source.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.returnwork;

public class ReturnWorkModelImpl implements ReturnWorkModel {
}
