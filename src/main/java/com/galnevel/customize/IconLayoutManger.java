package com.galnevel.customize;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.galnevel.customize.bottombar.PagerWithGridFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.style.datamodel.LeftSliderStyleModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * Single shared holder of the current menu. Selection calls go to whichever view the last initMenu
 * set up.
 */
public class IconLayoutManger {

	private  LeftSliderView leftSliderView;
	private  BottomSliderView bottomSliderView;

	private  ViewType viewType;
	private PagerWithGridFragment twoRowSlider;
	private ISelectableList iSelectableList = null;
	private static IconLayoutManger iconLayoutManger;
	private boolean mInit = false;
	ArrayList<HomeTabData> mList;

	public boolean isInit(){
		return mInit;
	}

	public void setInit(boolean init){
		mInit = init;
	}


	private IconLayoutManger() {
	}

	public static IconLayoutManger getInstance(){
		if (iconLayoutManger == null) {
			iconLayoutManger = new IconLayoutManger();
			iconLayoutManger.setInit(false);
		}
		return iconLayoutManger; 
	}
	/**
	 * It initializes the menu of the given type and saves the data of the icons internally 
	 * for further usage.
	 * 
	 * @param context
	 * @param view: the parent view (the layout to add the menu layout in it).
	 * @param viewType
	 * @param list: the data used for the slider.
	 */
	public  void initMenu(@NonNull  Context context, @NonNull  ViewGroup view, @NonNull  ViewType viewType, @NonNull  ArrayList<HomeTabData> list, @NonNull HomeBottomBarModel bottombar, LeftSliderStyleModel leftSliderStyle) {

		final Context context1 = Utility.requireNonNull(context);
		final ViewGroup view1 = Utility.requireNonNull(view);
		final ViewType viewType1 = Utility.requireNonNull(viewType);
		final ArrayList<HomeTabData> list1 = Utility.requireNonNull(list);
		final HomeBottomBarModel bottombar1 = Utility.requireNonNull(bottombar);
		this.viewType = viewType1;
		// DEFAULT and BOTTOM_SLIDER_EXPRESS fall through to the horizontal bottom slider. Other
		// types add no view and keep the previous iSelectableList, yet mInit is still set.
		switch (viewType1) {
		case LEFT_SLIDER:
			leftSliderView = new LeftSliderView(context1, list1, bottombar1, leftSliderStyle);
			view1.addView(leftSliderView);
			iSelectableList = leftSliderView;
			break;
		case DEFAULT: 
		case BOTTOM_SLIDER_EXPRESS: 

		case BOTTOM_SLIDER_HORIZONTAL_LIST_VIEW: 
			bottomSliderView = new BottomSliderView(context1, list1,bottombar1);
			view1.addView(bottomSliderView);
			iSelectableList = bottomSliderView;
			break;

		
		}
		// A copy is taken at init, after the slider has added any EXIT row, so that ID lookups
		// use the order the slider shows.
		mList = new ArrayList<HomeTabData>();
		mList.addAll(list1);


		mInit = true;
	}


	/**
	 * It sets the current item position to get high lighted in the current menu.
	 * 
	 * @param position: the position of the item to be selected.
	 */
	public  void setCurrentItemPosition(int position) {

		// Throws until one of the initMenu overloads has run.
		if (!mInit) {
			throw new IllegalStateException("Icon Layout Manager Not initiated");
		}
		iSelectableList.setItemPosition(position);
	}
	
	/**
	 * The pager fragment acts as the selectable list. No view is added and mList is not set.
	 */
	public void initMenu(@NonNull ViewType viewType, @NonNull PagerWithGridFragment twoRowSlider) {
		this.viewType = Utility.requireNonNull(viewType);
		this.twoRowSlider = Utility.requireNonNull(twoRowSlider);
		this.viewType = viewType;
		this.twoRowSlider = twoRowSlider;
		this.iSelectableList = twoRowSlider;
		mInit = true;
	}

	public  void setCurrentItemPositionBasedOnID(String ID) {

		if (!mInit) {
			throw new IllegalStateException("Icon Layout Manager Not initiated");
		}
		// Only the left slider and the double-bar types are handled; the others ignore the ID. The
		// loop does not stop at the first match, so with duplicate IDs the last one wins. A null
		// ID throws.
		if (viewType == ViewType.LEFT_SLIDER) {
			for (int i = 0; i < mList.size(); i++) {

				if (ID.equals(mList.get(i).get_id())) {
					iSelectableList.setItemPosition(i);
				}
			}
		}
		else if(viewType == ViewType.DOUBLE_BOTTOM_BAR || viewType == ViewType.TOP_DOUBLE_BAR){
			DBProvider bdPro = DBProvider.getDatabaseHandle();
			bdPro.open();
			ArrayList<HomeTabData> tmpList = bdPro.getSectionsTableManager().getSectionsMore(); 

			for (int i = 0; i < tmpList.size(); i++) {

				if (ID.equals(tmpList.get(i).get_id())) {
					iSelectableList.setItemPosition(i);
				}
			}
		}
	}
}
