package com.lansatra.mynec.javaBean;

/**
 * Has no fields, so every instance is empty.
 */
public class StaticDeviceBean {
}
