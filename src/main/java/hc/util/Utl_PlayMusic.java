/*
 * Static holder for a shared MediaPlayer and a prompt-music entry point taking a Context and a
 * create flag.
 */
package hc.util;

import android.content.Context;
import android.media.MediaPlayer;

public class Utl_PlayMusic {
	private static boolean mBFirst = true;
	public static MediaPlayer mPlay;
	public static void playPromptMusic(Context mContext, boolean bCreat) {
	}
}
