package com.lansatra.mynec.activity.main.presenter;

import com.lansatra.mynec.javaBean.MenuInfoBean;

public interface MenuView {

    void showMessage(String message);
    void hideProgress();
    void showMenu(MenuInfoBean info);

    /**
     * The result of a work-state switch (0: switched); setStatus forwards it here.
     */
    void onWorkStateSwitched(int status);


}
