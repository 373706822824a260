package com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork;

/**
 * 事件完结接入回调接口
 */

public interface FinishWorkCallback {
}
