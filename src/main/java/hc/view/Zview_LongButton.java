/*
 * A Button that, while it is held, keeps applying one adjustment, picked by matching its hint text
 * against string resources. Touch down posts message 0 to the handler, which reposts itself 500 ms
 * later and then every 100 ms while iTouchFlag stays 0. Release posts message 1 after 200 ms,
 * which stops the repeat. During collection (g_bCaiJiThread) the actions edit gain and delay
 * values in the app's shared Bean_SendByteInfo; otherwise they edit the shared Bean_PointsInfo at
 * index nPMNidx and broadcast refresh intents. setTDNidx must run first so that the indices are
 * set.
 */
package hc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_SendByteInfo;
import hc.constant.Const_BroadcastAction;
import hc.util.Utl_PlayMusic;

import java.util.Date;
import hc.constant.Const_Info;

public class Zview_LongButton extends Button {
	public Zview_LongButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBaseApp = (Base_App) context.getApplicationContext();
	}

	/**
	 * nTD goes into nTDNidx and nGD into nPMNidx; the broadcasts later send nPMNidx under the
	 * "nGD" key.
	 */
	public void setTDNidx(int nTD, int nGD) {
		nTDNidx = nTD;
		nPMNidx = nGD;
		m_nDrawType = mBaseApp.m_SysPara.m_nDrawType;
	}

	public void setClasMeasurePointsInfo(Bean_PointsInfo PointsInfo) {
		m_PointsInfo = PointsInfo;
	}

	// 0: 按住时重复执行按钮动作, 1: 抬起后停止
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While head-finding and collection are both active, a tick does nothing. Returning
			// here also skips the repost, so the repeat ends; a pending message 1 is dropped too.
			if (mBaseApp.m_SysPara.m_bFindHead
					&& mBaseApp.m_SysPara.g_bCaiJiThread) {
				return;
			}

			switch (msg.what) {
			case 0:
				// The shared send buffer is read again on every tick. If it is null, the tick
				// returns before any action and without reposting.
				m_SendByteInfo = mBaseApp.m_SendByteInfo;
				if (m_SendByteInfo == null) {
					return;
				}

				// The first tick raises iKeyDownValidCnt to 1 and waits 500 ms; later ticks wait
				// 100 ms. Once release sets the flag, the tick removes the queued repeat but still
				// runs its action one last time.
				if (iTouchFlag == 0) {
					iKeyDownValidCnt++;
					mHandler.sendEmptyMessageDelayed(0,
							(iKeyDownValidCnt == 1 ? 500 : 100));
				} else {
					mHandler.removeMessages(0);
				}

				// The step comes from the gap since the last tick. Repeats 100 ms apart give step
				// 3, and a press after a long idle gives step 1.
				long newKeyDownTime = new Date().getTime();
				long lChaZhi = newKeyDownTime - nLastKeydownTime;
				nLastKeydownTime = newKeyDownTime;
				if (lChaZhi > 500) {
					nZengYiStep = 1;
				} else if (lChaZhi > 300) {
					nZengYiStep = 2;
				} else {
					nZengYiStep = 3;
				}

				if (m_strName.equals(getContext().getString(R.string.放大))) {
					onFangDa();
					iKeyTest++;
				}
				if (m_strName.equals(getContext().getString(R.string.缩小))) {
					onSuoXiao();
					iKeyTest++;
				}
				if (m_strName.equals(getContext().getString(R.string.左移波))) {
					onZuoYBo();
				}
				if (m_strName.equals(getContext().getString(R.string.右移波))) {
					onYouYBo();
				}
				if (m_strName.equals(getContext().getString(R.string.左移))) {
					onZuoY();
				}
				if (m_strName.equals(getContext().getString(R.string.右移))) {
					onYouY();
				}
				if (m_strName.equals(getContext().getString(R.string.阈值Jia))) {
					onYuZiJia();
				}
				if (m_strName.equals(getContext().getString(R.string.阈值Jian))) {
					onYuZiJian();
				}
				if (m_strName.equals(getContext().getString(R.string.上移波))) {
					onBaseLineUp();
				}
				if (m_strName.equals(getContext().getString(R.string.下移波))) {
					onBaseLineDown();
				}
				if (m_strName.equals(getContext().getString(R.string.左移波幅))) {
					onZuoYBoFu();
				}
				if (m_strName.equals(getContext().getString(R.string.右移波幅))) {
					onYouYBoFu();
				}

				// Graphs are refreshed by broadcast only outside collection; the update intent
				// carries both indices.
				if (!mBaseApp.m_SysPara.g_bCaiJiThread) {
					mBaseApp.sendBroadcast(new Intent(
							Const_BroadcastAction.RefreshSingleGraph));
					Intent intent = new Intent(
							Const_BroadcastAction.UpdateSingleGraph);
					intent.putExtra("nGD", nPMNidx);
					intent.putExtra("nTD", nTDNidx);
					mBaseApp.sendBroadcast(intent);
				}

				break;
			// Message 1 arrives 200 ms after release. It clears m_CollectDown, which the delay
			// actions set, and resets the counter so the next press waits 500 ms again.
			case 1:
				mBaseApp.m_SysPara.m_CollectDown = false;
				iKeyDownValidCnt = 0;
				mHandler.removeMessages(0);
				break;
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		m_bThreadRun = false;

		super.onDetachedFromWindow();
	}

	private void onBaseLineUp() {
		// The baseline offset for a channel stays within -20..20, one unit per tick.
		if (nTDNidx >= 0 && Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTDNidx] > -20) {
			Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTDNidx]--;
		}
	}

	private void onBaseLineDown() {
		if (nTDNidx >= 0 && Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTDNidx] < 20) {
			Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTDNidx]++;
		}
	}

	private void onYuZiJia() {
		// m_PointsInfo is pointed again at the current m_ArrSingData entry before each threshold
		// change. The threshold rises by 5 and is capped at 200.
		if (m_PointsInfo != mBaseApp.m_ArrSingData[nPMNidx])
			m_PointsInfo = mBaseApp.m_ArrSingData[nPMNidx];
		if (m_PointsInfo != null) {
			m_PointsInfo.nYuZhi += 5;
		}

		if (m_PointsInfo != null && m_PointsInfo.nYuZhi > 200) {
			m_PointsInfo.nYuZhi = 200;
		}

	}

	private void onYuZiJian() {
		if (m_PointsInfo != mBaseApp.m_ArrSingData[nPMNidx])
			m_PointsInfo = mBaseApp.m_ArrSingData[nPMNidx];
		if (m_PointsInfo != null) {
			m_PointsInfo.nYuZhi -= 5;
		}
	}

	private void onFangDa() {
		// 增益范围 0-120

		if (mBaseApp.m_SysPara.g_bCaiJiThread) {
			if (nTDNidx != -1) {
				// "& 0xFF" reads the stored byte as 0..255. If adding the step reaches ZengYiMax,
				// the gain is set to ZengYiMax and a prompt sound plays. When nTDNidx is -1,
				// entries 0..5 are clamped the same way but without the sound.
				int val = (m_SendByteInfo.arrTDZengYi[nTDNidx] & 0xFF);

				if (nZengYiStep + val < Const_Info.ZengYiMax) {
					m_SendByteInfo.arrTDZengYi[nTDNidx] = (byte) (nZengYiStep + val);
				} else {
					m_SendByteInfo.arrTDZengYi[nTDNidx] = Const_Info.ZengYiMax;
					Utl_PlayMusic.playPromptMusic(mBaseApp.getApplicationContext(), false);
				}
			} else {
				for (int i = 0; i < 6; i++) {
					int val = (m_SendByteInfo.arrTDZengYi[i] & 0xFF);

					if (nZengYiStep + val < Const_Info.ZengYiMax) {
						m_SendByteInfo.arrTDZengYi[i] = (byte) (nZengYiStep + val);
					} else {
						m_SendByteInfo.arrTDZengYi[i] = Const_Info.ZengYiMax;
					}
				}
			}
		} else {
			if (m_PointsInfo == null) {
				return;
			}

			// Outside collection, this zooms the displayed curve by 0.05 per tick.
			m_PointsInfo.fFangDa += 0.05;
		}
	}

	private void onSuoXiao() {
		// 增益范围 0-120

		if (mBaseApp.m_SysPara.g_bCaiJiThread) {
			if (nTDNidx != -1) {
				// Gain falls by the step. A result below 0 is set to 0 and, for a single channel,
				// plays the prompt sound.
				int val = (m_SendByteInfo.arrTDZengYi[nTDNidx] & 0xFF);

				if (val - nZengYiStep >= 0) {
					m_SendByteInfo.arrTDZengYi[nTDNidx] = (byte) (val - nZengYiStep);
				} else {
					m_SendByteInfo.arrTDZengYi[nTDNidx] = 0;
					Utl_PlayMusic.playPromptMusic(mBaseApp.getApplicationContext(), false);
				}
			} else {
				for (int i = 0; i < 6; i++) {
					int val = (m_SendByteInfo.arrTDZengYi[i] & 0xFF);

					if (val - nZengYiStep >= 0) {
						m_SendByteInfo.arrTDZengYi[i] = (byte) (val - nZengYiStep);
					} else {
						m_SendByteInfo.arrTDZengYi[i] = 0;
					}
				}
			}
		} else {
			if (m_PointsInfo == null) {
				return;
			}
			// The floor keeps fFangDa from going negative: 0.03 is raised to 0.05 and then becomes
			// 0.
			if (m_PointsInfo.fFangDa < 0.05) {
				m_PointsInfo.fFangDa = (float) 0.05;
			}
			m_PointsInfo.fFangDa -= 0.05;
		}
	}

	private void onZuoY() {
		if (!mBaseApp.m_SysPara.g_bCaiJiThread) { // 非采集线程_状态下用
			// nSTSite stays within 0..1023. After each move, CalcSASite recomputes from that
			// point's nPMJl and mfT0, the third radius and the T0 collection flag.
			if (m_PointsInfo != null && m_PointsInfo.nSTSite > 0 && nPMNidx >= 0) {
				if (m_PointsInfo != null) {
					m_PointsInfo.nSTSite--;

					m_PointsInfo.CalcSASite(
							mBaseApp.m_OriginalList[nPMNidx].nPMJl,
							mBaseApp.m_OriginalList[nPMNidx].mfT0,
							mBaseApp.m_SysPara.m_fArrRadius[2],
							mBaseApp.m_SysPara.m_bCollectT0);
				}
			}
		}
	}

	private void onYouY() {
		if (!mBaseApp.m_SysPara.g_bCaiJiThread) { // 非采集线程_状态下用
			if (m_PointsInfo != null && m_PointsInfo.nSTSite < 1023 && nPMNidx >= 0) {
				if (m_PointsInfo != null) {
					m_PointsInfo.nSTSite++;

					m_PointsInfo.CalcSASite(
							mBaseApp.m_OriginalList[nPMNidx].nPMJl,
							mBaseApp.m_OriginalList[nPMNidx].mfT0,
							mBaseApp.m_SysPara.m_fArrRadius[2],
							mBaseApp.m_SysPara.m_bCollectT0);
				}
			}
		}
	}

	private void onZuoYBo() {

		if (!mBaseApp.m_SysPara.g_bCaiJiThread) { // 非采集线程_状态下用
			if (m_PointsInfo != null && m_PointsInfo.nSTSite > 0 && nPMNidx >= 0) {

				if (m_PointsInfo != null) {
					// 绘图开始点 nDrawStart
					m_PointsInfo.nDrawStart += 30;
					// Moving the wave left pushes the draw start forward by 30, capped at
					// nShowLengthOffset.
					if (m_PointsInfo.nDrawStart >= Base_App.getInstance().m_SysPara.nShowLengthOffset) {
						m_PointsInfo.nDrawStart = Base_App.getInstance().m_SysPara.nShowLengthOffset;
					}

				}

			}
		} else if (nTDNidx >= 0) {
			// 延时
			short delay = m_SendByteInfo.arrTDYanShi[nTDNidx];
			// During collection, the channel delay rises by 20 while it is below 30000; 29990
			// becomes 30010, which still fits in a short. m_CollectDown stays true until message 1
			// on release.
			if (delay < 30000) {
				m_SendByteInfo.arrTDYanShi[nTDNidx] = (short) (delay + 20);
			} else {
				Utl_PlayMusic.playPromptMusic(mBaseApp.getApplicationContext(), false);
			}
			mBaseApp.m_SysPara.m_CollectDown = true;

		}
	}

	private void onYouYBo() {
		if (!mBaseApp.m_SysPara.g_bCaiJiThread) { // 非采集线程_状态下用
			if (m_PointsInfo != null && m_PointsInfo.nSTSite < 1023 && nPMNidx >= 0) {
				if (m_PointsInfo != null) {
					// 绘图开始点 nDrawStart
					m_PointsInfo.nDrawStart -= 30;
					if (m_PointsInfo.nDrawStart < 0) {
						m_PointsInfo.nDrawStart = 0;
					}
				}
			}
		} else if (nTDNidx >= 0) {
			// 延时
			short delay = m_SendByteInfo.arrTDYanShi[nTDNidx];
			// The delay falls by 20. Anything under 20 becomes 0 and plays the prompt sound.
			if (delay >= 20) {
				m_SendByteInfo.arrTDYanShi[nTDNidx] = (short) (delay - 20);
			} else {
				m_SendByteInfo.arrTDYanShi[nTDNidx] = 0;
				Utl_PlayMusic.playPromptMusic(mBaseApp.getApplicationContext(), false);
			}
			mBaseApp.m_SysPara.m_CollectDown = true;
		}
	}

	private void onYouYBoFu() {
		if (!mBaseApp.m_SysPara.g_bCaiJiThread) { // 非采集线程_状态下用
			if (nPMNidx >= 0) {
				if (m_PointsInfo != null) {
					// After nSASite moves, CalcfSTAndfSA recomputes from the same point data as
					// CalcSASite.
					m_PointsInfo.nSASite++;

					m_PointsInfo.CalcfSTAndfSA(mBaseApp.m_OriginalList[nPMNidx].nPMJl,
							mBaseApp.m_OriginalList[nPMNidx].mfT0,
							mBaseApp.m_SysPara.m_fArrRadius[2],
							mBaseApp.m_SysPara.m_bCollectT0);
				}
			}
		}
	}

	private void onZuoYBoFu() {
		if (!mBaseApp.m_SysPara.g_bCaiJiThread) { // 非采集线程_状态下用
			// nSASite is decremented only while it is above 0.
			if (m_PointsInfo != null && m_PointsInfo.nSASite > 0 && nPMNidx >= 0) {
				if (m_PointsInfo != null) {
					m_PointsInfo.nSASite--;

					m_PointsInfo.CalcfSTAndfSA(mBaseApp.m_OriginalList[nPMNidx].nPMJl,
							mBaseApp.m_OriginalList[nPMNidx].mfT0,
							mBaseApp.m_SysPara.m_fArrRadius[2],
							mBaseApp.m_SysPara.m_bCollectT0);
				}
			}
		}
	}

	int m_nDrawType;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			// Press plays the key sound, marks the button held and runs the first tick at once.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Base_App.getInstance().playMusic();
				iTouchFlag = 0;
				mHandler.sendEmptyMessage(0);
			}

			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				iTouchFlag = 1;
				mHandler.sendEmptyMessageDelayed(1, 200);
			}
		}
		// The return value comes from Button's own handling, so press state and clicks keep
		// working.
		return super.onTouchEvent(event);
	}

	private Bean_PointsInfo m_PointsInfo;
	/**
	 * Field initializers run after the Button constructor has applied the XML attributes, so the
	 * hint is available here. A null hint becomes the text "null".
	 */
	String m_strName = getHint() + "";
	Base_App mBaseApp;
	int nPMNidx;
	/**
	 * -1 until setTDNidx is called. It makes the gain actions apply to channels 0..5 and skips the
	 * baseline and delay actions.
	 */
	int nTDNidx = -1;
	private boolean m_bThreadRun = true;
	private int iKeyDownValidCnt = 0;
	private int iKeyTest = 0;
	Bean_SendByteInfo m_SendByteInfo;
	private int iTouchFlag = 0;// 0: 按下, 1: 抬起
	private long nLastKeydownTime = 0L;
	/**
	 * This starting value is overwritten on each tick before any action uses it.
	 */
	private int nZengYiStep = 2;
}
