/*
 * Hosts a tab bar whose tabs each stand for a menu ID and start that screen's fragment into the
 * tab's content container. Each menu ID maps through three switch helpers to a tag, a container ID
 * and an icon. GetMenuIDFromTag reverses the tag mapping. The field mnMenuID is shared state:
 * onTabChanged picks the fragment from it, so callers must set it first. The first time a tab is
 * shown its fragment is created; later selections reset the existing one instead.
 */
package com.briledex.app.manager.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.briledex.app.manager.R;
import com.briledex.app.manager.base.BaseFragment;

import roukiru.RLib.RFragment.Doc.RFragmentControl;
import roukiru.RLib.RFragment.RFragmentManager;

/**
 * タブ切り替え
 */
public class FragmentTabhost extends BaseFragment
{
	/** TAB TAG定義 */
	private static final String TAB_TAG_MENU1		= "tab_tag_menu1";
	private static final String TAB_TAG_MENU2		= "tab_tag_menu2";
	private static final String TAB_TAG_MENU3		= "tab_tag_menu3";
	private static final String TAB_TAG_MENU4		= "tab_tag_menu4";
	private static final String TAB_TAG_MENU5		= "tab_tag_menu5";

	/** view */
	private View				mSelfView			= null;
	private TabHost				mTabHost			= null;

	/**
	 * Menu ID of the current screen, taken from the "_menu_id" argument and then from each tab
	 * change. IDs 1 and 2 map to the third and second tag and container; the rest map in order.
	 */
	private int					mnMenuID			= 0;

	public static FragmentTabhost newInstance()
	{
		return (new FragmentTabhost());
	}

	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		mSelfView = inflater.inflate( R.layout.fragment_tabhost , container , false );
		// The fragment must be created with arguments, since getArguments() returns null
		// otherwise; a missing "_menu_id" key gives 0, the cache-clear tab.
		mnMenuID = getArguments().getInt( "_menu_id" , 0 );

		mTabHost = ( TabHost ) mSelfView.findViewById( android.R.id.tabhost );
		mTabHost.setup();

		LayoutInflater inflate = LayoutInflater.from( getActivity() );

		//タブ作成
		for ( int nIndex = 0 ; nIndex < 4 ; nIndex++ )
		{
			CreateTabHost( nIndex , inflate , mTabHost );
		}

		//初期タブの画面を表示
		onTabChanged( GetTabTag( mnMenuID ) );

		//引数で受け取ったmenuIDをセット
		mTabHost.setCurrentTab( mnMenuID );

		// The first fragment is started by the direct onTabChanged call above only: the listener
		// is attached after setCurrentTab, because the started fragment is not found by its tag
		// until its transaction runs, and a second start would load the list twice at once.
		mTabHost.setOnTabChangedListener( new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged( String strTag )
			{
				// mnMenuID must be updated before onTabChanged, which picks the fragment from this
				// field, not from its tag argument.
				//tagからmenuIDを取得
				mnMenuID = GetMenuIDFromTag( strTag );
				FragmentTabhost.this.onTabChanged( strTag );
			}
		});

		return( mSelfView );
	}

	public void onTabChanged( String strTabTag )
	{
		// The fragment class is chosen from mnMenuID, while strTabTag is used only to look up an
		// existing fragment.
		FragmentManager fm = getFragmentManager();

		// No fragment under this tag yet: a new one is started into the tab's container and
		// registered under the same tag, so later selections take the refresh path.
		if ( fm.findFragmentByTag( strTabTag ) == null )
		{

			//--------------------------------
			// まだ作ってない場合はnewする
			//--------------------------------

			if ( mnMenuID == 0 )
			{
				//キャッシュクリア
				RFragmentControl dControl = new RFragmentControl( mcsFragmentActivity , FragmentCacheClear.newInstance() , GetTabSetContentResorceID( 0 ) , true , 0 , null ,
						GetTabTag( 0 ) );
				RFragmentManager.StartFragment( dControl );
			}
			else if ( mnMenuID == 2 )
			{
				//SDカード移動
				RFragmentControl dControl = new RFragmentControl( mcsFragmentActivity , FragmentMoveToSD.newInstance() , GetTabSetContentResorceID( 2 ) , true , 0 , null ,
						GetTabTag( 2 ) );
				RFragmentManager.StartFragment( dControl );
			}
			else if ( mnMenuID == 1 )
			{
				//アプリアンインストール
				RFragmentControl dControl = new RFragmentControl( mcsFragmentActivity , FragmentAppUninstall.newInstance() , GetTabSetContentResorceID( 1 ) , true , 0 , null ,
						GetTabTag( 1 ) );
				RFragmentManager.StartFragment( dControl );
			}
			else if ( mnMenuID == 3 )
			{
				//おすすめあぷり
				RFragmentControl dControl = new RFragmentControl( mcsFragmentActivity , FragmentOsusumeInfo.newInstance() , GetTabSetContentResorceID( 3 ) , true , 0 , null ,
						GetTabTag( 3 ) );
				RFragmentManager.StartFragment( dControl );
			}
			else if ( mnMenuID == 5 )
			{
				//画像移動
				RFragmentControl dControl = new RFragmentControl( mcsFragmentActivity , FragmentMoveImageToSD.newInstance() , GetTabSetContentResorceID( 5 ) , true , 0 , null ,
						GetTabTag( 5 ) );
				RFragmentManager.StartFragment( dControl );
			}
		}
		else
		{

			//--------------------------------
			// 作成済みの場合は、refresh
			//--------------------------------
			if ( mnMenuID == 0 )
			{
				//キャッシュクリア 取得
				if ( fm.findFragmentByTag( strTabTag ) != null )
				{
					( ( FragmentCacheClear ) fm.findFragmentByTag( strTabTag ) ).ClearAllSelected();
					( ( FragmentCacheClear ) fm.findFragmentByTag( strTabTag ) ).DispAdNetwork();
					( ( FragmentCacheClear ) fm.findFragmentByTag( strTabTag ) ).ResetListView();
				}
			}
			else if ( mnMenuID == 2 )
			{
				//SDカード移動 取得
				if ( fm.findFragmentByTag( strTabTag ) != null )
				{
					( ( FragmentMoveToSD ) fm.findFragmentByTag( strTabTag ) ).ClearAllSelected();
					( ( FragmentMoveToSD ) fm.findFragmentByTag( strTabTag ) ).DispAdNetwork();
					( ( FragmentMoveToSD ) fm.findFragmentByTag( strTabTag ) ).ResetListView();
				}
			}
			else if ( mnMenuID == 1 )
			{
				//アプリアンインストール
				if ( fm.findFragmentByTag( strTabTag ) != null )
				{
					( ( FragmentAppUninstall ) fm.findFragmentByTag( strTabTag ) ).ClearAllSelected();
					( ( FragmentAppUninstall ) fm.findFragmentByTag( strTabTag ) ).DispAdNetwork();
					( ( FragmentAppUninstall ) fm.findFragmentByTag( strTabTag ) ).ResetListView();
				}
			}
			else if ( mnMenuID == 3 )
			{
				//おすすめあぷり
				if ( fm.findFragmentByTag( strTabTag ) != null )
				{
					( ( FragmentOsusumeInfo ) fm.findFragmentByTag( strTabTag ) ).DispAdNetwork();
				}
			}
		}
	}

	// //////////////////////////////////////////////////////////////
	// /////////////// タブの設定画面表示関連//////////////////////
	// //////////////////////////////////////////////////////////////
	private void CreateTabHost( int nTabMenuID , LayoutInflater inflate , TabHost csTabHost )
	{
		// One indicator view is built per tab, showing the icon for that menu ID.
		View vtabItem = inflate.inflate( R.layout.view_tab_host_item , null );

		( ( ImageView ) vtabItem.findViewById( R.id.ivTabItemImage ) ).setImageResource( GetTabItemImageResorceID( nTabMenuID ) );

		TabHost.TabSpec csSpec = csTabHost.newTabSpec( GetTabTag( nTabMenuID ) );

		csSpec.setIndicator( vtabItem );
		// This container ID is also where onTabChanged puts the tab's fragment, so both must come
		// from the same helper.
		csSpec.setContent( GetTabSetContentResorceID( nTabMenuID ) );

		csTabHost.addTab( csSpec );
	}

	private int GetTabSetContentResorceID( int nTabMenuID )
	{
		// Unknown menu IDs return 0.
		int nRID = 0;
		switch ( nTabMenuID )
		{
			case 0:
			{
				nRID = R.id.tab_menu_1;
				break;
			}
			case 1:
			{
				nRID = R.id.tab_menu_3;
				break;
			}
			case 2:
			{
				nRID = R.id.tab_menu_2;
				break;
			}
			case 3:
			{
				nRID = R.id.tab_menu_4;
				break;
			}
			case 5:
			{
				nRID = R.id.tab_menu_5;
				break;
			}
		}
		return( nRID );
	}

	private String GetTabTag( int nTabMenuID )
	{
		// Unknown menu IDs return an empty tag, which matches no tab.
		String strTag = "";
		switch ( nTabMenuID )
		{
			case 0:
			{
				strTag = TAB_TAG_MENU1;
				break;
			}
			case 1:
			{
				strTag = TAB_TAG_MENU3;
				break;
			}
			case 2:
			{
				strTag = TAB_TAG_MENU2;
				break;
			}
			case 3:
			{
				strTag = TAB_TAG_MENU4;
				break;
			}
			case 5:
			{
				strTag = TAB_TAG_MENU5;
				break;
			}
		}
		return( strTag );
	}

	/*** タブ画像リソースID取得 */
	private int GetTabItemImageResorceID( int nTabMenuID )
	{
		// Only IDs 0 to 3 have icons; any other ID returns 0.
		int nRID = 0;
		switch ( nTabMenuID )
		{
			case 0:
			{
				if ( m_bJapanLang == true ) nRID = R.drawable.selecter_menu_1;
				else nRID = R.drawable.selecter_menu_1;

				break;
			}
			case 1:
			{
				if ( m_bJapanLang == true ) nRID = R.drawable.selecter_menu_3;
				else nRID = R.drawable.selecter_menu_3;

				break;
			}
			case 2:
			{
				if ( m_bJapanLang == true ) nRID = R.drawable.selecter_menu_2;
				else nRID = R.drawable.selecter_menu_2;

				break;
			}
			case 3:
			{
				if ( m_bJapanLang == true ) nRID = R.drawable.selecter_menu_4;
				else nRID = R.drawable.selecter_menu_4;

				break;
			}
		}
		return( nRID );
	}

	/*** TABタグからmenuIDを取得 */
	private int GetMenuIDFromTag( String strTag )
	{
		// Reverses GetTabTag; an unknown tag falls back to 0, the cache-clear screen.
		int nMenuID = 0;
		if ( strTag.equals( TAB_TAG_MENU1 ) == true )
			nMenuID = 0;
		else if ( strTag.equals( TAB_TAG_MENU2 ) == true )
			nMenuID = 2;
		else if ( strTag.equals( TAB_TAG_MENU3 ) == true )
			nMenuID = 1;
		else if ( strTag.equals( TAB_TAG_MENU4 ) == true )
			nMenuID = 3;
		else if ( strTag.equals( TAB_TAG_MENU5 ) == true )
			nMenuID = 5;

		return( nMenuID );
	}

}
