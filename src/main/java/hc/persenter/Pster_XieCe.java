/*
 * Saves the current pile test held in Base_App to a .UPX file and to the database. save broadcasts
 * SaveFileFinish and stores the project and pile names in preferences on the calling thread. A
 * background thread then stamps the test date, writes PROJECT_PATH/<project>/<pile>.UPX and
 * records it with SaveProInfo. The outcome reaches the activity through mActivityHandler: what 1
 * on success, or Ui_Collect_SaveFileFailed on any exception.
 */
package hc.persenter;

import android.content.Intent;

import hc.activity.Act_XieCe;
import hc.base.Base_App;
import hc.base.Base_Presenter;
import hc.constant.Const_BroadcastAction;
import hc.constant.Const_HandlerWhat;
import hc.util.Utl_File;
import hc.util.Utl_Preference;
import hc.util.Utl_SaveFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Pster_XieCe extends Base_Presenter<Act_XieCe> {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
    }


    /**
     * Description:保存卸测文件
     */
    public void save() {
        //发送保存完成广播
        getView().sendBroadcast(new Intent(Const_BroadcastAction.SaveFileFinish));

        // 保存信息到首选项
        Utl_Preference.setProInfo(getView(), Base_App.getInstance().m_ProjectInfo.strProjName);
        Utl_Preference.setPileInfo(getView(), Base_App.getInstance().m_ZhuangInfo.strPileNo);
        new Thread() {
            @Override
            public void run () {
                try {
                    String strProPath = Utl_File.PROJECT_PATH + "/" + Base_App.getInstance().m_ProjectInfo.strProjName;
                    System.getenv("SECONDARY_STORAGE");
                    File pro = new File(strProPath);
                    if (!pro.exists()) {
                        // mkdir creates only the project level, so PROJECT_PATH itself must
                        // already exist.
                        pro.mkdir();
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    // The test date is the moment of saving, stored in app state before saveFile
                    // runs.
                    Base_App.getInstance().m_ZhuangInfo.strTestDate = simpleDateFormat.format(new Date());

                    String strPilePath = Utl_File.PROJECT_PATH + "/" + Base_App.getInstance().m_ProjectInfo.strProjName
                            + "/" + Base_App.getInstance().m_ZhuangInfo.strPileNo + ".UPX";
                    Utl_SaveFile.saveFile(strPilePath, Base_App.getInstance());
                    Base_App.getInstance().m_DbService.SaveProInfo(Base_App.getInstance().m_ProjectInfo.strProjName,
                            Base_App.getInstance().m_ZhuangInfo.strPileNo,
                            Base_App.getInstance().m_ZhuangInfo.fPileLgth,
                            Base_App.getInstance().m_SysPara.m_nPipeCnt);
                    //数据入库之后进行内存的优化
                    System.gc();
                    // Signals the activity that saving succeeded; an exception signals the failure.
                    getView().mActivityHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    getView().mActivityHandler.sendEmptyMessage(Const_HandlerWhat.Ui_Collect_SaveFileFailed);
                }
            }
        }.start();

    }
}
