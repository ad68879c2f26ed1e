/*
 * Lists the .UPX files under the project folder that are missing from the supplied project list,
 * and lets the user tick entries and then delete or restore them. findUpxFiles walks the folder
 * tree, and checkDBExists drops every file that a known project already records. The result feeds
 * ListGJAdapter, whose selects array holds the ticks that the button handlers read. Each action
 * asks for confirmation first and then rebuilds the list through initView. Restoring also saves
 * each file to the database, broadcasts a reload and closes the dialog.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_GJFileInfo;
import hc.bean.Bean_ProjectFileInfo;
import hc.constant.Const_BroadcastAction;
import hc.util.Utl_File;
import hc.util.Utl_ReadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 回收站
 */

public class Dlg_File_Recycled extends Dialog implements View.OnClickListener{
		
    private Base_App mBaseApp;
    private Context mContext;
    private Button mBtn_Delete;
    private Button mBtn_Recovery;
    private Button mBtn_Return;
    private ListView mListView;
	private ListGJAdapter adapter;
    /**
     * Known projects used by checkDBExists; the list build in onCreate iterates it, so it must be
     * non-null by then.
     */
    private List<Bean_ProjectFileInfo> mProjects;

    /**
     * Only stores its arguments; the file list is built when onCreate runs.
     */
    public Dlg_File_Recycled(Context _context, List<Bean_ProjectFileInfo> _Projects) {
        super(_context);

        mContext = _context;
        mBaseApp = (Base_App)_context.getApplicationContext();

        mProjects=_Projects;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and requestWindowFeature come before setContentView, because Android
        // rejects a feature request made after the content is set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_file_recycled);
        initView();
        super.onCreate(savedInstanceState);

        //背景不变暗
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.dimAmount = 0.f;
        getWindow().setAttributes(wl);
    }

    /**
     * Also runs after each confirmed action: it rescans the disk and installs a new adapter, so
     * every tick is cleared along with removed entries.
     */
    private void initView(){
        mBtn_Delete=findViewById(R.id.mBtn_Delete);
        mBtn_Recovery=findViewById(R.id.mBtn_Recovery);
        mBtn_Return=findViewById(R.id.mBtn_Return);
        mListView=findViewById(R.id.mListView);

        mBtn_Delete.setOnClickListener(this);
        mBtn_Recovery.setOnClickListener(this);
        mBtn_Return.setOnClickListener(this);

        adapter=new ListGJAdapter(mContext, findUpxFiles(new File(Utl_File.PROJECT_PATH)));
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every button, including clicks that do nothing further.
        Base_App.getInstance().playMusic();

        switch (v.getId())
        {
            case R.id.mBtn_Delete:{
                // An empty list means there is nothing to act on.
                if (adapter.selects==null||adapter.selects.length==0){
                    return;
                }

                // The count only tells whether anything is ticked; the real work happens in the OK
                // listener below.
                int num=0;
                for (boolean isSelect:adapter.selects){
                    if (isSelect){
                        num++;
                    }
                }

                if (num==0){
                    return;
                }

                Dlg_Alert alert=new Dlg_Alert(mContext,mContext.getString(R.string.提示信息),
                        mContext.getString(R.string.确定删除所选项),
                        0,0,8);
                alert.show();

                alert.setBtnOKOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index i is valid in both selects and files because the adapter sized
                        // selects from the same list.
                        for (int i=0;i<adapter.selects.length;i++){
                            if (adapter.selects[i]){
                                // Each ticked file is removed from disk; the rescan in initView
                                // then drops it from the list.
                                adapter.files.get(i).delete();
                            }
                        }

                        // Rebuilds the list so deleted files disappear and the ticks reset.
                        initView();
                        alert.dismiss();
                    }
                });

                break;
            }
            case R.id.mBtn_Recovery:{
                if (adapter.selects==null||adapter.selects.length==0){
                    return;
                }

                int num=0;
                for (boolean isSelect:adapter.selects){
                    if (isSelect){
                        num++;
                    }
                }

                if (num==0){
                    return;
                }

                Dlg_Alert alert=new Dlg_Alert(mContext,mContext.getString(R.string.提示信息),
                        mContext.getString(R.string.确定恢复所选项),
                        0,0,8);
                alert.show();

                alert.setBtnOKOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores each ticked file in list order: read it, then save.
                        for (int i=0;i<adapter.selects.length;i++){
                            if (adapter.selects[i]){
                                // Runs before SaveProInfo, so the save uses whatever state
                                // Base_App holds after this read.
                                Utl_ReadFile.getInstance().readFile(adapter.files.get(i).getPath(), Base_App.getInstance());

                                // The parent folder name serves as the project name: a file at
                                // PROJECT_PATH/A/B.UPX is saved under project "A" with the app's
                                // current pile number, pile length and pipe count.
                                Base_App.getInstance().m_DbService.SaveProInfo(adapter.files.get(i).getParentFile().getName(),
                                        Base_App.getInstance().m_ZhuangInfo.strPileNo,
                                        Base_App.getInstance().m_ZhuangInfo.fPileLgth,
                                        Base_App.getInstance().m_SysPara.m_nPipeCnt);
                            }
                        }
                        // Other screens listening for this action can reload their file lists
                        // before this dialog closes.
                        mContext.sendBroadcast(new Intent(Const_BroadcastAction.FileSelectReload));
                        initView();
                        alert.dismiss();
                        dismiss();
                    }
                });

                break;
            }
            case R.id.mBtn_Return:{
                dismiss();
                break;
            }
        }
    }

    /**
     * Recurses into subfolders at any depth. The suffix test is case-sensitive, so "x.UPX" is
     * listed and "x.upx" is not.
     */
    public List<File> findUpxFiles(File folder) {
        List<File> upxFiles = new ArrayList<>();

        if (folder.exists() && folder.isDirectory()) {
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {
                for (File file : listOfFiles) {
                    if (file.isDirectory()) {
                        upxFiles.addAll(findUpxFiles(file));
                    } else if (file.isFile() && file.getName().endsWith(".UPX")) {
                        if (!checkDBExists(file)){
                            upxFiles.add(file);
                        }
                    }
                }
            }
        }
        return upxFiles;
    }

    /**
     * Matches on both parent folder name and file name. For file P1/G1.UPX it returns true only if
     * a project named P1 lists a GJ entry named G1.UPX; a project with no GJ entries never
     * matches, since the check sits inside the inner loop.
     */
    public boolean checkDBExists(File file){
        for (Bean_ProjectFileInfo p:mProjects){
            for (Bean_GJFileInfo g:p.mstrArrFileGJ){
                if (p.mFileProjectName.equals(file.getParentFile().getName())){
                    if (g.mFileGJName.equals(file.getName())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    class ListGJAdapter extends BaseAdapter {
        public static final int File = 0;
        public static final int Folder = 0;
        private Context mContext;
        public List<File> files;
        /**
         * One tick per file, all false at creation; the dialog's buttons read it directly.
         */
        public boolean[] selects;
        ViewHolder holder;

        public ListGJAdapter(Context mContext, List<File> files) {
            this.mContext = mContext;
            this.files = files;

            selects = new boolean[files.size()];
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int i) {
            return files.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(mContext, R.layout.dlg_file_recovery_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Shows the 1-based row number as the checkbox label.
            holder.mCBNidx.setText("  " + (position + 1));
            // The listener is set again on every bind so that a recycled row toggles the entry for
            // its current position, not its old one.
            holder.mCBNidx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Base_App.getInstance().playMusic();

                    // Flips the stored tick, then redraws so the checkbox shows the new state.
                    selects[position]=!selects[position];
                    notifyDataSetChanged();
                }
            });
            // Restores the stored tick on recycled rows; setChecked does not fire the click
            // listener, so this does not toggle anything.
            holder.mCBNidx.setChecked(selects[position]);
            // Shown as "folder  /  file" so that files with the same name in different project
            // folders can be told apart.
            holder.m_TVGJ.setText(files.get(position).getParentFile().getName()+"  /  "+files.get(position).getName());

            return view;
        }

        class ViewHolder {
            CheckBox mCBNidx;
            TextView m_TVGJ;
            public ViewHolder(View root) {
                mCBNidx = (CheckBox)root.findViewById(R.id.project_checkboxID);
                m_TVGJ = (TextView) root.findViewById(R.id.tv_projectName);
            }
        }
    }
}
