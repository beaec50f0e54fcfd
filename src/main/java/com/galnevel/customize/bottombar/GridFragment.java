/*
 * Shows one page of the bottom bar's grid inside PagerWithGridFragment, with its own GridAdapter.
 * A tap records the selected page and position in static fields of PagerWithGridFragment. It then
 * sends the tapped HomeTabData to HolderActivity's handler, redraws every page so that only one
 * cell is highlighted, and closes the slider. A fragment restored through the no-argument
 * constructor takes the activity and adapter of the page built for the same index.
 */
package com.galnevel.customize.bottombar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

/**
 * Built through the argument constructor. The no-argument one serves the page that the pager
 * restores after rotation or a restore: onCreateView then takes the adapter that the new pager
 * built for the same page.
 */
@SuppressLint("ValidFragment")
public class GridFragment extends BaseFragment implements ITypeData {

	public GridView mGridView;
	private Activity activity;
	/**
	 * Read by GridAdapter.getPageNumber and by the redraw loop after a tap.
	 */
	public GridAdapter mGridAdapter;
	private FragmentActivity mActivity;

	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        mActivity = (FragmentActivity) activity;
	    }
	PagerWithGridFragment mainActivityFragment;
	
	/**
	 * The adapter is built once here, and a restored instance of this page reuses it.
	 */
	public GridFragment(ArrayList<HomeTabData> gridArray,Activity activity,PagerWithGridFragment mainActivity){
		this.activity=activity;
		this.mainActivityFragment=mainActivity;
		mGridAdapter = new GridAdapter(activity, gridArray,mainActivityFragment);
		// The pager adds each page to its list right after building it, so the list's size is
		// this page's number.
		Bundle arguments = new Bundle();
		arguments.putInt("PAGE", mainActivity.gridFragmentsList.size());
		setArguments(arguments);
	}
	public GridFragment(){
		
	}
	 @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
         // Inflate the layout for this fragment
         View view = inflater.inflate(R.layout.bottom_bar_grid_view_layout, container, false);
         mGridView = (GridView)view.findViewById(R.id.gridView);
         // getArguments still holds PAGE here, because the framework restores a fragment together
         // with its arguments.
         if (activity == null && getParentFragment() instanceof PagerWithGridFragment) {
        	 mainActivityFragment = (PagerWithGridFragment) getParentFragment();
        	 GridFragment page = mainActivityFragment.gridFragmentsList.get(getArguments().getInt("PAGE"));
        	 activity = page.activity;
        	 mGridAdapter = page.mGridAdapter;
         }
         // When no activity was found, the grid gets no adapter or click listener and stays empty.
         if(activity!=null){
        	 if (mGridView != null) {
        		 mGridView.setAdapter(mGridAdapter);
        	 }
        	 
        	 mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        		 @Override
					public void onItemClick(AdapterView parent, View itemView,
							int position, long id) {
						onGridItemClick((GridView) parent, itemView, position, id);
					}   
        	 });
         }
         return view;
	 }
	 public void onGridItemClick(GridView g, View v, int pos, long id) {
			// Tapping the cell that is already selected only closes the slider and sends nothing.
			if(mainActivityFragment.getCurrentPageNumber()==PagerWithGridFragment.selectPageNo && pos==PagerWithGridFragment.selectGridItem){
				((HolderActivity)activity).closeSlider();
			}else{
			// Static fields, so the selection is shared by every page and adapter.
			PagerWithGridFragment.selectPageNo=mainActivityFragment.getCurrentPageNumber();
			PagerWithGridFragment.selectGridItem=pos;
			Message msg = new Message();
			// The handler tells the action apart by arg1.
			msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
			HomeTabData homeTabData = (HomeTabData) g.getItemAtPosition(pos);
			// For these feature ids, and for 26 only when the wallet is enabled, the section opens
			// with a back button instead of the menu.
			if(homeTabData.getFeature_id().equalsIgnoreCase("18")||
					homeTabData.getFeature_id().equalsIgnoreCase("17") ||
					(((HolderActivity)activity).mobAppSettingDataModel.isWalletEnabled() && homeTabData.getFeature_id().equalsIgnoreCase("26"))	)
			{
				homeTabData.setShowMenu(false);
				homeTabData.setShowBackButton(true);	
			}
			else{
				homeTabData.setShowMenu(true);
				homeTabData.setShowBackButton(false);
			}
			// Asks the section that opens to clear the back stack.
			homeTabData.setClearStack(true);
			
			// The handler gets the same HomeTabData object just changed above, and handles it
			// later on its own looper.
			msg.obj = homeTabData;
			((GridAdapter)g.getAdapter()).isGridItemClicked=true;
			((HolderActivity)activity).mHandler.sendMessage(msg);
			// Every page is redrawn, so the highlight leaves the page that had it before.
			for (GridFragment page : mainActivityFragment.gridFragmentsList)
				page.mGridAdapter.notifyDataSetChanged();
			((HolderActivity)activity).closeSlider();
		}
	 }
	/**
	 * Reports type 0 to ITypeData callers.
	 */
	@Override
	public int getType() {
		return 0;
	}

}
