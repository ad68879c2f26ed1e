package hc.service;

import hc.service.IDeviListener;
import hc.service.CommandInfo;
import hc.service.ClasWifiInfo;
import hc.service.UploadFileToDBInfo;

// The instrument's device service (package com.hc.start), bound by RemoteManager.
interface IU9Interface {
    void registRemoteListener(IDeviListener listener);
    void unRegistDeviListener(IDeviListener listener);

    // sampling: start or continue (true) or stop (false) with these settings
    void sampleCtrl(boolean bStart, in CommandInfo commandInfo);
    boolean getSampleStatus();
    void setGaoYaXuHao(int nIdx);
    void setFindHeadState(boolean bFindHead, boolean bRefresh);

    // depth wheel
    int getJiShenMaiChong();
    void setJiShenMaiChong(int nCount);
    int getJiShenStatus();
    void setJiShenPeiDuiEn(int nPingLv);
    void setJiShenWarnNidx(int nWarn);

    void setBeepTime(int nTime);
    int getBatDianLiang(int nIdx);
    double[] getJWDu();

    // WiFi
    int getWifiStatus();
    void startSearchWifi();
    List<ClasWifiInfo> getSearchResult();
    void setNetWorkWiFiName(String strName);
    String getNetWorkWiFiName();
    void setNetWorkWiFiPassWord(String strPassWord);
    String getNetWorkWiFiPassWord();
    void SetWifiPara(String strName, String strPassWord);
    void disconnectWifi();

    // upload to the platform's database
    void setService(String strIp, int nPort);
    void UploadFileToDB(in UploadFileToDBInfo info);
    int getUploadToDBStatus();
    String getUploadToDBErrInfo();
}
