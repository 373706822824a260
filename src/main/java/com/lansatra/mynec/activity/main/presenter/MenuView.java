package com.lansatra.mynec.activity.main.presenter;

import com.lansatra.mynec.javaBean.MenuInfoBean;

public interface MenuView {

    void showMessage(String message);
    void hideProgress();
    void showMenu(MenuInfoBean info);

    /**
     * Takes a string resource id, not text. setStatus forwards status ids here.
     */
    void showToast(int stringId);


}
