package hc.upload_lushuhu;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import hc.base.Base_App;
import hc.constant.Const_BroadcastAction;
import hc.upload_hangzhouruichang.UploadHangZhouRuiChang;
import hc.util.Utl_Preference;

/**
 * Upload to the 沪苏湖 platform (target 5). Its settings (serial and device number, no address)
 * are UploadHangZhouRuiChang's, so it runs that protocol against its own platform, and ends as
 * every thread Act_Collect starts: with the Hint_ProgressDialog broadcast and its "Result".
 */
public class UploadLuShuHuThread extends UploadHangZhouRuiChang {

    public UploadLuShuHuThread(String serialNo, String instrumentNo) {
        super(serialNo, instrumentNo, new Handler(Looper.getMainLooper()));
        strUrlHead = Utl_Preference.getServerUrl(Base_App.getInstance(), "LuShuHuUrl", "http://lushuhu.example/rest/txd");
    }

    @Override
    public void run() {
        super.run();
        Intent intent = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
        intent.putExtra("Result", isSuccess);
        Base_App.getInstance().sendBroadcast(intent);
    }
}
