/*
 * Robolectric tests of the collect screen's start menu (the view held in Act_Collect.m_WindowView)
 * and of its exit, each tapped from a freshly launched Act_Collect inside a Start.host() block.
 * The custom runner reroutes System.exit in Base_App and Pster_Collect into ExitTrap, which throws
 * SecurityException("exit N"), so the exit path can be asserted instead of killing the test JVM.
 * Each menu test first checks that the tapped button drops m_WindowView, then inspects the
 * activity the shadow application records as started or the state left in Base_App and
 * Utl_Preference. savePile writes a project file and its database row before launch, so that the
 * file-open path has something to list.
 */
package hc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.Function;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import hc.Start;
import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointsInfo;
import hc.dialog.Dlg_Alert;
import hc.dialog.Dlg_QuickStart;
import hc.keyboard.KeyboardUtil;
import hc.keyboard.ShowKeyBoard;
import hc.util.Utl_File;
import hc.util.Utl_Preference;
import hc.util.Utl_SaveFile;

/** The start menu and the exit, tapped through from the start. */
@RunWith(CollectMenuTest.ExitTrapRunner.class)
@Config(application = TestApp.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class CollectMenuTest {

    /**
     * Robolectric's runner with System.exit trapped in the two app classes that call it
     * (Base_App.openApp, Pster_Collect.activityFinish): the call throws SecurityException("exit N").
     */
    public static class ExitTrapRunner extends RobolectricTestRunner {
        /**
         * The runner is built reflectively by JUnit from the test class, so it needs only the
         * class argument.
         */
        public ExitTrapRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // The default interceptors are kept, and ExitTrap is added to them, not put in their
            // place.
            List<Interceptor> list = new ArrayList<>(super.findInterceptors());
            list.add(new ExitTrap());
            return list;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Only instrumented classes have their calls rewritten through the interceptors, so
            // the two classes that call System.exit are added to the instrumented set.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass("hc.base.Base_App").addInstrumentedClass("hc.persenter.Pster_Collect").build();
        }
    }

    /** System.exit(n) throws SecurityException("exit n"); the sandbox makes its own by the no-argument constructor. */
    public static class ExitTrap extends Interceptor {
        public ExitTrap() {
            // The MethodRef matches calls to System.exit whatever their signature.
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // The function covers the reflective dispatch path. The params array holds the boxed
            // int status, and the return statement is never reached because exit always throws.
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // This covers the invokedynamic path. The lookup finds ExitTrap.exit with the call
            // site's type, which for System.exit is (int)void, so it resolves to the static method
            // below.
            return MethodHandles.lookup().findStatic(ExitTrap.class, "exit", type);
        }

        static void exit(int status) {
            // Throwing stops the caller at the exit point; exitOf looks for this exception and
            // returns its message.
            throw new SecurityException("exit " + status);
        }
    }

    /**
     * JUnit makes a new instance for each test, so this is read again in each sandbox.
     */
    private final Base_App app = Base_App.getInstance();

    @Test
    public void parametersOpenTheParameterScreen() throws Exception {
        try (Start.Host host = Start.host()) {
            Act_Collect act = Start.launch().get();
            act.m_WindowView.findViewById(R.id.bt_parset).performClick();
            // Each menu button closes the menu before acting, which is why m_WindowView is null
            // afterwards.
            assertNull(act.m_WindowView);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Act_CollectParaSet.class.getName(), intent.getComponent().getClassName());
            assertFalse(intent.getBooleanExtra("BrowseFile", true));
            // Building the started screen from the recorded intent shows that the intent is enough
            // for the screen to open without finishing at once.
            assertFalse(Robolectric.buildActivity(Act_CollectParaSet.class, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void quickStartRefusesBadInputThenAppliesItAndStartsCollecting() throws Exception {
        try (Start.Host host = Start.host()) {
            Act_Collect act = Start.launch().get();
            act.m_WindowView.findViewById(R.id.bt_openCollect).performClick();
            assertNull(act.m_WindowView);
            Dialog dlg = ShadowDialog.getLatestDialog();
            assertTrue(dlg instanceof Dlg_QuickStart);
            // The gap field starts from section 0's stored gap, shown as an integer.
            assertEquals((int) app.m_OriginalList[0].nPMJl + "", text(dlg, R.id.et_01));

            set(dlg, R.id.et_03, "0");
            // Both 0 and an empty field are refused with the zero-gap message before the pile
            // length is checked.
            refused(dlg, R.string.管距不能为0);
            set(dlg, R.id.et_03, "");
            refused(dlg, R.string.管距不能为0);
            set(dlg, R.id.et_03, "620");
            set(dlg, R.id.at_etpileLenth, "0");
            refused(dlg, R.string.设计桩长不符合要求);
            // the fields' keypad: out of its range the field keeps its value, in range it lands
            ShowKeyBoard.mKeyboardUtil = null;
            // The keypad holder is static and outlives tests; setting it to null makes key() read
            // the keypad created by this dialog's touch.
            key(dlg, R.id.at_etpileLenth, "250");
            rangeRefused("设计桩长(m)取值范围\n[0 , 200]");
            key(dlg, R.id.et_03, "40000");
            rangeRefused("管距23取值范围\n[0 , 5000]");
            // After both out-of-range entries the fields keep their earlier values, "0" and "620".
            assertEquals("0", text(dlg, R.id.at_etpileLenth));
            assertEquals("620", text(dlg, R.id.et_03));
            key(dlg, R.id.at_etpileLenth, "12.5");
            assertFalse(ShowKeyBoard.mKeyboardUtil.isShowing());
            // Typing 12.5 shows as "12.50", and the keypad closes when a value is accepted.
            assertEquals("12.50", text(dlg, R.id.at_etpileLenth));
            key(dlg, R.id.et_03, "720");
            assertEquals("720", text(dlg, R.id.et_03));
            set(dlg, R.id.mEt_ProName, " ");
            refused(dlg, R.string.工程名不符合要求);
            set(dlg, R.id.mEt_ProName, "快速工程");
            set(dlg, R.id.mEt_PileName, "一二三四五六七八九十一二三四五六七八九十一二三四五");
            // A name of 25 Chinese characters is refused as too long; the nanoTime suffix that
            // follows makes the accepted name unique across runs.
            refused(dlg, R.string.基桩编号不符合要求);
            set(dlg, R.id.mEt_PileName, "Q" + System.nanoTime());
            String strPile = text(dlg, R.id.mEt_PileName);

            dlg.findViewById(R.id.rb_OK).performClick();
            assertFalse(dlg.isShowing());
            assertEquals("快速工程", app.m_ProjectInfo.strProjName);
            assertEquals(strPile, app.m_ZhuangInfo.strPileNo);
            // The 12.5 m pile length is stored as 1250, which is also the start depth in slot 3.
            assertEquals(1250f, app.m_ZhuangInfo.fPileLgth, 0.01);
            assertEquals(1250f, app.m_ZhuangInfo.g_fStartDepth[3], 0.01);
            // The et_03 field belongs to section index 2, so its 720 lands in m_OriginalList[2]
            // and in slot 2 of the stored gaps.
            assertEquals(720f, app.m_OriginalList[2].nPMJl, 0);
            assertEquals(720, Utl_Preference.getGap(app)[2]);
            assertEquals("快速工程", Utl_Preference.getProInfo(app));
            assertEquals(strPile, Utl_Preference.getPileInfo(app));
            assertEquals(1250f, Utl_Preference.getPileLgth(app), 0.01);

            // the broadcasts "11" and StartCollect start the collection, first wave searched first
            assertTrue(app.m_SysPara.m_bFindHead);
            // The loop polls for up to 1000 × 10 ms, about 10 s, until the first wave has been
            // found and the simulated depth counter has reached 2 × 123 pulses.
            for (int i = 0; i < 1000 && (app.m_SysPara.m_bFindHead || host.device.getJiShenMaiChong() < 2 * 123); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertFalse(app.m_SysPara.m_bFindHead);
            assertTrue(app.m_SysPara.g_bCaiJiThread);
            TextView jiLu = act.findViewById(R.id.collect_jilu);
            assertEquals(act.getString(R.string.新存), jiLu.getText().toString());
            assertTrue(jiLu.isEnabled());
            assertEquals(View.VISIBLE, act.findViewById(R.id.ui_collect_stop).getVisibility());
            Piles.click(act.getWindow().getDecorView(), act.getString(R.string.停采));
            // The real sleep gives the collecting thread time to see the stop before the looper is
            // idled.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(app.m_SysPara.g_bCaiJiThread);
        }
    }

    @Test
    public void openFileThenAPileThereBrowsesIt() throws Exception {
        // The nanoTime suffix keeps this project's name apart from projects left by earlier runs
        // in the same folder.
        String strPro = "菜单" + System.nanoTime();
        savePile(strPro, "M1");
        try (Start.Host host = Start.host()) {
            Act_Collect act = Start.launch().get();
            act.m_WindowView.findViewById(R.id.bt_fileOpen).performClick();
            assertNull(act.m_WindowView);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Act_FileSelete.class.getName(), intent.getComponent().getClassName());

            Act_FileSelete files = Robolectric.buildActivity(Act_FileSelete.class, intent).setup().get();
            ListView lv = files.findViewById(R.id.lv_fileselete_project);
            // Every row whose project name starts with the unique name is clicked; each row view
            // is made fresh from the adapter.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                View row = lv.getAdapter().getView(i, null, lv);
                if (((TextView) row.findViewById(R.id.tv_projectName)).getText().toString().startsWith(strPro)) {
                    lv.performItemClick(row, i, i);
                }
            }
            files.findViewById(R.id.btn_fileselete_open).performClick();
            assertTrue(files.isFinishing());
            // Loading the chosen file is posted, so the looper is run before the pile and its 3
            // points are checked.
            Piles.idle(300);

            assertEquals("M1", app.m_ZhuangInfo.strPileNo);
            assertEquals(3, app.m_OriginalList[0].mPointsInfoList.size());
            assertTrue(((TextView) act.findViewById(R.id.title_name)).getText().toString().contains("M1"));
            // browse mode: the parameter screen is opened for the file
            act.findViewById(R.id.par_set).performClick();
            // After a file is opened, the parameter screen is started with BrowseFile set to true.
            assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("BrowseFile", false));
        }
    }

    @Test
    public void closeLeavesTheCollectionScreen() throws Exception {
        try (Start.Host host = Start.host()) {
            Act_Collect act = Start.launch().get();
            View menu = act.m_WindowView;
            menu.findViewById(R.id.bt_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(act.m_WindowView);
            // Close takes the menu view off the window, starts nothing and leaves the activity
            // open on its start button.
            assertFalse(menu.isAttachedToWindow());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(act.isFinishing());
            assertEquals(View.VISIBLE, act.findViewById(R.id.ui_collect_start).getVisibility());
        }
    }

    @Test
    public void exitLaunchesTheHomeAppAndEndsTheProcess() throws Exception {
        try (Start.Host host = Start.host()) {
            Act_Collect act = Start.launch().get();
            act.m_WindowView.findViewById(R.id.bt_close).performClick();
            View exit = act.findViewById(R.id.collect_close);

            // without the home app the process just ends
            assertEquals("exit 0", exitOf(exit));
            assertTrue(act.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());

            // An installed package with a MAIN/LAUNCHER activity is registered, so the second tap
            // has an app to start before exiting.
            PackageInfo home = new PackageInfo();
            home.packageName = "com.u8x";
            shadowOf(app.getPackageManager()).installPackage(home);
            ComponentName main = new ComponentName("com.u8x", "com.u8x.Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

            assertEquals("exit 0", exitOf(exit));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(main, intent.getComponent());
            // The home intent carries IsStart = false and FLAG_ACTIVITY_NEW_TASK.
            assertFalse(intent.getBooleanExtra("IsStart", true));
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    /** Taps the view and returns the message of the trapped System.exit. */
    private static String exitOf(View v) {
        try {
            // The SecurityException may come wrapped by the click path, so the catch walks the
            // cause chain to it.
            v.performClick();
        } catch (RuntimeException e) {
            Throwable t = e;
            while (!(t instanceof SecurityException) && t.getCause() != null) t = t.getCause();
            // If no SecurityException is in the chain, the deepest cause's message is returned,
            // and the comparison in the test fails.
            return t.getMessage();
        }
        fail("no exit");
        // fail always throws, so this return only satisfies the compiler.
        return null;
    }

    private static String text(Dialog dlg, int id) {
        return ((TextView) dlg.findViewById(id)).getText().toString();
    }

    private static void set(Dialog dlg, int id, String s) {
        ((EditText) dlg.findViewById(id)).setText(s);
    }

    /** A touch on the field opens the keypad: the value's keys, then its OK. */
    private static void key(Dialog dlg, int id, String value) {
        // An ACTION_DOWN at (0, 0) is enough to make the field open the shared keypad.
        dlg.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        KeyboardUtil keys = ShowKeyBoard.mKeyboardUtil;
        assertTrue(keys.isShowing());
        // Each character is sent as its own key code with a one-element code array, and
        // KEYCODE_DONE then confirms.
        for (char c : value.toCharArray()) keys.onKey(c, new int[]{c});
        keys.onKey(Keyboard.KEYCODE_DONE, null);
    }

    /** The keypad's OK is refused with its range; the hint and then the keypad are closed. */
    private static void rangeRefused(String message) {
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) hint.findViewById(R.id.tv_message_value)).getText().toString());
        hint.findViewById(R.id.bt_yes).performClick();
        assertTrue(ShowKeyBoard.mKeyboardUtil.isShowing());
        // The value -3 is Keyboard.KEYCODE_CANCEL; it closes the keypad that is still open after
        // the refusal.
        ShowKeyBoard.mKeyboardUtil.onKey(-3, null);
    }

    /** OK is refused with the message; the hint is closed and the quick start stays. */
    private void refused(Dialog dlg, int message) {
        dlg.findViewById(R.id.rb_OK).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        // The refusal must be a Dlg_Alert whose message is the given string resource, and the
        // quick start dialog must stay open.
        assertTrue(hint instanceof Dlg_Alert);
        assertEquals(app.getString(message), ((TextView) hint.findViewById(R.id.tv_message_value)).getText().toString());
        hint.findViewById(R.id.bt_yes).performClick();
        assertTrue(dlg.isShowing());
    }

    /** A pile of three points in section 1-2, saved and listed as a stop saves it. */
    private void savePile(String pro, String pile) throws Exception {
        app.m_ProjectInfo.strProjName = pro;
        app.m_ZhuangInfo.strPileNo = pile;
        app.m_OriginalList[0].mPointsInfoList.clear();
        // The three flagged points sit at depths 1200, 1190 and 1180.
        for (int i = 0; i < 3; i++) {
            Bean_PointsInfo p = new Bean_PointsInfo();
            p.bFlag = true;
            p.fMPos = 1200 - 10 * i;
            app.m_OriginalList[0].mPointsInfoList.add(p);
        }
        new File(Utl_File.PROJECT_PATH, pro).mkdirs();
        Utl_SaveFile.saveFile(Utl_File.PROJECT_PATH + "/" + pro + "/" + pile + ".UPX", app);
        // The database row is added as a stop adds it, with the current pile length and pipe
        // count, so the file list can show the project.
        app.m_DbService.SaveProInfo(pro, pile, app.m_ZhuangInfo.fPileLgth, app.m_SysPara.m_nPipeCnt);
        // Resetting and clearing the list means the later checks can only pass if the data is
        // loaded back from the saved file.
        app.Init(true);
        app.m_OriginalList[0].mPointsInfoList.clear();
    }
}
