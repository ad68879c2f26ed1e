/*
 * Stores the app's settings in Android SharedPreferences through static getter and setter pairs,
 * with no fields or instance state of its own. The values are spread over five private preference
 * files named "YIQISet", "theme", "ProInfo", "BASELINE" and "BLUEMAC". A getter and its setter
 * only work together when both name the same file and the same key; otherwise the getter keeps
 * returning its default. Setters write through commit(), which writes to disk before it returns.
 * Arrays are stored as one key per element, and getObject/setObject store a serialized object as
 * Base64 text.
 */
package hc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.hc.cezhuang.R;

import hc.base.Base_App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Every method opens its preference file by name through the given Context. Android keeps one
 * SharedPreferences instance per file name in the process, so repeated opens share one in-memory
 * map, and a commit from one method is seen at once by the getters for that file.
 */
public class Utl_Preference {

    /**
     * Reverses setObject. It reads the Base64 text under key in "YIQISet", decodes it to bytes,
     * and deserializes one object with Java serialization. It returns null when the key is absent
     * and also when deserialization fails with an IOException or ClassNotFoundException, so
     * callers cannot tell "never stored" from "unreadable".
     */
    public static <T> T getObject(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE);
        // Checking contains first keeps a missing key from reaching Base64.decode as a null
        // string.
        if (sp.contains(key)) {
            String objectVal = sp.getString(key, null);
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            // Declared outside the try so that finally can close it. It stays null when the
            // ObjectInputStream constructor throws on a bad stream header, hence the null check
            // below.
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // The cast to T is unchecked, so a stored object of another type does not fail
                // here; it fails with ClassCastException where the caller assigns the result.
                T t = (T) ois.readObject();
                return t;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closing the byte-array stream has no effect; closing the object stream releases
                // it. A failure while closing is only printed and does not change the returned
                // value.
                try {
                    bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the key is missing or any caught exception occurred above.
        return null;
    }

    /**
     * Serializes object into memory, Base64-encodes the bytes, and stores the text under key in
     * "YIQISet", where getObject reads it back. The object and everything it references must be
     * Serializable. A NotSerializableException is an IOException, so it is printed and nothing is
     * committed, which leaves any earlier value under key in place.
     */
    public static void setObject(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;

        try {
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            // Android Base64 output is ASCII, so turning it into a String with the default charset
            // keeps it intact. DEFAULT inserts line breaks, which the DEFAULT decoder in getObject
            // accepts.
            String objectVal = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectVal);
            // commit runs only after serialization succeeded, so a failed write never replaces a
            // good stored value with partial data.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Kept in the "theme" file, not "YIQISet", under key "ShowLenth". It reads 0 until
     * setShowLenthOffset has run.
     */
    public static int getShowLenthOffset(Context context) {
        return context.getSharedPreferences("theme",
                Context.MODE_PRIVATE).getInt(
                "ShowLenth", 0);
    }

    /**
     * Must write the same file and key that getShowLenthOffset reads.
     */
    public static void setShowLenthOffset(Context context, int nShowLenth) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "theme", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("ShowLenth", nShowLenth)
                .commit();
    }

    /**
     * The stored int is a style resource ID. Before any setTheme call it is
     * R.style.AppTheme_White.
     */
    public static int getTheme(Context context) {
        return context.getSharedPreferences("theme",
                Context.MODE_PRIVATE).getInt(
                "theme", R.style.AppTheme_White);
    }

    /**
     * The file and the key are both named "theme"; this pairs with getTheme above.
     */
    public static void setTheme(Context context, int theme) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "theme", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        mEditor.putInt("theme", theme).commit();
    }

    /**
     * Key "nIdx" in "YIQISet", with a default of 0.
     */
    static public int getDevNidx(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("nIdx", 0);
    }

    static public void setDevNidx(Context context, int nIdx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("nIdx", nIdx).commit();
    }

    /**
     * Key "zhouqi". It reads 5 until setZhouQi stores a value.
     */
    static public int getZhouQi(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("zhouqi", 5);
    }

    static public void setZhouQi(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("zhouqi", nidx).commit();
    }

    /**
     * Key "Rule". It reads 2 until set.
     */
    static public int getRule(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("Rule", 2);
    }

    static public void setRule(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("Rule", nidx).commit();
    }

    /**
     * Key "BoLenthNidx". It reads 1 until set.
     */
    static public int getBoLenthNidx(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("BoLenthNidx", 1);
    }

    static public void setBoLenthNidx(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("BoLenthNidx", nidx).commit();
    }

    /**
     * Key "DrawType", default 0. Like the other int getters, it does not range-check what it
     * returns.
     */
    static public int getDrawType(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("DrawType", 0);
    }

    static public void setDrawType(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("DrawType", nidx).commit();
    }

    /**
     * Key "CollectXinCunType", default 0.
     */
    static public int getCollectXinCunType(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("CollectXinCunType", 0);
    }

    static public void setCollectXinCunType(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("CollectXinCunType", nidx).commit();
    }

    /**
     * Stores an int index under "PileOrientation". The string form read by
     * getPileOrientationDingZhi lives under a separate key, so the two are saved independently.
     */
    static public int getPileOrientation(Context context) {//桩方向
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("PileOrientation", 0);
    }

    static public void setPileOrientation(Context context, int nidx) {//桩方向
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("PileOrientation", nidx).commit();
    }

    /**
     * When the key is missing, the default string resource is looked up through
     * Base_App.getInstance() rather than the context argument, and this lookup repeats on each
     * such call.
     */
    static public String getPileOrientationDingZhi(Context context) {//定制桩方向
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        return mdPreferences.getString("PileOrientationDingZhi", Base_App.getInstance().getString(R.string.北));
    }

    /**
     * Passing null to putString removes the key, so the getter goes back to its resource default.
     */
    static public void setPileOrientationDingZhi(Context context, String nidx) {//定制桩方向
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("PileOrientationDingZhi", nidx).commit();
    }

    /**
     * Key "dianya". It reads 2 until set.
     */
    static public int getDianYa(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("dianya", 2);
    }

    static public void setDianYa(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("dianya", nidx).commit();
    }

    /**
     * Key "JSType", default 0.
     */
    static public int getJSType(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("JSType", 0);
    }

    static public void setJSType(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("JSType", nidx).commit();
    }

    /**
     * Reads key "WorkPattern", not a key named after the method, with a default of 6.
     * setSectionCnt writes that same key.
     */
    static public int getSectionCnt(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getInt("WorkPattern", 6);
    }

    /**
     * Writes "WorkPattern", the key getSectionCnt reads.
     */
    static public void setSectionCnt(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("WorkPattern", nidx).commit();
    }

    /**
     * The defaults make the range 0 to 7 together with getSVMin. The setters accept any float, so
     * nothing here keeps the minimum below the maximum.
     */
    static public float getSVMax(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getFloat("SVMax", 7);
    }

    static public void setSVMax(Context context, float fSVMax) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putFloat("SVMax", fSVMax).commit();
    }

    /**
     * Key "SVMin", default 0. It pairs with the "SVMax" range above.
     */
    static public float getSVMin(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getFloat("SVMin", 0);
    }

    static public void setSVMin(Context context, float fSVMin) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putFloat("SVMin", fSVMin).commit();
    }

    /**
     * Defaults 150 here and 50 in getSAMin give a range of 50 to 150 until either value is set.
     */
    static public float getSAMax(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getFloat("SAMax", 150);
    }

    /**
     * The parameter is named fSVMax, but the value goes to key "SAMax".
     */
    static public void setSAMax(Context context, float fSVMax) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putFloat("SAMax", fSVMax).commit();
    }

    static public float getSAMin(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getFloat("SAMin", 50);
    }

    /**
     * Writes "SAMin". The parameter name does not match the key it writes.
     */
    static public void setSAMin(Context context, float fSVMin) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putFloat("SAMin", fSVMin).commit();
    }

    /**
     * Key "PSDMax", with a default of 150000.
     */
    static public float getPSDMax(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getFloat("PSDMax", 150000f);
    }

    static public void setPSDMax(Context context, float fPSDMax) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putFloat("PSDMax", fPSDMax).commit();
    }

    /**
     * Trimmed on read but stored as given, so callers always see the trimmed name while the file
     * may keep surrounding spaces. A literal default applies until a name is saved.
     */
    static public String getProInfo(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("ProName", "默认工程").trim();
    }

    /**
     * Passing null removes the "ProName" key, after which getProInfo returns its literal default
     * again.
     */
    static public void setProInfo(Context context, String pro) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("ProName", pro).commit();
    }

    /**
     * Same scheme as getProInfo, but with key "PileName" and its own literal default, also
     * trimmed.
     */
    static public String getPileInfo(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("PileName", "默认构件").trim();
    }

    static public void setPileInfo(Context context, String gjName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("PileName", gjName).commit();
    }

    /**
     * Key "PileLgth" in "ProInfo". It reads 5000 until set.
     */
    static public float getPileLgth(Context context) {//设计桩长
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getFloat("PileLgth", 5000);
    }

    static public void setPileLgth(Context context, float fPileLgth) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        // Logs every saved length at info level under tag "main" before committing.
        Log.i("main", "PileLgth = " + fPileLgth);
        mEditor.putFloat("PileLgth", fPileLgth).commit();
    }

    /**
     * Key "PileDia". It reads 100 until set.
     */
    static public float getPileDia(Context context) {//设计桩径
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getFloat("PileDia", 100);
    }

    static public void setPileDia(Context context, float fDia) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putFloat("PileDia", fDia).commit();
    }

    /**
     * An int under "PileStep", with a default of 10.
     */
    static public int getPileStep(Context context) {//设计步距
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("PileStep", 10);
    }

    static public void setPileStep(Context context, int nStep) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("PileStep", nStep).commit();
    }

    /**
     * Builds a new array of six floats from keys "T0_0" to "T0_5" in "ProInfo". Any missing
     * element reads as 0, so an array that was never saved comes back as six zeros.
     */
    static public float[] getT0(Context context) {//设计波速
        float[] arrT0 = new float[6];
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        for (int i = 0; i < 6; i++) arrT0[i] = mdPreferences.getFloat("T0_" + i, 0);
        return arrT0;
    }

    /**
     * Writes the first six elements as "T0_0" to "T0_5" in one commit. An array shorter than six
     * throws ArrayIndexOutOfBoundsException before commit, so nothing from that call is saved.
     * Elements past index 5 are ignored.
     */
    static public void setT0(Context context, float[] fDepth) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        for (int i = 0; i < 6; i++)
            mEditor.putFloat("T0_" + i, fDepth[i]);
        mEditor.commit();
    }

    /**
     * Reads three floats "Radius_0" to "Radius_2". Each missing element takes its own default from
     * fValu; for example, an unsaved "Radius_1" reads as 30.
     */
    static public float[] getRadius(Context context) {
        float[] arrT0 = new float[3];
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        float[] fValu = {40, 30, 5};
        for (int i = 0; i < 3; i++)
            arrT0[i] = mdPreferences.getFloat("Radius_" + i, fValu[i]);
        return arrT0;
    }

    /**
     * Needs at least three elements. All three keys are committed together, matching getRadius.
     */
    static public void setRadius(Context context, float[] fRadius) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        for (int i = 0; i < 3; i++)
            mEditor.putFloat("Radius_" + i, fRadius[i]);
        mEditor.commit();
    }

    /**
     * Stored as ints and narrowed to short on read. Each missing element reads as 500, which fits
     * a short unchanged.
     */
    static public short[] getGap(Context context) {
        short[] arrT0 = new short[6];
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        for (int i = 0; i < 6; i++)
            arrT0[i] = (short) mdPreferences.getInt("Gap_" + i, 500);
        return arrT0;
    }

    /**
     * putInt widens each short, so every value written here is within short range and the cast in
     * getGap returns it unchanged; for example, -1 is stored as int -1 and read back as -1.
     */
    static public void setGap(Context context, short[] fRadius) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        for (int i = 0; i < 6; i++)
            mEditor.putInt("Gap_" + i, fRadius[i]);
        mEditor.commit();
    }

    /**
     * Uses the separate "BASELINE" file, whose keys are just the indexes "0" to "5" made by string
     * concatenation. Unsaved entries read as 0.
     */
    static public int[] getBaseLineOffset(Context context) {
        int[] arrT0 = new int[6];
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "BASELINE", Context.MODE_PRIVATE);
        for (int i = 0; i < 6; i++)
            arrT0[i] = mdPreferences.getInt(i + "", 0);
        return arrT0;
    }

    /**
     * Writes the first six elements under "0" to "5". It throws before commit on an array with
     * fewer than six elements.
     */
    static public void setBaseLineOffset(Context context, int[] fRadius) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "BASELINE", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        for (int i = 0; i < 6; i++)
            mEditor.putInt(i + "", fRadius[i]);
        mEditor.commit();
    }

    /**
     * Key "Utl_PlayMusic". It reads true until turned off.
     */
    static public boolean getIsPlayMusic(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("Utl_PlayMusic", true);
    }

    static public void setIsPlayMusic(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("Utl_PlayMusic", b);
        edit.commit();
    }

    /**
     * Key "IsUpload". It reads false until set.
     */
    static public boolean getIsUpload(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("IsUpload", false);
    }

    static public void setIsUpload(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("IsUpload", b);
        edit.commit();
    }

    /**
     * The key string is "getIsUploadPile", the same text as the getter's name. It reads true until
     * set, and setIsUploadPile writes that same key.
     */
    static public boolean getIsUploadPile(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("getIsUploadPile", true);
    }

    static public void setIsUploadPile(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("getIsUploadPile", b);
        edit.commit();
    }

    /**
     * Key "AfterT0", default true.
     */
    static public boolean getIsAfterT0(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("AfterT0", true);
    }

    static public void setIsAfterT0(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("AfterT0", b);
        edit.commit();
    }

    /**
     * Key "IsHand", default false.
     */
    static public boolean getIsHand(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("IsHand", false);
    }

    static public void setIsHand(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("IsHand", b);
        edit.commit();
    }

    /**
     * Key "DrawPSD", default true.
     */
    static public boolean getDrawPSD(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("DrawPSD", true);
    }

    static public void setDrawPSD(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("DrawPSD", b);
        edit.commit();
    }

    /**
     * Key "BoXingFanXiang", default false.
     */
    static public boolean getBoXingFanXiang(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("BoXingFanXiang", false);
    }

    static public void setBoXingFanXiang(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("BoXingFanXiang", b);
        edit.commit();
    }

    /**
     * Key "XinCunGaoJi", default true.
     */
    static public boolean getXinCunGaoJi(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("XinCunGaoJi", true);
    }

    static public void setXinCunGaoJi(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("XinCunGaoJi", b);
        edit.commit();
    }

    /**
     * Key "BoXingNiHe", default true.
     */
    static public boolean getBoXingNiHe(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("BoXingNiHe", true);
    }

    static public void setBoXingNiHe(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("BoXingNiHe", b);
        edit.commit();
    }

    /**
     * Key "ShangXiaXian", default false.
     */
    static public boolean getShangXiaXian(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getBoolean("ShangXiaXian", false);
    }

    static public void setShangXiaXian(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("ShangXiaXian", b);
        edit.commit();
    }

    /**
     * Kept in "ProInfo", not "YIQISet". It reads 1 until set.
     */
    static public float getJiShen(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getFloat("JiShen", 1);
    }

    static public void setJiShen(Context context, float fJiShen) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putFloat("JiShen", fJiShen).commit();
    }

    /**
     * Key "Layout" in "ProInfo", default 2. The setter's parameter is named fJiShen but writes
     * "Layout".
     */
    static public int getLayout(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("Layout", 2);
    }

    static public void setLayout(Context context, int fJiShen) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("Layout", fJiShen).commit();
    }

    /**
     * Key "SS" in "YIQISet", with a default of 1.5.
     */
    static public float getSS(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getFloat("SS", 1.5f);
    }

    static public void setSS(Context context, float fPSDMax) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putFloat("SS", fPSDMax).commit();
    }

    /**
     * Key "GS", with a default of 6.
     */
    static public float getGS(Context context) {
        return context.getSharedPreferences("YIQISet",
                Context.MODE_PRIVATE).getFloat("GS", 6f);
    }

    static public void setGS(Context context, float fPSDMax) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        mdPreferences.edit().putFloat("GS", fPSDMax).commit();
    }

    /**
     * The int written here is read back by getFileSort, which defaults to 1.
     */
    static public void setFileSort(Context context, int fJiShen) {//桩列表排序
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("FileSort", fJiShen).commit();
    }

    public static int getFileSort(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("FileSort", 1);
    }

    /**
     * Key "ProSort" in "ProInfo", default 1.
     */
    public static int getProSort(Context context) {//工程排序
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("ProSort", 1);
    }

    static public void setProSort(Context context, int fJiShen) {//工程排序
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("ProSort", fJiShen).commit();
    }

    /**
     * Key "FileSortType", default 0.
     */
    public static int getFileSortType(Context context) {//桩排序过滤方式
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("FileSortType", 0);
    }

    static public void setFileSortType(Context context, int fJiShen) {//桩排序过滤方式
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("FileSortType", fJiShen).commit();
    }

    /**
     * Key "ProSortType", default 0.
     */
    public static int getProSortType(Context context) {//工程排序方式
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("ProSortType", 0);
    }

    static public void setProSortType(Context context, int fJiShen) {//工程排序方式
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("ProSortType", fJiShen).commit();
    }

    /**
     * Reads the count under "BlueLenth", then that many int keys "Blue0", "Blue1" and so on,
     * narrowing each to a byte. It returns null when no count was stored or the count is 0, so an
     * empty array saved by setBlueMac also reads back as null. Entries missing below the count
     * read as 0.
     */
    static public byte[] getBlueMac(Context context) {
        byte[] mArr = null;
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "BLUEMAC", Context.MODE_PRIVATE);
        int nLenth = mdPreferences.getInt("BlueLenth", 0);
        if (nLenth == 0) return null;
        mArr = new byte[nLenth];
        for (int i = 0; i < nLenth; i++) {
            int n = mdPreferences.getInt("Blue" + i, 0);
            Log.i("main", "n[" + i + "] = " + n);
            // Values saved by setBlueMac are sign-extended bytes in -128 to 127, so this cast
            // restores them exactly; for example, the int -85 becomes the byte -85.
            mArr[i] = (byte) n;
            Log.i("main", "mArr[" + i + "] = " + mArr[i]);
        }
        return mArr;
    }

    /**
     * Saves a byte array as a count plus one int per byte, in "BLUEMAC". A null array throws at
     * nidx.length before anything is written. Keys from an earlier, longer array stay in the file,
     * but getBlueMac stops at the new count and never reads them.
     */
    static public void setBlueMac(Context context, byte[] nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "BLUEMAC", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        // This commit writes the count alone, since no byte keys are pending yet. The byte keys
        // added to the same editor are written by the final commit.
        mEditor.putInt("BlueLenth", nidx.length).commit();
        for (int i = 0; i < nidx.length; i++) {
            // putInt widens each byte with sign extension, so bytes above 0x7F are stored as
            // negative ints.
            mEditor.putInt("Blue" + i, nidx[i]);
            Log.i("main", "nidx[" + i + "] = " + nidx[i]);
        }
        mEditor.commit();
    }

    /**
     * Address of the instrument's WiFi-to-serial bridge that talks to the Bluetooth depth counter
     * (port 8899).
     */
    static public String getJsBridgeIp(Context context) {
        // Kept in the "BLUEMAC" file next to the Bluetooth address keys. The literal default
        // applies until setJsBridgeIp saves a value. The string is neither trimmed nor checked for
        // format.
        return context.getSharedPreferences("BLUEMAC",
                Context.MODE_PRIVATE).getString("BridgeIp", "10.10.100.254");
    }

    static public void setJsBridgeIp(Context context, String strIp) {
        context.getSharedPreferences("BLUEMAC", Context.MODE_PRIVATE).edit()
                .putString("BridgeIp", strIp).commit();
    }

    /**
     * Key "SamplingInterval" in "ProInfo", with a default of 90.
     */
    static public int getSamplingInterval(Context context) {//终录采样间隔
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("SamplingInterval", 90);
    }

    static public void setSamplingInterval(Context context, int nSamplingInterval) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("SamplingInterval", nSamplingInterval).commit();
    }

    /**
     * Key "ZengYiMode", default 0. Its setter reuses the parameter name nSamplingInterval.
     */
    static public int getZengYiMode(Context context) {//扩颈计算方式
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("ZengYiMode", 0);
    }

    static public void setZengYiMode(Context context, int nSamplingInterval) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("ZengYiMode", nSamplingInterval).commit();
    }

    /**
     * A separate key from getSamplingInterval, though it also defaults to 90, so the two intervals
     * are saved independently.
     */
    static public int getFindHeadSamplingInterval(Context context) {//找桩头采样间隔
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("FindHeadSamplingInterval", 90);
    }

    static public void setFindHeadSamplingInterval(Context context, int nSamplingInterval) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("FindHeadSamplingInterval", nSamplingInterval).commit();
    }

    /**
     * Key "MaiKuanInterval", with a default of 10.
     */
    static public int getMaiKuanInterval(Context context) {//寻找耳根 脉宽法时间
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("MaiKuanInterval", 10);
    }

    static public void setMaiKuanInterval(Context context, int nSamplingInterval) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("MaiKuanInterval", nSamplingInterval).commit();
    }

    /**
     * The key string is "getUploadUserName", shared with setUploadUserName further down. It reads
     * as an empty string until set and is trimmed on read.
     */
    static public String getUploadUserName(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("getUploadUserName", "").trim();
    }

    /**
     * Key "NetComSelect", default 0.
     */
    static public int getNetComSelect(Context context) {//网络通讯选择
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("NetComSelect", 0);
    }

    static public void setNetComSelect(Context context, int NetComSelect) {//网络通讯选择
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("NetComSelect", NetComSelect).commit();
    }

    /**
     * Key "BiaoDing", default 0.
     */
    static public int getBiaoDing(Context context) {//标定
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getInt("BiaoDing", 0);
    }

    static public void setBiaoDing(Context context, int NetComSelect) {//标定
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putInt("BiaoDing", NetComSelect).commit();
    }

    /**
     * The key is "TopPileLenth" followed by the index, so index 2 uses "TopPileLenth2". Each index
     * has its own key with a default of 0.1, and the index is not range-checked.
     */
    static public float getTopPileLenth(Context context, int nNidx) {//上节桩
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        return mdPreferences.getFloat("TopPileLenth" + nNidx, 0.1f);
    }

    /**
     * Must be given the same index as getTopPileLenth to update the value that getter reads.
     */
    static public void setTopPileLenth(Context context, int nNidx, float fSVMax) {//上节桩
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "YIQISet", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        mEditor.putFloat("TopPileLenth" + nNidx, fSVMax).commit();
    }

    /**
     * Writes the key read by getUploadUserName. Passing null removes it, so the getter returns an
     * empty string again.
     */
    static public void setUploadUserName(Context context, String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("getUploadUserName", strUploadUserName)
                .commit();
    }

    /**
     * Key "getUploadUserPassward" in "ProInfo". It reads as an empty string until set, trimmed
     * like the user name.
     */
    static public String getUploadUserPassward(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("getUploadUserPassward", "")
                .trim();
    }

    static public void setUploadUserPassward(Context context,
                                             String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit()
                .putString("getUploadUserPassward", strUploadUserName).commit();
    }

    /**
     * When nothing is saved, the default is read at call time from
     * Base_App.getInstance().m_SysPara.strDevNO. Unlike its neighbours, this value is not trimmed.
     * If that field holds null and no value is saved, the method returns null.
     */
    static public String getNetWorkDevNO(Context context) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        return mdPreferences
                .getString("getNetWorkDevNO",
                        Base_App.getInstance().m_SysPara.strDevNO);
    }

    static public void setNetWorkDevNO(Context context,
                                       String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("getNetWorkDevNO", strUploadUserName)
                .commit();
    }

    /**
     * Key "getUploadLiuShuiHao". It reads as an empty string until set, and is trimmed.
     */
    static public String getUploadLiuShuiHao(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("getUploadLiuShuiHao", "")
                .trim();
    }

    static public void setUploadLiuShuiHao(Context context,
                                           String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("getUploadLiuShuiHao", strUploadUserName)
                .commit();
    }

    /**
     * Key "UploaAddress", with the spelling used by both this getter and its setter. It reads as
     * an empty string until set.
     */
    static public String getUploaAddress(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("UploaAddress", "")
                .trim();
    }

    static public void setUploaAddress(Context context, String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("UploaAddress", strUploadUserName)
                .commit();
    }

    /**
     * Key "AppId". A literal default applies until setAppId saves a value. The result is trimmed.
     */
    static public String getAppId(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("AppId", "apptest")
                .trim();
    }

    static public void setAppId(Context context, String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("AppId", strUploadUserName)
                .commit();
    }

    /**
     * Key "AppSecret" in "ProInfo". A literal default applies until setAppSecret runs. The result
     * is trimmed on read.
     */
    static public String getAppSecret(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("AppSecret", "password")
                .trim();
    }

    static public void setAppSecret(Context context, String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("AppSecret", strUploadUserName)
                .commit();
    }

    /**
     * Reads key "section". The setter for this key is setSecret below, not a method named
     * setSection.
     */
    static public String getSection(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("section", "")
                .trim();
    }

    /**
     * Writes key "section", which getSection reads.
     */
    static public void setSecret(Context context, String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("section", strUploadUserName)
                .commit();
    }

    /**
     * Key "serialNumber". It reads as an empty string until set.
     */
    static public String getSerialNumber(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("serialNumber", "")
                .trim();
    }

    static public void setSerialNumber(Context context, String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("serialNumber", strUploadUserName)
                .commit();
    }

    /**
     * Key "unitProject". It reads as an empty string until set.
     */
    static public String getUnitProject(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("unitProject", "")
                .trim();
    }

    static public void setUnitProject(Context context, String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("unitProject", strUploadUserName)
                .commit();
    }

    /**
     * Key "unit". It reads as an empty string until set.
     */
    static public String getUnit(Context context) {
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString("unit", "")
                .trim();
    }

    static public void setUnit(Context context, String strUploadUserName) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString("unit", strUploadUserName)
                .commit();
    }

    /**
     * The server address of an upload platform whose class held it as a fixed literal, one key
     * per platform. The literal is the default, so the address stays as it was until one is saved.
     */
    static public String getServerUrl(Context context, String key, String strDefault) {
        // The caller supplies both key and default, and every call must use the same key string as
        // setServerUrl. These keys share "ProInfo" with all the fixed keys above, so a key such as
        // "ProName" would overwrite the project name. strDefault must not be null while nothing is
        // saved, because the result is trimmed.
        return context.getSharedPreferences("ProInfo",
                Context.MODE_PRIVATE).getString(key, strDefault)
                .trim();
    }

    /**
     * Stores the address untrimmed under the caller's key. getServerUrl trims it on read, and a
     * null value removes the key, so getServerUrl returns the caller's default again.
     */
    static public void setServerUrl(Context context, String key, String strUrl) {
        SharedPreferences mdPreferences = context.getSharedPreferences(
                "ProInfo", Context.MODE_PRIVATE);
        mdPreferences.edit().putString(key, strUrl)
                .commit();
    }
}
