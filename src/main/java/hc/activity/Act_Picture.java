/*
 * Photo manager for one item that keeps up to three pictures in the folder
 * Utl_File.PIC_PATH/ProName/GjName; both names come from intent extras. IniPic rebuilds the three
 * thumbnails from that folder on create and on every resume, which is how a photo taken by the
 * camera app appears once this screen returns. Tapping a thumbnail sets m_nSel and shows its
 * marker. deletePic then removes the file at that index of the folder listing and reloads.
 * m_nPicNum holds the file count from the last reload and gates selection.
 */
package hc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_Activity;
import hc.base.Base_App;
import hc.persenter.Pster_Pictrue;
import hc.util.Utl_Bitmap;
import hc.util.Utl_File;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class Act_Picture extends Base_Activity<Act_Picture, Pster_Pictrue>
		implements OnClickListener
{
	private String m_strPicAdress;

	private String m_strPicPath;/* 文件路径 */
	private String m_strProName;
	private String m_strGjName;

	private ImageView m_IVPic[] = new ImageView[3];/* 图片view */
	private TextView m_tvSel[] = new TextView[3];/* 选中view */

	private Bitmap m_Bitmaps[] = new Bitmap[3];/* bitmap资源 */

	private int m_nSel = -1;/* 选中图片 */

	private int m_nPicNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_picture);

		m_strProName = getIntent().getStringExtra("ProName");
		m_strGjName = getIntent().getStringExtra("GjName");

		/* 判断参数 */
		if (m_strProName != null && m_strGjName != null)
		{
		} else
		{
			// Without both extras there is no folder to work on, so the activity closes before any
			// view is set up.
			finish();
			return;
		}

		initView();
		IniPic();

		m_strPicAdress = getIntent().getStringExtra("picAdress");
		

	}

	@Override
	protected Pster_Pictrue createPresenter()
	{
		return new Pster_Pictrue();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		IniPic();
	}

	/**
	 * 初始化图片
	 */
	private void IniPic()
	{
		// Clears all three views first, so a slot whose file was deleted does not keep its old
		// image.
		for (int i = 0; i < m_IVPic.length; i++)
			m_IVPic[i].setImageDrawable(null);
		m_strPicPath = Utl_File.PIC_PATH + File.separator + m_strProName
				+ File.separator + m_strGjName;
		File k = new File(m_strPicPath);

		if (!k.exists())
			k.mkdirs();

		File[] picFiles = k.listFiles();

		setSel();

		// Counts every file, even past three, while only the first three are decoded and shown
		// below.
		m_nPicNum = picFiles.length;

		if (picFiles.length == 0)
			return;

		for (int i = 0; i < picFiles.length; i++)
		{
			if (i >= m_Bitmaps.length)
				break;

			// Frees the old bitmap in this slot before replacing it.
			if (m_Bitmaps[i] != null)
				m_Bitmaps[i].recycle();

			m_Bitmaps[i] = Utl_Bitmap.decodeSampledBitmapFromResource(
					picFiles[i].getPath(), 320, 480);

			m_IVPic[i].setImageBitmap(m_Bitmaps[i]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化view
	 */
	private void initView()
	{
		m_IVPic[0] = (ImageView) findViewById(R.id.ui_picture_image1);
		m_IVPic[1] = (ImageView) findViewById(R.id.ui_picture_image2);
		m_IVPic[2] = (ImageView) findViewById(R.id.ui_picture_image3);

		m_IVPic[0].setOnClickListener(this);
		m_IVPic[1].setOnClickListener(this);
		m_IVPic[2].setOnClickListener(this);

		m_tvSel[0] = (TextView) findViewById(R.id.ui_picture_tv1);
		m_tvSel[1] = (TextView) findViewById(R.id.ui_picture_tv2);
		m_tvSel[2] = (TextView) findViewById(R.id.ui_picture_tv3);
	}

	private void setSel()
	{
		// Hides every marker, then shows the one at m_nSel; with m_nSel at -1 all of them stay
		// hidden.
		for (int i = 0; i < m_tvSel.length; i++)
		{
			m_tvSel[i].setVisibility(View.INVISIBLE);
			if (i == m_nSel)
				m_tvSel[i].setVisibility(View.VISIBLE);
		}
	}

	public void deletePic(View view)
	{
		File k = new File(m_strPicPath);

		File[] files = k.listFiles();

		// The index is checked against a fresh listing. With one file, tapping the third image
		// sets m_nSel to 2, and since 2 >= 1 this returns without deleting anything.
		if (m_nPicNum == 0 || m_nSel < 0 || m_nSel >= files.length)
			return;

		files[m_nSel].delete();

		m_nSel = -1;

		IniPic();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void finishActivity(View view)
	{
		finish();
	}

	/**
	 * 拍照
	 * 
	 * @param view
	 */
	public void photograph(View view)
	{
		File k = new File(m_strPicPath);

		File[] files = k.listFiles();

		// Caps the folder at three pictures, matching the three image slots.
		if (files.length >= 3)
			return;

		DateFormat df = new DateFormat();

		// The file name is the current date and time followed by .jpg, and the camera app is told
		// to write straight to that path.
		String picName = df.format("yyyyMMdd_kkmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 照相的Action
		Uri imageUri = Uri.fromFile(new File(m_strPicPath + File.separator
				+ picName));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// The result of request code 1 is not inspected. The new file is picked up by IniPic when
		// onResume runs after the camera closes.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v)
	{
		// With no pictures, taps neither play the sound nor change the selection.
		if (m_nPicNum == 0)
			return;
		Base_App.getInstance().playMusic();
		switch (v.getId())
		{
		case R.id.ui_picture_image1:
			m_nSel = 0;
			break;

		case R.id.ui_picture_image2:
			m_nSel = 1;
			break;

		case R.id.ui_picture_image3:
			m_nSel = 2;
			break;
		default:
			break;
		}

		setSel();
	}

}
