/*
 * Shows projects read from the database service in one list and the piles of the highlighted
 * project in another. Both highlight indices live on the shared application object, so the
 * adapters, the getters and sortList all read one state. Check marks live on the beans: nIsSelect
 * on a project and bIsSelect on each pile. getSelectFiles needs both, and delete, copy and upload
 * work from it, while open and picture use the highlighted pile. Copying to the USB drive runs on
 * a worker thread that reports through m_CopyUHandler and blocks on m_CopyWaitSync at a name clash
 * until setFuGai or stopCopy wakes it.
 */
package hc.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.provider.DocumentFile;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_Activity;
import hc.base.Base_App;
import hc.bean.Bean_GJFileInfo;
import hc.bean.Bean_ProjectFileInfo;
import hc.constant.Const_BroadCast_CopyFile;
import hc.constant.Const_BroadcastAction;
import hc.constant.Const_Browse_Type;
import hc.constant.Dlg_Act_Browse10_UnmountU;
import hc.dialog.Dlg_Alert;
import hc.dialog.Dlg_Comm_MsgAlert_File_FuGai;
import hc.dialog.Dlg_Comm_Upload;
import hc.dialog.Dlg_File_Recycled;
import hc.persenter.Pster_FileSelecte;
import hc.util.DocumentsUtils;
import hc.util.ElementSort;
import hc.util.Utl_File;
import hc.util.Utl_Preference;
import hc.util.Utl_ReadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件浏览：左边工程列表，右边所选工程的基桩。勾选的基桩可删除、转存U盘、上传；所选基桩可打开、拍照。
 * 工程有勾选的基桩即 nIsSelect=1（上传和转存按它取工程）。
 */
public class Act_FileSelete extends Base_Activity<Act_FileSelete, Pster_FileSelecte>
{
	private ListView m_lvProject, m_lvPile;
	private FileAdapter m_ProAdapter, m_PileAdapter;
	/**
	 * Replaced wholesale by loadData. The adapters read it on every call, so each change needs
	 * notifyDataSetChanged on both.
	 */
	private List<Bean_ProjectFileInfo> m_ListProject = new ArrayList<Bean_ProjectFileInfo>();

	private Dlg_Alert m_UIAlertDialog;
	private ProgressDialog pDialog;
	/**
	 * Set once a copy starts, and onDestroy calls stopCopy only when it is non-null.
	 */
	private Dlg_Act_Browse10_UnmountU m_dlgCopyU;
	private Dlg_Comm_MsgAlert_File_FuGai m_dlgFuGai;

	/* 转存U盘：线程在同名文件处等待选择 */
	private final Object m_CopyWaitSync = new Object();
	/**
	 * Set by stopCopy and read by the worker thread and the handler; volatile because those reads
	 * happen on other threads.
	 */
	private volatile boolean m_bCopyStop;
	private volatile boolean m_bAllSelect;/* 以后的同名文件按本次选择处理 */
	/**
	 * Reset to -1 before each clash prompt, and the worker waits while it stays negative.
	 */
	private volatile int m_nFuGai;/* -1 未选, 0 跳过, 1 覆盖 */

	/* 回收站恢复、上传结束后重新读取列表 */
	private BroadcastReceiver m_Receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// loadData keeps the highlighted project by name, so a reload does not move the
			// highlight.
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_fileselete);
		// Must be set before loadData and the click handlers, which all read the selection indices
		// from it.
		mBaseApp = (Base_App) getApplicationContext();

		m_lvProject = (ListView) findViewById(R.id.lv_fileselete_project);
		m_lvPile = (ListView) findViewById(R.id.lv_fileselete_pile);
		// One adapter class serves both lists; the flag picks project rows or pile rows.
		m_ProAdapter = new FileAdapter(true);
		m_PileAdapter = new FileAdapter(false);
		m_lvProject.setAdapter(m_ProAdapter);
		m_lvPile.setAdapter(m_PileAdapter);
		m_lvProject.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Base_App.getInstance().playMusic();
				// A new project starts with its first pile highlighted. sortList then highlights
				// that project by name, re-sorts it and loads its piles if needed.
				mBaseApp.m_nGJSeleteNidx = 0;
				sortList(m_ListProject.get(position).mFileProjectName);
			}
		});
		m_lvPile.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Base_App.getInstance().playMusic();
				// Only moves the highlight; check marks are toggled by the row's checkbox instead.
				mBaseApp.m_nGJSeleteNidx = position;
				m_PileAdapter.notifyDataSetChanged();
			}
		});

		IntentFilter filter = new IntentFilter(Const_BroadcastAction.FileSelectReload);
		filter.addAction(Const_BroadcastAction.Upload_SetView);
		registerReceiver(m_Receiver, filter);

		loadData();
		// U盘HC_DR下的桩文件导入工程（导入完成后关闭本页）
		mPresenter.CheckDaoRu();
	}

	@Override
	protected Pster_FileSelecte createPresenter()
	{
		return new Pster_FileSelecte();
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(m_Receiver);
		if (m_dlgCopyU != null)
			stopCopy();
		super.onDestroy();
	}

	/**
	 * 读取工程列表，仍选中原来的工程
	 */
	private void loadData()
	{
		// The old index refers to the old list, so the name is read before the list is replaced
		// and is then used to find the project again.
		Bean_ProjectFileInfo pro = getSelectProject();
		m_ListProject = mBaseApp.m_DbService.GetProInfo();
		sortList(pro == null ? null : pro.mFileProjectName);
	}

	/**
	 * 按保存的方式排序（方式 0 时间, 1 名称; 顺序 1 降序），选中名为 strSelPro 的工程（没有则第一个）并读取其基桩
	 */
	private void sortList(String strSelPro)
	{
		// Preference order 1 means descending; sort type 1 sorts by name, any other value by time.
		boolean bDesc = Utl_Preference.getProSort(this) == 1;
		if (Utl_Preference.getProSortType(this) == 1)
			ElementSort.getInstance().projectOrderByName(m_ListProject, bDesc);
		else if (bDesc)
			Utl_File.setProDateDesc(m_ListProject);
		else
			Utl_File.setProDateAsc(m_ListProject);

		// Falls back to 0 when nothing matches, and a null name matches nothing. With sorted
		// projects A, B, C and strSelPro "B", the index becomes 1. The loop does not break, so
		// with duplicate names the last match wins.
		mBaseApp.m_nProjectSeleteNidx = 0;
		for (int i = 0; i < m_ListProject.size(); i++)
		{
			if (m_ListProject.get(i).mFileProjectName.equals(strSelPro))
				mBaseApp.m_nProjectSeleteNidx = i;
		}
		Bean_ProjectFileInfo pro = getSelectProject();
		if (pro != null)
		{
			// GetProInfo只读了第一个工程的基桩
			if (pro.mstrArrFileGJ.size() == 0)
				mBaseApp.m_DbService.GetPileList(pro);
			// Piles use their own file-sort preferences, separate from the project ones.
			bDesc = Utl_Preference.getFileSort(this) == 1;
			if (Utl_Preference.getFileSortType(this) == 1)
				ElementSort.getInstance().componentOrderByName(pro.mstrArrFileGJ, bDesc);
			else
				ElementSort.getInstance().componentOrderByTime(pro.mstrArrFileGJ, bDesc);
		}
		m_ProAdapter.notifyDataSetChanged();
		m_PileAdapter.notifyDataSetChanged();
	}

	private Bean_ProjectFileInfo getSelectProject()
	{
		// Covers an empty list, where index 0 is not below size 0, so callers get null.
		if (mBaseApp.m_nProjectSeleteNidx >= m_ListProject.size())
			return null;
		return m_ListProject.get(mBaseApp.m_nProjectSeleteNidx);
	}

	private List<Bean_GJFileInfo> getPiles()
	{
		Bean_ProjectFileInfo pro = getSelectProject();
		// An empty list instead of null lets callers and the pile adapter iterate directly;
		// anything added to it is lost.
		return pro == null ? new ArrayList<Bean_GJFileInfo>() : pro.mstrArrFileGJ;
	}

	private Bean_GJFileInfo getSelectPile()
	{
		List<Bean_GJFileInfo> piles = getPiles();
		if (mBaseApp.m_nGJSeleteNidx >= piles.size())
			return null;
		return piles.get(mBaseApp.m_nGJSeleteNidx);
	}

	private String getPath(Bean_ProjectFileInfo pro, Bean_GJFileInfo gj)
	{
		// Builds PROJECT_PATH/project name/pile file name.
		return Utl_File.PROJECT_PATH + File.separator + pro.mFileProjectName + File.separator + gj.mFileGJName;
	}

	/**
	 * 勾选工程即勾选其全部基桩
	 */
	private void onCheck(boolean bPro, int position)
	{
		Base_App.getInstance().playMusic();
		// For a project checkbox the position indexes m_ListProject; for a pile checkbox it
		// indexes the highlighted project's piles.
		Bean_ProjectFileInfo pro = bPro ? m_ListProject.get(position) : getSelectProject();
		if (bPro)
		{
			// Piles are loaded first so the check reaches every pile, and later delete or copy
			// sees them.
			if (pro.mstrArrFileGJ.size() == 0)
				mBaseApp.m_DbService.GetPileList(pro);
			pro.nIsSelect = pro.nIsSelect == 0 ? 1 : 0;
			for (Bean_GJFileInfo gj : pro.mstrArrFileGJ)
				gj.bIsSelect = pro.nIsSelect != 0;
		} else
		{
			Bean_GJFileInfo gj = pro.mstrArrFileGJ.get(position);
			gj.bIsSelect = !gj.bIsSelect;
			// Recomputed so the project counts as checked exactly when at least one pile is.
			// Clearing the only checked pile sets it back to 0.
			pro.nIsSelect = 0;
			for (Bean_GJFileInfo g : pro.mstrArrFileGJ)
			{
				if (g.bIsSelect)
					pro.nIsSelect = 1;
			}
		}
		m_ProAdapter.notifyDataSetChanged();
		m_PileAdapter.notifyDataSetChanged();
	}

	/**
	 * 勾选的基桩文件
	 */
	private List<File> getSelectFiles()
	{
		List<File> list = new ArrayList<File>();
		for (Bean_ProjectFileInfo pro : m_ListProject)
		{
			for (Bean_GJFileInfo gj : pro.mstrArrFileGJ)
			{
				// A pile checked under a project whose nIsSelect is 0 is left out.
				if (pro.nIsSelect != 0 && gj.bIsSelect)
					list.add(new File(getPath(pro, gj)));
			}
		}
		return list;
	}

	/**
	 * 打开所选基桩
	 */
	public void onOpen(View v)
	{
		Base_App.getInstance().playMusic();
		Bean_GJFileInfo gj = getSelectPile();
		if (gj == null)
			return;
		// Init(true) runs before readFile loads the pile into the application object. The
		// broadcast then announces the open and this screen closes.
		Base_App.getInstance().Init(true);
		Utl_ReadFile.getInstance().readFile(getPath(getSelectProject(), gj), Base_App.getInstance());
		sendBroadcast(new Intent(Const_BroadcastAction.OpenFileFinish));
		finish();
	}

	/**
	 * 删除勾选的基桩；工程的基桩全勾选时删除工程。文件留在卡上，进回收站
	 */
	public void onDelete(View v)
	{
		Base_App.getInstance().playMusic();
		if (getSelectFiles().size() == 0)
			return;
		// Passing a listener makes UiDialog show a cancel button as well.
		UiDialog(getString(R.string.确定删除所选项), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				for (Bean_ProjectFileInfo pro : m_ListProject)
				{
					// With 3 piles and 3 checked, the project is removed with DeleteProInfo and
					// its piles are skipped. With 2 checked, two DeletePileInfo calls follow. A
					// project with no loaded piles has nSel 0 and is not removed.
					int nSel = 0;
					for (Bean_GJFileInfo gj : pro.mstrArrFileGJ)
					{
						if (gj.bIsSelect)
							nSel++;
					}
					if (nSel > 0 && nSel == pro.mstrArrFileGJ.size())
					{
						mBaseApp.m_DbService.DeleteProInfo(pro);
						continue;
					}
					for (Bean_GJFileInfo gj : pro.mstrArrFileGJ)
					{
						if (gj.bIsSelect)
							mBaseApp.m_DbService.DeletePileInfo(gj);
					}
				}
				m_UIAlertDialog.dismiss();
				// Reloads from the database so the lists show what remains.
				loadData();
			}
		});
	}

	/**
	 * 回收站：卡上有而库中没有的桩文件
	 */
	public void onRecycled(View v)
	{
		Base_App.getInstance().playMusic();
		// A fresh list, separate from m_ListProject, with piles loaded for each project before the
		// dialog gets it.
		List<Bean_ProjectFileInfo> list = mBaseApp.m_DbService.GetProInfo();
		for (Bean_ProjectFileInfo pro : list)
		{
			if (pro.mstrArrFileGJ.size() == 0)
				mBaseApp.m_DbService.GetPileList(pro);
		}
		new Dlg_File_Recycled(this, list).show();
	}

	/**
	 * 勾选的基桩转存到U盘的 测桩数据/工程名/ 下
	 */
	public void onCopyToU(View v)
	{
		Base_App.getInstance().playMusic();
		final List<File> listFile = getSelectFiles();
		if (listFile.size() == 0 || mPresenter.checkU4_0())
			return;
		// The byte total feeds the progress dialog. A missing drive folder or a zero total shows
		// the failure message.
		final DocumentFile upanFile = DocumentsUtils.getDocumentFile(new File(Utl_File.ExtUP_PATH), true, this);
		long lTotal = 0;
		for (File f : listFile)
			lTotal += Utl_File.getInstance().getFileSize(f);
		if (upanFile == null || lTotal == 0)
		{
			UiDialog(getString(R.string.转U盘失败));
			return;
		}
		// Utl_File's progress counters are reset before the worker starts.
		Utl_File.getInstance().fileSize = 0;
		Utl_File.getInstance().m_lTotalfileSize = lTotal;
		// Both flags are reset per copy, so an earlier cancel or an earlier "apply to all" does
		// not carry over.
		m_bCopyStop = false;
		m_bAllSelect = false;
		m_dlgCopyU = new Dlg_Act_Browse10_UnmountU(this, lTotal);
		m_dlgCopyU.setCanceledOnTouchOutside(false);
		m_dlgCopyU.show();
		m_dlgCopyU.setCopyUAlert(true);
		m_dlgCopyU.setButtonCancel(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Base_App.getInstance().playMusic();
				stopCopy();
			}
		});
		new Thread()
		{
			@Override
			public void run()
			{
				for (File f : listFile)
				{
					// The target folder takes the source file's parent name, giving
					// ExtUP_PATH/SAVE_FILE_PATH[0]/project/file.
					String strProName = f.getParentFile().getName();
					File target = new File(Utl_File.ExtUP_PATH + File.separator + Const_Browse_Type.SAVE_FILE_PATH[0]
							+ File.separator + strProName, f.getName());
					DocumentsUtils.getDocumentFile(target.getParentFile(), true, Act_FileSelete.this);
					// On a clash the thread posts the prompt and waits. The while loop rechecks
					// its condition after each wake-up. When "apply to all" is set, no prompt
					// appears and the last m_nFuGai is reused: after a skip choice, every later
					// existing target is skipped too.
					if (target.exists() && !m_bAllSelect)
					{
						m_nFuGai = -1;
						m_CopyUHandler.obtainMessage(Const_BroadCast_CopyFile.SHOW_FUGAI_DIALOG, f.getName()).sendToTarget();
						synchronized (m_CopyWaitSync)
						{
							try
							{
								while (m_nFuGai < 0 && !m_bCopyStop)
									m_CopyWaitSync.wait();
							} catch (InterruptedException e)
							{
								// An interrupt ends the thread without the finish message.
								return;
							}
						}
					}
					// Checked after any wait and before each file, so a cancel stops the next copy
					// from starting.
					if (m_bCopyStop)
						return;
					// A target that does not exist is always copied; an existing one is copied
					// over unless the choice was 0.
					if (target.exists() && m_nFuGai == 0)
						Utl_File.getInstance().tiaoGuoFileSize(f, m_CopyUHandler);
					else
						Utl_File.getInstance().copyFile(f, target, m_CopyUHandler, upanFile, strProName);
				}
				// Reached only when every file was handled, so a cancelled copy never shows the
				// removal prompt.
				m_CopyUHandler.sendEmptyMessage(Const_BroadCast_CopyFile.SAVE_UNMOUNT_U);
			}
		}.start();
	}

	private void stopCopy()
	{
		// The flag is set and notify called under the lock the worker waits on, so the wake-up
		// cannot be missed.
		synchronized (m_CopyWaitSync)
		{
			m_bCopyStop = true;
			m_CopyWaitSync.notify();
		}
		m_dlgCopyU.dismiss();
	}

	private void setFuGai(int nFuGai)
	{
		Base_App.getInstance().playMusic();
		synchronized (m_CopyWaitSync)
		{
			// The choice is written under the lock before notify, so the waiting loop sees it when
			// it wakes.
			m_nFuGai = nFuGai;
			m_CopyWaitSync.notify();
		}
		m_dlgFuGai.dismiss();
	}

	/**
	 * 转存进度(字节数, -1 失败)、同名文件提示、完成后安全卸载提示
	 */
	private Handler m_CopyUHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Once stopped, late messages from the worker are dropped, so no progress or clash
			// dialog appears after a cancel.
			if (m_bCopyStop)
				return false;
			switch (msg.what)
			{
			case Const_BroadCast_CopyFile.UPDATE_File_PROGRESS:
				// A negative value reports a failed copy; any other value is the byte count passed
				// to the progress dialog.
				if ((Long) msg.obj < 0)
				{
					stopCopy();
					UiDialog(getString(R.string.转U盘失败));
				} else
					m_dlgCopyU.setProgressValue((Long) msg.obj);
				break;
			case Const_BroadCast_CopyFile.SHOW_FUGAI_DIALOG:
				m_dlgFuGai = new Dlg_Comm_MsgAlert_File_FuGai(Act_FileSelete.this, (String) msg.obj);
				m_dlgFuGai.setCanceledOnTouchOutside(false);
				// Cancelling the clash dialog stops the whole copy, not just the current file.
				m_dlgFuGai.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						stopCopy();
					}
				});
				m_dlgFuGai.show();
				m_dlgFuGai.setBtAllSelectBg(m_bAllSelect);
				m_dlgFuGai.SetButtonTiaoGuo(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setFuGai(0);
					}
				});
				m_dlgFuGai.SetButtonFuGai(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setFuGai(1);
					}
				});
				m_dlgFuGai.setButtonAllSelect(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Base_App.getInstance().playMusic();
						// Only toggles the flag; the worker stays waiting until skip or overwrite
						// is pressed.
						m_bAllSelect = !m_bAllSelect;
						m_dlgFuGai.setBtAllSelectBg(m_bAllSelect);
					}
				});
				break;
			case Const_BroadCast_CopyFile.SAVE_UNMOUNT_U:
				// The copy has finished, so the progress alert is switched off and the
				// safe-removal prompt is shown.
				m_dlgCopyU.setCopyUAlert(false);
				m_dlgCopyU.InfoDialog2Btn(getString(R.string.安全卸载));
				break;
			}
			return false;
		}
	});

	/**
	 * 上传勾选的基桩（经仪器服务上传到网络设置里的服务器）
	 */
	public void onUpload(View v)
	{
		Base_App.getInstance().playMusic();
		List<File> listFile = getSelectFiles();
		if (listFile.size() == 0)
			return;
		// Counts checked projects for the dialog. The size is shown in MB with two decimals, so
		// 3145728 bytes gives "3.00M".
		int nPro = 0;
		for (Bean_ProjectFileInfo pro : m_ListProject)
		{
			if (pro.nIsSelect != 0)
				nPro++;
		}
		long lSize = 0;
		for (File f : listFile)
			lSize += Utl_File.getInstance().getFileSize(f);
		// 测试类型 0: 测桩 (Const_Browse_Type 的第一类)
		new Dlg_Comm_Upload(this, m_ListProject, nPro, listFile.size(),
				String.format("%.2fM", lSize / 1024f / 1024f), 0).show();
	}

	/**
	 * 所选基桩的图片
	 */
	public void onPicture(View v)
	{
		Base_App.getInstance().playMusic();
		Bean_GJFileInfo gj = getSelectPile();
		if (gj == null)
			return;
		Intent intent = new Intent(this, Act_Picture.class);
		intent.putExtra("ProName", getSelectProject().mFileProjectName);
		// The file name without its extension, so "P1.dat" becomes "P1".
		intent.putExtra("GjName", gj.mFileGJName.substring(0, gj.mFileGJName.lastIndexOf(".")));
		startActivity(intent);
	}

	public void onSortName(View v)
	{
		setSort(1);
	}

	public void onSortTime(View v)
	{
		setSort(0);
	}

	/**
	 * 工程和基桩按同一方式排序，再按同一方式则反向
	 */
	private void setSort(int nType)
	{
		Base_App.getInstance().playMusic();
		// Pressing the current sort type again flips the order; a new type starts at 1,
		// descending. For example, name ascending followed by name gives name descending, and then
		// time gives time descending.
		int nSort = Utl_Preference.getProSortType(this) == nType ? 1 - Utl_Preference.getProSort(this) : 1;
		Utl_Preference.setProSortType(this, nType);
		Utl_Preference.setProSort(this, nSort);
		Utl_Preference.setFileSortType(this, nType);
		Utl_Preference.setFileSort(this, nSort);
		Bean_ProjectFileInfo pro = getSelectProject();
		sortList(pro == null ? null : pro.mFileProjectName);
	}

	public void onReturn(View v)
	{
		Base_App.getInstance().playMusic();
		finish();
	}

	public void UiDialog(String strPro)
	{
		UiDialog(strPro, null);
	}

	/**
	 * 有确定事件时带取消按钮
	 */
	private void UiDialog(String strPro, OnClickListener okListener)
	{
		// Skips when the activity is destroyed or a dialog is already showing, so a second message
		// is dropped instead of stacked.
		if (isDestroyed() || (m_UIAlertDialog != null && m_UIAlertDialog.isShowing()))
			return;
		m_UIAlertDialog = new Dlg_Alert(this, getString(R.string.提示信息), strPro, 0, okListener == null ? 8 : 0, 8);
		m_UIAlertDialog.setCanceledOnTouchOutside(false);
		m_UIAlertDialog.show();
		// Without an OK handler, OK just closes the dialog.
		m_UIAlertDialog.setBtnOKOnClick(okListener != null ? okListener : new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_UIAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 已显示时只换文字（导入时逐个显示文件名）
	 */
	public void showProgressDialog(String strMessage)
	{
		// A new dialog is built only when none is showing; otherwise only the text changes.
		if (pDialog == null || !pDialog.isShowing())
		{
			pDialog = new ProgressDialog(this);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}
		pDialog.setMessage(strMessage);
	}

	public void dissProgressDialog()
	{
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * 工程行或基桩行：勾选框、名称与信息，所选行黄色
	 */
	class FileAdapter extends BaseAdapter
	{
		private final boolean m_bPro;

		FileAdapter(boolean bPro)
		{
			m_bPro = bPro;
		}

		@Override
		public int getCount()
		{
			// The pile count is read through getPiles on each call, so the list follows the
			// highlighted project without keeping a copy.
			return m_bPro ? m_ListProject.size() : getPiles().size();
		}

		@Override
		public Object getItem(int position)
		{
			return m_bPro ? m_ListProject.get(position) : getPiles().get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			// Rows are reused, so the checkbox, text and listener are all reset on every bind.
			if (view == null)
				view = View.inflate(Act_FileSelete.this, R.layout.dlg_file_recovery_item, null);
			CheckBox cb = (CheckBox) view.findViewById(R.id.project_checkboxID);
			TextView tv = (TextView) view.findViewById(R.id.tv_projectName);
			boolean bSel;
			if (m_bPro)
			{
				Bean_ProjectFileInfo pro = m_ListProject.get(position);
				cb.setChecked(pro.nIsSelect != 0);
				tv.setText(pro.mFileProjectName + "    " + pro.mLastModifiedDate);
				bSel = position == mBaseApp.m_nProjectSeleteNidx;
			} else
			{
				Bean_GJFileInfo gj = getPiles().get(position);
				cb.setChecked(gj.bIsSelect);
				tv.setText(gj.mFileGJName + "    " + gj.mPileLenth + "m    " + gj.mGuanNum
						+ getString(R.string.管) + "    " + gj.mLastModifiedDate + (gj.bIsUpload ? "    已上传" : ""));
				bSel = position == mBaseApp.m_nGJSeleteNidx;
			}
			// A click listener is used because the setChecked calls above do not fire it, so
			// binding a row never toggles a check mark.
			cb.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onCheck(m_bPro, position);
				}
			});
			view.setBackgroundResource(bSel ? R.color.yellow : R.color.white);
			return view;
		}
	}
}
