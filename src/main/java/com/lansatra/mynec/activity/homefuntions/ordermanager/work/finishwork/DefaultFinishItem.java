package com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork;

/**
 * 默认完成项目实现类
 */

public class DefaultFinishItem implements FinishItem {
}
