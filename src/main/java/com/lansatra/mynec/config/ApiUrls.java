/*
 * Builds, once at class load, the full address of each server endpoint by joining a host with a
 * fixed path. Static fields are set in text order, so baseUrl and imageBaseUrl are read from
 * system properties first and every later field is derived from them. The derived fields are final
 * and take the host string at load time, so reassigning baseUrl or imageBaseUrl afterwards changes
 * none of them; an override has to be a system property set before the class is first used.
 */
package com.lansatra.mynec.config;

/**
 * WebApi地址
 */

public class ApiUrls {
     // The server addresses can be set with the system properties mynec.baseUrl and mynec.imageBaseUrl.
     public static String baseUrl = System.getProperty("mynec.baseUrl", "http://www.service.example");
     /**
      * Falls back to the default host when mynec.imageBaseUrl is unset; only dataBaseUrl and
      * imageUploadApiUrl are built on it, and every other address uses baseUrl.
      */
     public static String imageBaseUrl = System.getProperty("mynec.imageBaseUrl", "http://images.service.example");
     public static String dataBaseUrl = imageBaseUrl + "/data/";
    /**
     * The three upload addresses end in a slash, so whatever a caller appends becomes one more
     * path segment after uploadAtt, uploadImgs or twoDimensionCode.
     */
    public static final String attachmentUploadUrl = (baseUrl + "/uploadFiles/uploadAtt/");
    public static final String imageUploadUrl = (baseUrl + "/uploadFiles/uploadImgs/");
    public static final String qrCodeUrl = baseUrl + "/uploadFiles/twoDimensionCode/";

    public static final String loginUrl = (baseUrl + "/applogin/login_login");
    public static final String getUserUrl = (baseUrl + "/appworkorderdispatch/getUser");
    /**
     * Prefix and case differ between neighbours (apiWorkorderdispatch here, appworkorderdispatch
     * on the lines around it), so copy a path exactly rather than from the line above.
     */
    public static final String savePictureUrl = (baseUrl + "/apiWorkorderdispatch/savePicture");
    public static final String saveBespeakUrl = (baseUrl + "/apiWorkorderdispatch/saveBespeak");
    public static final String saveReminderUrl = (baseUrl + "/appworkorderdispatch/saveReminder");
    public static final String initWorkOrderInfoUrl = (baseUrl + "/appWorkOrderInfo/initWorkorderInfoPId");
    public static final String saveDispatchUrl = (baseUrl + "/appworkorderdispatch/saveDispatch");
    public static final String goHomeUrl = (baseUrl + "/appworkorderdispatch/goHome");
    public static final String takingUrl = (baseUrl + "/appworkorderdispatch/taking");
    public static final String saveFinishUrl = (baseUrl + "/apiWorkorderdispatch/saveFinish");
    public static final String workOrderCountUrl = (baseUrl + "/appWorkOrderInfo/findAllCount");
    public static final String personInfoUrl = (baseUrl + "/appperson/info");

    public static final String personStateUrl = (baseUrl + "/appperson/state");

    public static final String findClockInfoUrl = (baseUrl + "/appperson/findPersonClockInfor");
    public static final String findBanInfoUrl = (baseUrl + "/appperson/findPersonBantInfo");

    public static final String updateClockInfoUrl = (baseUrl + "/appperson/updateClockInfor");

    /**
     * Differs from saveOrderUrl two lines down only in prefix: appWorkOrderInfo here,
     * apiWorkOrderInfo there.
     */
    public static final String createOrderUrl =(baseUrl+"/appWorkOrderInfo/createOrder");

    public static final String saveOrderUrl = (baseUrl + "/apiWorkOrderInfo/saveOrder");

    public static final String findWorkOrdersUrl = (baseUrl + "/appWorkOrderInfo/findAllByParam");

    public static final String workOrderDetailsUrl = (baseUrl + "/appWorkOrderInfo/getOneWorkOrderDetails");
    public static final String personDutyUrl = (baseUrl + "/appduty/getOnePersonDuty");

    public static final String allDutyUrl = (baseUrl + "/appduty/getAllPersonDuty");

    /**
     * Approval addresses span two prefixes: appApp for saving here and for approvalPersonUrl,
     * appApproval for status, info and count.
     */
    public static final String saveApprovalUrl = (baseUrl + "/appApp/saveApproval");

    public static final String updateApprovalStatusUrl = (baseUrl + "/appApproval/updateStatueById");

    public static final String approvalInfoUrl = (baseUrl + "/appApproval/approvalInfo");

    public static final String updatePersonStateUrl = (baseUrl + "/appperson/updatePerState");

    public static final String approvalCountUrl = (baseUrl + "/appApproval/findAllCount");

    public static final String saveOnePicUrl = (baseUrl + "/appWorkOrderInfo/saveOnePic");

    public static final String scanCodeUrl = (baseUrl + "/appdevice/scanCode");

    public static final String deviceInfoUrl = (baseUrl + "/appdevice/deviceInfo");

    public static final String findDeviceInfoUrl = (baseUrl + "/appdevice/findDeviceInfor");

    public static final String updateDeviceInfoUrl = (baseUrl + "/appdevice/updateDeviceInfor");

    public static final String deviceRecordUrl = (baseUrl + "/appdevice/getDeviceRecord");

    public static final String listRoutTaskUrl = (baseUrl + "/appRoutTask/listTask");

    public static final String getBuildingUrl = (baseUrl + "/appRoutTask/getBuilding");

    public static final String getRoutDeviceUrl = (baseUrl + "/appRoutTask/getDevice");
    public static final String meterTaskRuleListUrl = (baseUrl + "/appRoutTask/getMeterTaskRuleList");
    public static final String drawTaskUrl = (baseUrl + "/appRoutTask/drawTask");
    /**
     * Ends in the same saveApproval segment as saveApprovalUrl but sits under apiRoutTask, so the
     * two are different addresses.
     */
    public static final String saveRoutApprovalUrl = (baseUrl + "/apiRoutTask/saveApproval");
    public static final String saveRoutRecordUrl = (baseUrl + "/apiRoutTask/saveRoutRecord");
    /**
     * This and updateTaskCountUrl both end in /updateCount but differ in prefix, apiRoutTask here
     * and appRoutTask there, giving two distinct URLs.
     */
    public static final String updateRoutCountUrl = (baseUrl + "/apiRoutTask/updateCount");
    public static final String getStandardOrRuleUrl = (baseUrl + "/appRoutTask/getStandardOrRule");
    /**
     * These two paths carry several segments after the prefix and differ only in routTask versus
     * meterTask.
     */
    public static final String routDeviceUseStateUrl = (baseUrl + "/appRoutTask/routTask/device/useState");
    public static final String meterDeviceUseStateUrl = (baseUrl + "/appRoutTask/meterTask/device/useState");
    /**
     * Unlike the app and api prefixes elsewhere, these two share a /api/device/ path and differ
     * only in the last segment.
     */
    public static final String enableDeviceUrl = (baseUrl + "/api/device/enabled");
    public static final String disableDeviceUrl = (baseUrl + "/api/device/disabled");
    public static final String distanceUrl = (baseUrl + "/appperson/getDistance");
    public static final String updateAbsenceUrl = (baseUrl + "/appperson/updateAbsence");
    public static final String updateClockUrl = (baseUrl + "/appperson/updateClock");
    public static final String updateNewClockUrl = (baseUrl + "/appperson/updateNewClock");

    /**
     * The platform name is part of the path rather than a parameter.
     */
    public static final String latestAndroidVersionUrl = (baseUrl + "/appVersionController/last/android");

    public static final String outTimeTaskUrl = (baseUrl + "/appOutTimeRoutTask/getOutTimeTask");
    public static final String outTimeTaskByUserUrl = (baseUrl + "/appOutTimeRoutTask/getOutTimeTaskByUserId");

    public static final String saveMeterRecordUrl = (baseUrl + "/apiRoutTask/saveMeterRecord");
    public static final String updatePersonCoordinateUrl = (baseUrl + "/appWorkOrderInfo/updatePersonCoordinate");
    public static final String noticeListUrl = (baseUrl + "/appNotice/noticeList");
    public static final String noticeFileListUrl = (baseUrl + "/appNotice/noticeFileList");
    //图片上传接口（新）
    public static final String imageUploadApiUrl=(imageBaseUrl + "/sysfile/api/upload/img");

    /**
     * The six daily addresses share /appDaily/ and differ only in the last segment.
     */
    public static final String dailyRoutUrl = (baseUrl + "/appDaily/appRout");
    public static final String dailyApprovalUrl = (baseUrl + "/appDaily/appApproval");
    public static final String dailyWorkOrderUrl = (baseUrl + "/appDaily/appWorkorder");
    public static final String dailyAlarmUrl = (baseUrl + "/appDaily/appAlarm");
    public static final String dailyDeviceUrl = (baseUrl + "/appDaily/appDevice");
    public static final String dailyWorkTimeUrl = (baseUrl + "/appDaily/appWorkTime");
    /**
     * Another saveOrder path, distinct from saveOrderUrl and createOrderUrl because of the
     * apiRoutTask prefix.
     */
    public static final String saveRoutOrderUrl = (baseUrl + "/apiRoutTask/saveOrder");

    /**
     * The maintenance group is spelled appMainTenanceTask with a capital T for reads and
     * apiMainTenanceTask for saving a record.
     */
    public static final String listMaintenanceTaskUrl = (baseUrl + "/appMainTenanceTask/listTask");
    public static final String newListMaintenanceTaskUrl = (baseUrl + "/appMainTenanceTask/newListTask");

    public static final String getMaintenanceBuildingUrl = (baseUrl + "/appMainTenanceTask/getBuilding");

    public static final String getMaintenanceDeviceUrl = (baseUrl + "/appMainTenanceTask/getDevice");
    public static final String getMaintenanceStandardUrl = (baseUrl + "/appMainTenanceTask/getStandard");

    public static final String maintenanceDeviceRecordUrl = (baseUrl + "/appMainTenanceTask/getDeviceRecordById");

    public static final String saveMaintenanceRecordUrl = (baseUrl + "/apiMainTenanceTask/saveRecord");

    public static final String updatePasswordUrl = (baseUrl + "/appperson/updatePassword");
    public static final String findUserInfoUrl = (baseUrl + "/appperson/findUserInfor");

    public static final String updateUserInfoUrl = (baseUrl + "/appperson/updateUserInfor");
    public static final String approvalPersonUrl = (baseUrl + "/appApp/approvalPerson");

    public static final String getRoutTimeUrl = (baseUrl + "/appRoutTask/getTime");

    /**
     * The route and meter updates share the appRoutTask prefix and differ in the last segment; the
     * maintenance one sits under appMainTenanceTask.
     */
    public static final String updateRoutTaskStatusUrl = (baseUrl + "/appRoutTask/updateRoutTaskCountAndStatus");
    public static final String updateMeterTaskStatusUrl = (baseUrl + "/appRoutTask/updateMeterTaskCountAndStatus");
    public static final String updateMaintenanceStatusUrl = (baseUrl + "/appMainTenanceTask/updateMaintenanceCountAndStatus");

    public static final String updateUserHeadPictureUrl = (baseUrl + "/appperson/updateUserHeadPicture");
    public static final String getMessageUrl = (baseUrl + "/appMessage/getMessage");

    public static final String savePhotoToWallUrl = (baseUrl + "/appRoutTask/savePhotoToWall");
    public static final String saveAppPictureUrl = (baseUrl + "/appRoutTask/saveAppPicture");
    public static final String updateTaskFinishTimeUrl = (baseUrl + "/appRoutTask/updateTaskFinishTime");
    public static final String updateTaskCountUrl = (baseUrl + "/appRoutTask/updateCount");

    /**
     * The only address under routEDevice, with neither an app nor an api prefix.
     */
    public static final String exceptionDevicesUrl = (baseUrl + "/routEDevice/listExceptionDevices");
}
