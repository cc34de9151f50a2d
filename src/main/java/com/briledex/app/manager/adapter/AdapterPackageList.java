/*
 * Builds one list row per DocAppInfo, showing its icon, its label, a size line and a check image.
 * Every getView call inflates a fresh row, so no row view is reused. Display mode 0 makes the size
 * line show the cache size, and any other mode shows code size plus data size. A tap on the check
 * image is passed to the owning ListView as an item click, so the list's own item listener handles
 * selection for both kinds of tap.
 */
package com.briledex.app.manager.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briledex.app.manager.R;
import com.briledex.app.manager.doc.DocAppInfo;

import java.util.ArrayList;

public class AdapterPackageList extends ArrayAdapter<DocAppInfo>
{
	private LayoutInflater	m_inflater		 = null;
	private PackageManager  m_csPackage      = null;
	private Context 		m_csContext		 = null;
	/**
	 * ListView that receives the item clicks forwarded from each row's check image.
	 */
	private ListView 		m_lvList		 = null;
	/**
	 * 0 selects the cache-size text; any other value selects the code-plus-data text.
	 */
	private int				m_nDispMode		 = 0;
	@SuppressWarnings("unused")
	private class ViewHolder
    {
		ImageView 	ivAppIcon 	 = null; // アイコン
		TextView 	tvPackageName= null; // キャッシュ/アプリサイズ
		TextView 	tvAppName 	 = null; // アプリ名
        ImageView	ivSelected	 = null; // チェック
    }

     /**
      * The inflater, context and PackageManager are fetched once here and reused for every row.
      */
     public AdapterPackageList( Context context,int nMode, int textViewResourceId,ListView lv, ArrayList<DocAppInfo> objects )
     {
         super( context, textViewResourceId, objects );
         m_inflater			 = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
         m_nDispMode 		 = nMode;
         m_lvList			 = lv;
         m_csContext		 = context;
         m_csPackage		 = context.getPackageManager();
     }
     @Override
     public View getView( int position, View convertView, ViewGroup parent )
     {
         // A new row is inflated on every call and convertView is not used, so this holder lives
         // only for this call.
         View view              = m_inflater.inflate(R.layout.row_package_list, null);
         ViewHolder csHolder    = new ViewHolder();

         csHolder.ivAppIcon 	= (ImageView)view.findViewById(R.id.ivAppIcon);
         csHolder.tvPackageName	= (TextView) view.findViewById(R.id.tvPackageName);
         csHolder.tvAppName 	= (TextView) view.findViewById(R.id.tvAppName);
         csHolder.ivSelected	= (ImageView)  view.findViewById(R.id.ivCheck);
         // This position tag stays only when the item is null; otherwise the item replaces it
         // further down.
         csHolder.ivSelected.setTag(position);

         DocAppInfo dAppInfo 	= this.getItem(position);
         if(dAppInfo != null)
         {
             // The row's tag holds the item, and the list's item listener reads it back from the
             // clicked view.
             view.setTag(dAppInfo);
             if(csHolder.ivAppIcon != null )
             {
                 csHolder.ivAppIcon.setImageDrawable(dAppInfo.getAppIcon(m_csPackage));
             }
             if( csHolder.tvPackageName != null )
             {
            	 // Mode 0 formats the cache bytes into readable units inside the cache_size
            	 // string; a cache size of exactly 0 shows cache_size_zero instead.
            	 if(m_nDispMode == 0)
            	 {
	            	 if(dAppInfo.m_nCacheSize != 0)
	            	 {
		            	 String tempSize =  android.text.format.Formatter.formatFileSize(m_csContext, dAppInfo.m_nCacheSize);
		            	 csHolder.tvPackageName.setText(String.format(m_csContext.getString(R.string.cache_size), tempSize));
	            	 }
	            	 else
	            	 {
		            	 csHolder.tvPackageName.setText(String.format(m_csContext.getString(R.string.cache_size_zero)));
	            	 }
            	 }
            	 else
            	 {
	            	 // The test looks only at code size, but the shown total adds data size: code
	            	 // 3,000,000 and data 1,000,000 format 4,000,000 bytes, while code 0 shows
	            	 // app_size_zero even when data is nonzero.
	            	 if(dAppInfo.m_nAppSize != 0)
	            	 {
		            	 String tempSize =  android.text.format.Formatter.formatFileSize(m_csContext, dAppInfo.m_nAppSize + dAppInfo.m_nDataSize );
		            	 csHolder.tvPackageName.setText(String.format(m_csContext.getString(R.string.app_size), tempSize));
	            	 }
	            	 else
	            	 {
		            	 csHolder.tvPackageName.setText(String.format(m_csContext.getString(R.string.app_size_zero)));
	            	 }
            	 }
             }
             if( csHolder.tvAppName != null )
             {
            	 csHolder.tvAppName.setText( dAppInfo.getAppLabel(m_csPackage) );
             }
             if( csHolder.ivSelected != null)
             {
            	 // The item also becomes the check image's tag, so a forwarded click carries the
            	 // same item as a row click.
            	 csHolder.ivSelected.setTag(dAppInfo);
                 if(dAppInfo.m_bSelected == true)
                 {
                     csHolder.ivSelected.setImageResource( R.drawable.check_on );
                 }
            	 else
            	 {
            		 csHolder.ivSelected.setImageResource( R.drawable.check_off );
            	 }
            	 // A new listener is attached each time a row is built.
            	 csHolder.ivSelected.setOnClickListener(new ItemOnClickListener());
             }

         }
         return view;
     }
    //チェック画像のクリックをリストの項目クリックとして通知
     private class ItemOnClickListener implements View.OnClickListener
     {
        @Override
         public void onClick(View v)
        {
        	// The position and id passed here do not pick the item; the receiving listener uses
        	// only the view's tag.
        	m_lvList.performItemClick(v, 0, v.getId());
        }
    }
}
