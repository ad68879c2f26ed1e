package hc.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hc.base.TestApp;

/**
 * The in-app keypad as a screen opens it for a numeric field: ShowKeyBoard with a title, the
 * field's value, a range, no options, number keyboard. Keys go to KeyboardUtil.onKey as the
 * keyboard view sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class KeyboardTest {

    private Activity activity;
    private EditText field;

    @Before
    public void openScreen() {
        ShowKeyBoard.mKeyboardUtil = null;   // static: one shared keypad per process
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        field.setText("10");
        activity.setContentView(field);
    }

    /** Opens the keypad for the field, as the screens' touch listeners do (range [0, 100], int). */
    private KeyboardView.OnKeyboardActionListener open() {
        ShowKeyBoard.ShowKeyBoard("桩长", field.getText().toString(), null,
                new String[]{"0", "100"}, null, false, false, true, activity, field);
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardUtil keypad = ShowKeyBoard.mKeyboardUtil;
        assertTrue(keypad.isShowing());
        assertEquals("桩长=", text(keypad, R.id.et_keyTitle));
        assertEquals("10", text(keypad, R.id.et_keyInput));
        return keypad;
    }

    private static void press(KeyboardView.OnKeyboardActionListener keys, int... codes) {
        for (int code : codes) {
            keys.onKey(code, new int[]{code});
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void digitsThenOkWriteTheField() {
        KeyboardView.OnKeyboardActionListener keys = open();
        KeyboardUtil keypad = ShowKeyBoard.mKeyboardUtil;

        // The number keyboard is in the view with labelled keys, and MyKeyboardView paints it.
        MyKeyboardView view = keypad.findViewById(R.id.keyboard_view);
        assertEquals(16, view.getKeyboard().getKeys().size());
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(
                view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));

        press(keys, '4', '2');   // the first key replaces the preset "10"
        assertEquals("42", text(keypad, R.id.et_keyInput));
        assertEquals("10", field.getText().toString());

        press(keys, Keyboard.KEYCODE_DONE);
        assertEquals("42", field.getText().toString());
        assertFalse(keypad.isShowing());
    }

    @Test
    public void outOfRangeAndEmptyValuesAreRefused() {
        KeyboardView.OnKeyboardActionListener keys = open();
        KeyboardUtil keypad = ShowKeyBoard.mKeyboardUtil;

        // 150 > 100: an alert names the range; the field and the keypad stay.
        press(keys, '1', '5', '0', Keyboard.KEYCODE_DONE);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotSame(keypad, alert);
        assertTrue(alert.isShowing());
        assertEquals("提示信息", text(alert, R.id.tv_title).trim());
        assertEquals("桩长取值范围\n[0 , 100]", text(alert, R.id.tv_message_value));
        assertEquals("10", field.getText().toString());
        assertTrue(keypad.isShowing());
        alert.findViewById(R.id.bt_yes).performClick();
        assertFalse(alert.isShowing());

        // Deleted to nothing: the "wrong format" toast; the field and the keypad stay.
        press(keys, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE);
        assertEquals("", text(keypad, R.id.et_keyInput));
        press(keys, Keyboard.KEYCODE_DONE);
        assertEquals("请输入正确格式", ShadowToast.getTextOfLatestToast());
        assertEquals("10", field.getText().toString());
        assertTrue(keypad.isShowing());

        // A minus where negatives aren't allowed: an alert, and the typed digits stay.
        press(keys, '4', '2', '-');
        assertEquals("42", text(keypad, R.id.et_keyInput));
        alert = ShadowDialog.getLatestDialog();
        assertTrue(text(alert, R.id.tv_message_value).endsWith("不能为负数"));
        alert.findViewById(R.id.bt_yes).performClick();

        // CL closes the keypad without writing.
        press(keys, '7', -3);
        assertFalse(keypad.isShowing());
        assertEquals("10", field.getText().toString());
    }
}
