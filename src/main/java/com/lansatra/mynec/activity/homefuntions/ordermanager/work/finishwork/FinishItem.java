package com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork;

/**
 * 自定义完成项目接口
 */

public interface FinishItem {
}
