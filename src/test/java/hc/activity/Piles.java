package hc.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import hc.base.Base_App;
import hc.constant.Const_ArrInfo;
import hc.bean.Bean_PouMianInfo;
import hc.bean.Bean_PointsInfo;
import hc.util.Utl_File;
import hc.util.Utl_ReadFile;
import hc.util.Utl_SaveFile;

/**
 * A three-pipe pile saved as the collect screen saves it, then opened as the file browser opens
 * it: section 1-2 has 12 points (the 6th a defect), 1-3 has 8, 2-3 none; with oblique data the
 * pairs {6,9} and {7,12} have points too. Waves are 40 kHz bursts (20 kHz at the defect).
 */
final class Piles {
    static final String PATH = "大桥工程/P1.UPX";

    static File open(int rule, boolean oblique) throws IOException {
        Base_App app = Base_App.getInstance();
        app.m_ProjectInfo.strProjName = "大桥工程";
        app.m_ZhuangInfo.strPileNo = "P1";
        app.m_ZhuangInfo.fPileLgth = 1500;
        app.m_ZhuangInfo.nStep = 10;
        app.m_ZhuangInfo.nRule = rule;
        app.m_SysPara.m_nPipeCnt = 3;
        fill(app.m_OriginalList[0], 12, 0);
        fill(app.m_OriginalList[1], 8, 7);
        if (oblique) {
            for (int i : new int[]{6, 9, 7, 12}) {
                app.m_OriginalList[i].nPMJl = 540;
                fill(app.m_OriginalList[i], 6, 2 * i);
            }
        }
        File file = new File(Utl_File.PROJECT_PATH, PATH);
        file.getParentFile().mkdirs();
        Utl_SaveFile.saveFile(file.getPath(), app);
        app.Init(true);
        Utl_ReadFile.getInstance().readFile(file.getPath(), app);
        app.CalculateRule(); // the collect screen does this when it comes back
        return file;
    }

    private static void fill(Bean_PouMianInfo pm, int n, int seed) {
        for (int i = 0; i < n; i++) {
            boolean defect = seed == 0 && i == 5;
            Bean_PointsInfo p = new Bean_PointsInfo();
            p.setDataLenth(1024);
            p.bFlag = true;
            p.nZhouQiNidx = 5; // 0.5 us a sample
            p.nBaseLine = Const_ArrInfo.mArrBaseLine[5];
            p.fMPos = 1400 - 10 * i;
            p.nSTSite = (short) (defect ? 440 : 380 + (i + seed) % 3 * 4);
            double kHz = defect ? 20 : 40, amp = defect ? 80 : 450 - 12 * ((i + seed) % 4);
            for (int j = 0; j < 1024; j++) {
                int t = Math.max(0, j - p.nSTSite);
                p.m_ListWSData[j] = (short) (p.nBaseLine + amp * Math.sin(2 * Math.PI * kHz * t * 0.5e-3) * Math.exp(-t / 400.0));
            }
            p.CalcSASite(pm.nPMJl, pm.mfT0, Base_App.getInstance().m_SysPara.m_fArrRadius[2], false);
            pm.mPointsInfoList.add(p);
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the screens' own worker threads (frequency, save), then runs what they posted. */
    static void joinWorkers() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getClass().getName();
            if (name.startsWith("hc.activity.") || name.startsWith("hc.persenter.")) t.join(10000);
        }
        idle(50);
    }

    static void click(View root, String text) {
        byText(root, text).performClick();
        idle(50);
    }

    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible cells of a list row, each followed by '|'. */
    static String row(ListView lv, int position) {
        ViewGroup r = (ViewGroup) lv.getChildAt(position - lv.getFirstVisiblePosition());
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < r.getChildCount(); j++) {
            if (r.getChildAt(j).getVisibility() == View.VISIBLE) sb.append(((TextView) r.getChildAt(j)).getText()).append('|');
        }
        return sb.toString();
    }

    static void tapRow(ListView lv, int position) {
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
        idle(50);
    }

    /** A finger down and up at height y, as on the screen. */
    static void touch(View v, float y, long holdMs) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
        idle(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
        idle(300);
    }
}
