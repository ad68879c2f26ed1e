/*
 * Imports pile data files from USB storage and checks a USB export folder. CheckDaoRu uses
 * getDaoRuFile to collect each .UPX/.upx file under the HC_DR folder of the last secondary storage
 * path. A background thread then reads each file into the app-wide Base_App state, re-saves it
 * under Utl_File.PROJECT_PATH when isUnderProjectPath accepts the target, and records it in the
 * database. The thread reaches the UI only through handler: what 1 updates the progress text, and
 * what 0 closes the dialog and finishes the activity. checkU4_0 builds its export path from
 * Utl_File.ExtUP_PATH without setting it, so it relies on an earlier assignment such as the one in
 * CheckDaoRu.
 */
package hc.persenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hc.cezhuang.R;

import hc.activity.Act_FileSelete;
import hc.base.Base_App;
import hc.base.Base_Presenter;
import hc.constant.Const_Browse_Type;
import hc.thread.ThreadSleep;
import hc.util.Utl_File;
import hc.util.Utl_ReadFile;
import hc.util.Utl_SaveFile;
import hc.util.Utl_Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Pster_FileSelecte extends Base_Presenter<Act_FileSelete> {
    /**
     * USB folder last worked on: the HC_DR import folder after CheckDaoRu, or the export folder
     * after checkU4_0.
     */
    String m_UPanCZPath;

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Walks the tree depth-first and returns every file whose name contains .UPX or .upx anywhere,
     * so a.UPX.bak matches and a.Upx does not. A null or missing root gives an empty list. The
     * order follows listFiles, which does not guarantee any order.
     */
    public List<File> getDaoRuFile(File file) {
        List<File> listFile = new ArrayList<>();
        if (file == null || !file.exists()) {
            return listFile;
        }
        File[] arr = file.listFiles();
        // listFiles() returns null for a plain file or an unreadable directory
        if (arr == null) {
            return listFile;
        }
        for (File f : arr) {
            if (f.isDirectory()) {
                listFile.addAll(getDaoRuFile(f));
            } else if (f.getName().contains(".UPX") || f.getName().contains(".upx")) {
                listFile.add(f);
            }
        }
        return listFile;
    }

    /**
     * Description:判断桩文件是否位于项目目录下, 且项目目录位于工程根目录下
     */
    private static boolean isUnderProjectPath(File pro, File pile) throws IOException {
        // Canonical paths resolve .. and symbolic links, so a project or pile name such as ../x is
        // judged by where it really points.
        String strBase = new File(Utl_File.PROJECT_PATH).getCanonicalPath();
        String strPro = pro.getCanonicalPath();
        File parent = pile.getCanonicalFile().getParentFile();
        // The pile file must sit directly in the project folder. With PROJECT_PATH /sdcard/P,
        // project A and pile B, the parent is /sdcard/P/A and passes; pile x/y gives /sdcard/P/A/x
        // and fails.
        if (parent == null || !parent.getPath().equals(strPro)) {
            return false;
        }
        // Appending the separator keeps a sibling such as /sdcard/PX from passing as a folder
        // inside /sdcard/P.
        return strPro.equals(strBase) || strPro.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * these view calls run there rather than on the import thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        Utl_Toast.showToast(Base_App.getInstance(), "数据导入完成");
                        getView().dissProgressDialog();
                        getView().finish();
                        break;
                    case 1:
                        getView().showProgressDialog("正在从U盘拷贝数据:" + msg.obj);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Description:检测是否有导入
     */
    public boolean CheckDaoRu() {
        // The import loop sets nDaoRuTime after each successful save, so while it is non-zero this
        // returns false without scanning again.
        if (Base_App.getInstance().nDaoRuTime > 0) {
            return false;
        }
        final String[] arrStrPath = Utl_File.getSecondaryStoragePath();
        // Takes the last entry from getSecondaryStoragePath as the USB root and stores it
        // globally, where checkU4_0 later reads it.
        Utl_File.ExtUP_PATH = arrStrPath[arrStrPath.length - 1];
        m_UPanCZPath = Utl_File.ExtUP_PATH + File.separator + "HC_DR";
        File f = new File(m_UPanCZPath);
        final List<File> list = getDaoRuFile(f);
        // Returns false when there is nothing to import. The true below means only that the import
        // thread has started, not that it succeeded.
        if (!f.exists() || list.size() == 0) {
            Log.i("kby", "**********  CheckDaoRu return");
            return false;
        }
        getView().showProgressDialog("正在从U盘拷贝数据");
        new Thread() {
            @Override
            public void run() {
                try {
                    ThreadSleep.getInstance().setSleepTime(1000);
                    for (int i = 0; i < list.size(); i++) {
                        try {
                        Log.i("kby", "**********  " + list.get(i).getPath());
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = list.get(i).getName();
                        handler.sendMessage(message);
                        // Init(true) runs before each read and once after the loop. The project
                        // and pile names used below come from the app state after readFile has
                        // run.
                        Base_App.getInstance().Init(true);
                        String path = list.get(i).getPath();
                        Utl_ReadFile.getInstance().readFile(path, Base_App.getInstance());
                        String strProPath = Utl_File.PROJECT_PATH + "/" + Base_App.getInstance().m_ProjectInfo.strProjName;
                        File pro = new File(strProPath);
                        String strPilePath = Utl_File.PROJECT_PATH + "/" + Base_App.getInstance().m_ProjectInfo.strProjName + "/" + Base_App.getInstance().m_ZhuangInfo.strPileNo + ".UPX";
                        // A file whose project or pile name would place the .UPX outside its
                        // project folder is skipped, and nothing is written for it.
                        if (!isUnderProjectPath(pro, new File(strPilePath))) {
                            Log.i("kby", "**********  skip " + path);
                            continue;
                        }
                        if (!pro.exists()) {
                            // mkdir creates only the last level, so PROJECT_PATH itself has to
                            // exist.
                            pro.mkdir();
                        }
                        Utl_SaveFile.saveFile(strPilePath, Base_App.getInstance());
                        Base_App.getInstance().m_DbService.SaveProInfo(Base_App.getInstance().m_ProjectInfo.strProjName,
                                Base_App.getInstance().m_ZhuangInfo.strPileNo,
                                Base_App.getInstance().m_ZhuangInfo.fPileLgth,
                                Base_App.getInstance().m_SysPara.m_nPipeCnt);
                        // Set after each saved file; this is what makes later CheckDaoRu calls
                        // return false.
                        Base_App.getInstance().nDaoRuTime = new Date().getTime();
                        Log.i("main", "路径 = " + strPilePath);
                        System.gc();
                        } catch (Exception e) {
                            // One unreadable or unsaved file does not stop the remaining files.
                            e.printStackTrace();
                        }
                    }
                    Base_App.getInstance().Init(true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Sent even if the loop throws, so the dialog is closed and the activity
                    // finished in every case.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
        return true;
    }


    /**
     * Description: 检测U盘转出目录是否可读写
     */
    public boolean checkU4_0(){
        String[] arrStrPath = Utl_File.getSecondaryStoragePath();
        // Fewer than three storage paths is treated as no USB drive. The failure dialog is shown;
        // true means failure and false means the folder is usable.
        if (arrStrPath.length < 3) {
            getView().UiDialog(getView().getString(R.string.转U盘失败));
            return true;
        }
        m_UPanCZPath = Utl_File.ExtUP_PATH + File.separator + Const_Browse_Type.SAVE_FILE_PATH[0];
        File targetFile = new File(m_UPanCZPath);
        if (!targetFile.exists()) {
            // The mkdirs result is not checked; a folder that could not be created fails the
            // canRead test below.
            targetFile.mkdirs();
        }
        if ((!targetFile.canRead())
                || (!targetFile.canWrite())) {
            getView().UiDialog(getView().getString(R.string.转U盘失败));
            return true;
        }
        return false;
    }
}
