/*
 * Empty view contract, which ReturnWorkActivity implements for the presenter.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.returnwork;

public interface ReturnWorkView {
}
