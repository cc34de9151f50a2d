/*
 * Lists every image in external MediaStore storage in a grid with one cell per image id, loads
 * thumbnails off the UI thread, and lets a check icon toggle each image's selection. onCreateView
 * inflates the layout, creates an empty list and calls loadThumbnail, which fills maryImage with
 * row ids and attaches AdapterGridView. For each bound cell, getView starts an AsyncloadThumbnail
 * that first looks in RImageCache under the decimal id, then falls back to a MICRO_KIND thumbnail
 * and caches it. Selection is stored in each DocImageInfo, not in the views, so it survives cell
 * recycling.
 */
package com.briledex.app.manager.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.briledex.app.manager.R;
import com.briledex.app.manager.base.BaseFragment;
import com.briledex.app.manager.doc.DocImageInfo;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import roukiru.RLib.RAd.RGoogleAnalytics;
import roukiru.RLib.RImageCache;

/**
 * FragmentMoveImageToSD.java
 * 端末内の画像一覧をサムネイルでグリッド表示し、選択できるようにする
 */
public class FragmentMoveImageToSD extends BaseFragment {
	private View mSelfView                      = null;
	private ArrayList<DocImageInfo> maryImage   = null;
	private GridView mgvImage                   = null;
	private AdapterGridView madapGridView       = null;
	private ProgressDialog mprogressDialog		= null;


	public static FragmentMoveImageToSD newInstance(){
		FragmentMoveImageToSD fragment = new FragmentMoveImageToSD();
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//レイアウトを定義および取得
		mSelfView = inflater.inflate(R.layout.fragment_move_image_to_sd, container, false);
		// A new list each time the view is created, so rows from an earlier view are not appended
		// twice.
		maryImage = new ArrayList<DocImageInfo>();
		mgvImage = (GridView) mSelfView.findViewById(R.id.gvImage);


		//TOP画面用Analyticsタグ送信
		String strTagName = getClass().getSimpleName() + "(写真SDカード移動)";
		RGoogleAnalytics.AddPageView(strTagName);

		//広告設定
		DispAdNetwork();

        //メインの処理スタート
		loadThumbnail();

		return mSelfView;
	}
	
	/**
	 * DispAdNetwork:広告を表示する(現在は何もしない)
	 */
	public void DispAdNetwork(){
	}


	/******************************************************************************
	 * Private Method
	 ******************************************************************************/
	/**
	 * サムネイルを読み込んで画面に表示する
	 */
	private void loadThumbnail(){
		// イメージを取得する
	    // Queries every external image with all columns; the activity manages this cursor, so it
	    // is not closed here.
	    Cursor c = mcsActivity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
	    // Positions on the first row; with zero rows the loop below does not run and the grid
	    // stays empty.
	    c.moveToFirst();

		for(int k = 0; k < c.getCount(); k++){
			DocImageInfo dDoc = new DocImageInfo();
		    // Only _ID is read; getColumnIndexOrThrow throws if the column is absent.
		    dDoc.m_lID = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
		    //配列に追加
		    maryImage.add(dDoc);
		    c.moveToNext();
		}


	    // GridViewにイメージIDが保存された配列をセットする
	    madapGridView = new AdapterGridView(mcsActivity.getApplicationContext(), R.layout.row_grid_image, maryImage);
		mgvImage.setAdapter(madapGridView);
	}

	/**
	 * 画像サムネイルとチェック状態を表示するグリッド用アダプタ
	 */
	public class AdapterGridView extends ArrayAdapter<DocImageInfo> {
		private LayoutInflater m_inflater = null;
		private int mnRowResorceID        = 0;

		public AdapterGridView(Context context, int textViewResourceId, ArrayList<DocImageInfo> objects) {
			super(context, textViewResourceId, objects);
			m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mnRowResorceID = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 受け取ったビューがnullなら新しくビューを生成
			ViewHolder csHolder = null;

			//お初の場合
			if (convertView == null) {
				// Inflated only for new cells; recycled cells reuse their views through the holder
				// stored as the tag.
				convertView = m_inflater.inflate(mnRowResorceID, null);
				csHolder = new ViewHolder();
				csHolder.rlLayout  = (RelativeLayout) convertView.findViewById(R.id.rlThumbnail1);
				csHolder.pbProgress= (ProgressBar) convertView.findViewById(R.id.pbProgress);
				csHolder.ivImage   = (ImageView) convertView.findViewById(R.id.ivImage);
				csHolder.ivCheck   = (ImageView) convertView.findViewById(R.id.ivCheck);
				convertView.setTag(csHolder);
			}
			// 返されるビューはnullではない
			else {
				csHolder = (ViewHolder) convertView.getTag();
			}
			// positionにあった画像データを取得
			DocImageInfo dDoc = this.getItem(position);
			if(dDoc != null){
				// データを表示させる
				if (csHolder.ivImage != null) {
					// Cleared first so a recycled cell does not show the previous item's picture
					// while the new one loads.
					csHolder.ivImage.setImageBitmap(null);
					//画像読み込み
					try {
						// A new task starts on every bind, including rebinds of the same position
						// while scrolling; the cell's earlier task is cancelled so it can't set its
						// image here. If the executor rejects it, the spinner is hidden and this
						// cell gets no thumbnail.
						if (csHolder.async != null) {
							csHolder.async.cancel(false);
						}
						csHolder.async = new AsyncloadThumbnail(dDoc,csHolder.rlLayout,csHolder.pbProgress,csHolder.ivImage);
						csHolder.async.execute();
					} catch (RejectedExecutionException e) {
						//オーバリフロー対応
						csHolder.pbProgress.setVisibility(View.GONE);
					}
				}
				//チェック
				if(csHolder.ivCheck != null) {
					// The icon is set from the item on every bind, because a recycled view may
					// still show another item's state.
					if(dDoc.m_bIsSelect){
						csHolder.ivCheck.setImageResource(R.drawable.check_image_on);
					}
					else{
						csHolder.ivCheck.setImageResource(R.drawable.check_image_off);
					}
					//タグ設定
					csHolder.ivCheck.setTag(dDoc);
					// Updates the item and its icon directly, without notifying the adapter.
					csHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							DocImageInfo dDoc = (DocImageInfo) v.getTag();
							ImageView iv = (ImageView) v;
                            if(dDoc.m_bIsSelect){
                            	dDoc.m_bIsSelect = false;
                            	iv.setImageResource(R.drawable.check_image_off);
                            }else{
                            	dDoc.m_bIsSelect = true;
                            	iv.setImageResource(R.drawable.check_image_on);
                            }
						}
					});
				}
			}
			//画面を返す
			return convertView;
		}

		private class ViewHolder {
			RelativeLayout rlLayout  = null;
			ImageView	   ivImage   = null;
			ProgressBar    pbProgress= null;
			ImageView 	   ivCheck   = null;
			AsyncloadThumbnail async = null;
		}
	}

	/**
	 * Shows the cell's spinner, gets the bitmap in the background (from cache or MediaStore), then
	 * hides the spinner and shows the image on the UI thread.
	 */
	public class AsyncloadThumbnail extends AsyncTask<String, Void, Integer> {
		private DocImageInfo dDoc            = null;
		private ProgressBar pbProgress       = null;
		private ImageView ivImage            = null;
		private Bitmap bmp                   = null;
		private RelativeLayout rlLayout      = null;

		public AsyncloadThumbnail(DocImageInfo d,RelativeLayout rl,ProgressBar pb,ImageView iv){
			dDoc       = d;
			pbProgress = pb;
			ivImage    = iv;
			rlLayout   = rl;
		}

		@Override
		protected void onPreExecute() {
			pbProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			//高速なキャッシングビットマップ
			bmp = RImageCache.getImage(String.format("%d", dDoc.m_lID));
			if(bmp == null){
				//画像読み込み
				ContentResolver cr = mcsActivity.getContentResolver();
				// May be null when no thumbnail can be made; such results are not cached, so the
				// next bind tries again.
				bmp = MediaStore.Images.Thumbnails.getThumbnail(cr, dDoc.m_lID,MediaStore.Images.Thumbnails.MICRO_KIND,null);
				if(bmp != null){
					//補助情報：画像データ
					RImageCache.setImage(String.format("%d",dDoc.m_lID), bmp);
				}
			}
			// The result is always 0; onPostExecute reads the bmp field instead.
			return 0;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(isCancelled() == true){
				return;
			}

			// The spinner is hidden and the container shown even when bmp is null, which leaves
			// the cell with no picture.
			pbProgress.setVisibility(View.GONE);
			rlLayout.setVisibility(View.VISIBLE);
			if(bmp != null){
				ivImage.setImageBitmap(bmp);
			}
		}

		protected void onCancel(Integer result) {
		}
	}


}
