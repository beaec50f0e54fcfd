/*
 * Builds a three-column thumbnail grid of photos and albums from a Parcelable passed in the
 * fragment arguments, and sends taps either to a gallery screen or to a nested copy of this grid.
 * onCreate flattens and sorts the incoming data into photosList and drops empty albums.
 * onCreateView may replace that list with a team member's albums, then initUI copies it into datas
 * for a CustomizeAdapter. The adapter binds each cell through a listener that shows either a photo
 * thumbnail or a folder tile, loading images through AQuery's cache or the network. The click
 * handler reads photosList by position, so it must stay in the same order as datas.
 */
package com.galnevel.sections.photos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.entities.AlbumData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotosGridFragment extends BaseFragment {

	/**
	 * Mixed list of photos (type 1) and albums that the grid shows; built in onCreate, possibly
	 * rebuilt in onCreateView, and indexed directly by grid position on click.
	 */
	private ArrayList<IPhotoData> photosList = new ArrayList<IPhotoData>();

	private PhotoAlbumList photos = null;

	private GridView imageGrid;
	private HomeTabData homeTabData;
	private ProgressBar photo_image_ProgressBar;

	public int displayIconWidth;
	private CustomizeAdapter adapter;

	private AQuery aq;
	private ArrayList<ITypeData> datas;
	/**
	 * Parcelable read from PROPERTY_PHOTO_PHOTOLIST; onCreateView casts it to AlbumData for the
	 * title when IS_ITSELF is set.
	 */
	private IPhotoData object;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		if (bundle != null) {

			this.homeTabData = bundle
					.getParcelable("HOME_TAB_DATA");
			this.object = bundle
					.getParcelable("PROPERTY_PHOTO_PHOTOLIST");
			// Type 110 is handled as a PhotoAlbumList; any other type is cast to AlbumData in the
			// else branch, so it must be one or the cast throws ClassCastException.
			if (this.object.getType() == 110) {
				this.photos = (PhotoAlbumList) this.object;

				ArrayList<IPhotoData> photosLists = new ArrayList<IPhotoData>();

				ArrayList<AlbumData> temp1 = this.photos.getAlbumData();

				Collections.sort(temp1, new SortByorderalbum());

				for (int i = 0; i < temp1.size(); i++) {

					// Root albums get no tile: their photos are inlined into the top level, sorted
					// by order. Non-root albums become folder tiles in album order.
					if (temp1.get(i).isRoot()) {
						if (temp1.get(i).getPhotodata().size() > 0) {
							ArrayList<PhotoDataModel> temp = temp1.get(i)
									.getPhotodata();
							Collections.sort(temp, new SortByorderphoto());
							photosLists.addAll(temp);
						}
					} else {
						photosLists.add(temp1.get(i));
					}
				}

				// Loose photos of the album list follow all album entries, in the order given.
				if (photos.getPhotos().size() > 0) {
					photosLists.addAll(photos.getPhotos());
				}
				photosList = photosLists;
			} else {
				// A nested album lists its sorted sub-albums first, then its own photos sorted by
				// order.
				if (((AlbumData) this.object).getAlbumData().size() > 0) {

					ArrayList<AlbumData> temp1 = ((AlbumData) this.object)
							.getAlbumData();

					Collections.sort(temp1, new SortByorderalbum());

					photosList.addAll(temp1);
				}

				ArrayList<PhotoDataModel> temp = ((AlbumData) this.object)
						.getPhotodata();

				Collections.sort(temp, new SortByorderphoto());

				photosList.addAll(temp);
			}

		}

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Each square thumbnail is a third of the display width; a 1080 px wide display gives 360
		// px cells.
		displayIconWidth = (display.getWidth()) / 3;

		// One AQuery is kept and reused for every cell's cache lookups and downloads.
		if (aq == null)
			aq = new AQuery(getActivity());

		// drop albums that hold neither photos nor sub-albums
		for (int i = 0; i < photosList.size(); i++) {

			// Type 1 entries are photos and are kept; every other entry is cast to AlbumData.
			// Stepping i back after remove makes the loop check the element that shifted into that
			// index: with [photo, empty album, album], index 1 is removed and the loop goes on at
			// 1 with the former third item.
			if (photosList.get(i).getType() != 1
					&& ((AlbumData) photosList.get(i)).getPhotodata().size() == 0
					&& ((AlbumData) photosList.get(i)).getAlbumData().size() == 0) {
				photosList.remove(i);
				i--;
			}
		}

	}

	/**
	 * Raw Comparator that casts each element to AlbumData, so it may only sort lists of albums.
	 */
	class SortByorderalbum implements Comparator {

		public int compare(Object o1, Object o2) {
			IPhotoData p1 = (IPhotoData) o1;
			IPhotoData p2 = (IPhotoData) o2;

			// Equal orders give 0. A zero order goes last. Otherwise the higher order
			// goes later: orders 3 and 5 give -1, so 3 comes first.
			long s1 = ((AlbumData) p1).getSortOrder();
			long s2 = ((AlbumData) p2).getSortOrder();
			if (s1 == s2)
				return 0;
			if (s2 == 0)
				return -1;
			if (s1 == 0)
				return 1;
			return s1 > s2 ? 1 : -1;
		}

	}

	/**
	 * Casts each element to PhotoDataModel; because Collections.sort is stable, photos with equal
	 * orders keep their input order.
	 */
	class SortByorderphoto implements Comparator {
		public int compare(Object o1, Object o2) {
			IPhotoData p1 = (IPhotoData) o1;
			IPhotoData p2 = (IPhotoData) o2;

			// Orders are ascending: for orders 4 and 4 the result is 0,
			// and for 2 and 7 it is -1.
			long s1 = ((PhotoDataModel) p1).getSortOrder();
			long s2 = ((PhotoDataModel) p2).getSortOrder();
			return (s1 == s2 ? 0 : (s1 > s2 ? 1 : -1));
		}
	}

	/**
	 * Inflated in onCreateView, read by initUI to find the grid, and released in onDestroyView.
	 */
	private View	rootLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((HolderActivity) getActivity())
				.setSectionBackgroundImage(this.homeTabData.get_id());

		// IS_ITSELF is set when another grid opened this one for an album; the album's name then
		// becomes the top bar title.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("IS_ITSELF")
					&& bundle.getBoolean("IS_ITSELF")) {

				((HolderActivity) getActivity()).topbarLayout
						.setTitle(((AlbumData) this.object).getAlbumName());
			} else {
				// On the multi-bio screen the list from onCreate is discarded and rebuilt from the
				// team member's albums. One album is shown as its photos directly; zero or several
				// albums are shown as album tiles, and zero leads to the empty alert.
				if (((HolderActivity) getActivity()).isInMultiBioInfoScreen
						&& ((HolderActivity) getActivity()).teamMember != null) {				

					this.photos = new PhotoAlbumList();
					this.photos
							.setAlbumData(((HolderActivity) getActivity()).teamMember
									.getAlbumData());

					this.photosList.clear();

					if (this.photos.getAlbumData().size() == 1) {
						this.photosList.addAll(this.photos.getAlbumData()
								.get(0).getPhotodata());
					} else {
						this.photosList.addAll(this.photos.getAlbumData());
					}
				}
			}
		}
		rootLayout = getLayoutInflater(savedInstanceState).inflate(
				R.layout.photos_grid_fragment, null, false);
		photo_image_ProgressBar = (ProgressBar) rootLayout
				.findViewById(R.id.photo_image_ProgressBar);
		// initUI reads rootLayout and the progress bar, so both must be assigned first.
		initUI();
		return rootLayout;
	}

	private void initUI() {

		// A fresh copy for the adapter, in the same order as photosList, which the click handler
		// relies on.
		datas = new ArrayList<ITypeData>();

		datas.addAll(photosList);

		// With nothing to show, the progress bar is hidden and a non-cancelable alert titled with
		// the tab name is shown, unless the activity is finishing. The early return leaves the
		// grid with no adapter and no click listener.
		if ((photosList != null && photosList.size() == 0)
				|| (datas != null && datas.size() == 0)) {
			photo_image_ProgressBar.setVisibility(View.GONE);
			if (!mActivity.isFinishing())
				new AlertDialog.Builder(mActivity)
						.setTitle(homeTabData.getTab_custom_name())
						.setCancelable(false)
						.setMessage(R.string.no_content_found)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			return;
		}

		photo_image_ProgressBar.setVisibility(View.GONE);
		imageGrid = (GridView) rootLayout.findViewById(R.id.photos_grid);
		// Created only on the first call; later calls reuse the existing adapter as is.
		if (adapter == null)
			adapter = new CustomizeAdapter(datas, getActivity());

		adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {

			// Overwritten on every onSetData call, so they only hold the views of the cell
			// currently being bound.
			RelativeLayout	imageLayout;
			RelativeLayout	folderLayout;

			@Override
			public View onViewSet(Context context, CustomizeAdapter.Call call) {
				// Passing call as root attaches the inflated layout to it, and inflate then
				// returns that root.
				View convertView = PhotosGridFragment.this.getActivity()
						.getLayoutInflater()
						.inflate(R.layout.photo_grid_fragment_layout, call);

				return convertView;
			}

			@Override
			public void onSetData(View convertView, ITypeData data, int position) {
				imageLayout = (RelativeLayout) convertView
						.findViewById(R.id.photo_grid_fragment_image);
				folderLayout = (RelativeLayout) convertView
						.findViewById(R.id.photo_grid_fragment_folder);

				IPhotoData menuItem = (IPhotoData) data;

				// Each cell holds both a photo layout and a folder layout; one is shown and the
				// other hidden for each item.
				if (menuItem.getType() == 1) {
					imageLayout.setVisibility(View.VISIBLE);
					folderLayout.setVisibility(View.GONE);
					ProgressBar menu_image_ProgressBar = (ProgressBar) convertView
							.findViewById(R.id.menu_image_ProgressBar);
					ImageView menuImage = (ImageView) convertView
							.findViewById(R.id.menu_image);

					menuImage.setLayoutParams(new RelativeLayout.LayoutParams(
							displayIconWidth, displayIconWidth));
					String imageURL = ((PhotoDataModel) menuItem).getLargeImg();
					// The large image URL is turned into a square thumbnail URL of
					// displayIconWidth per side; that URL is also the cache key.
					imageURL = Utility.getSquareImageThumbPhotoURL(imageURL,
							displayIconWidth, displayIconWidth);

					// A cached bitmap is applied at once. Otherwise the background is cleared to
					// transparent and AQuery fetches the image with the cell's progress bar, and
					// the callback sets the result as the background.
					Bitmap bitmap = aq.getCachedImage(imageURL);

					if (bitmap != null) {
						Drawable d = new BitmapDrawable(getResources(), bitmap);
						menuImage.setBackground(d);
					} else {
						menuImage.setBackgroundResource(R.color.transparent);

						// A view's width is 0 until it has been laid out. The following image call
						// asks AQuery for file caching without memory caching, with no fallback
						// resource.
						int reqWidth = aq.id(menuImage).getImageView()
								.getWidth();
						aq.id(menuImage)
								.progress(menu_image_ProgressBar)
								.image(imageURL, false, true, reqWidth, -1,
										new BitmapAjaxCallback() {

											protected void callback(
													String url, ImageView iv,
													Bitmap bm, AjaxStatus status) {
												Drawable d = new BitmapDrawable(
														getResources(), bm);
												iv.setBackground(d);

											}

										});
					}
				} else {
					imageLayout.setVisibility(View.GONE);
					folderLayout.setVisibility(View.VISIBLE);

					ImageView menu_folder_img = (ImageView) convertView
							.findViewById(R.id.menu_folder_img);
					menu_folder_img.setLayoutParams(new RelativeLayout.LayoutParams(
							displayIconWidth, displayIconWidth));

					TextView menu_folder_name = (TextView) convertView
							.findViewById(R.id.menu_folder_name);

					ProgressBar menu_image_folder_ProgressBar = (ProgressBar) convertView
							.findViewById(R.id.menu_image_folder_ProgressBar);
					// A folder tile uses the album's first photo as its cover, through the same
					// thumbnail and cache path as photo cells. An album without photos shows the
					// app icon instead.
					if (((AlbumData) menuItem).getPhotodata().size() > 0) {
						String imageURL = ((PhotoDataModel) (((AlbumData) menuItem)
								.getPhotodata()).get(0)).getLargeImg();
						imageURL = Utility.getSquareImageThumbPhotoURL(
								imageURL, displayIconWidth, displayIconWidth);

						Bitmap bitmap = aq.getCachedImage(imageURL);

						if (bitmap != null) {
							Drawable d = new BitmapDrawable(getResources(),
									bitmap);
							menu_folder_img.setBackground(d);
						} else {
							int reqWidth = aq.id(menu_folder_img)
									.getImageView().getWidth();
							aq.id(menu_folder_img)
									.progress(menu_image_folder_ProgressBar)
									.image(imageURL, false, true, reqWidth, -1,
											new BitmapAjaxCallback() {

												protected void callback(
														String url,
														ImageView iv,
														Bitmap bm,
														AjaxStatus status) {
													Drawable d = new BitmapDrawable(
															getResources(),
															bm);
													iv.setBackground(d);

												}

											});
						}
					} else {
						menu_folder_img.setImageDrawable(AppConstants.appIconResourceID);
					}
					menu_folder_name.setText(((AlbumData) menuItem)
							.getAlbumName());
				}
			}
		});

		imageGrid.setAdapter(adapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// The position indexes photosList, which matches the adapter's datas order.
				IPhotoData menuItem = photosList.get(position);
				if (menuItem.getType() == 1) {
					int pos = 0;
					PhotoDataModel temp = (PhotoDataModel) menuItem;
					ArrayList<IPhotoData> tempData = new ArrayList<IPhotoData>();
					// The gallery receives only this grid's photos, so the tapped photo's index is
					// recomputed by id among them. With [album, photoA, photoB], tapping photoB
					// gives tempData [photoA, photoB] and pos 1. If ids repeat, the last match
					// wins.
					for (int i = 0; i < photosList.size(); i++) {
						if (photosList.get(i).getType() == 1)
							tempData.add(photosList.get(i));
					}

					for (int j = 0; j < tempData.size(); j++) {
						if (temp.getId() == ((PhotoDataModel) tempData.get(j))
								.getId()) {
							pos = j;
						}
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList(
							"PROPERTY_PHOTO_PHOTOLIST", tempData);
					bundle.putInt("POSITION", pos);
					bundle.putBoolean("IS_ITSELF", true);
					bundle.putParcelable("HOME_TAB_DATA",
							homeTabData);
					bundle.putString(
							"heading",
							((HolderActivity) getActivity()).topbarLayout
									.getTitle());
					intent.putExtras(bundle);
					intent.setClass(getActivity(), GalleryFragment.class);
					startActivity(intent);
				} else {
					// An album with exactly one photo of its own opens that photo in the gallery
					// marked as single, even if it also has sub-albums. Other non-empty albums
					// open a nested grid, and an album with neither photos nor sub-albums shows a
					// toast.
					if (((AlbumData) menuItem).getAlbumData().size() > 0
							|| ((AlbumData) menuItem).getPhotodata().size() > 0) {
						if (((AlbumData) menuItem).getPhotodata().size() == 1) {
							ArrayList<IPhotoData> tempData = new ArrayList<IPhotoData>();
							tempData.addAll(((AlbumData) menuItem)
									.getPhotodata());

							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							bundle.putParcelableArrayList(
									"PROPERTY_PHOTO_PHOTOLIST", tempData);

							bundle.putInt("POSITION", 0);
							bundle.putBoolean("IS_SINGLE_PHOTO", true);
							bundle.putString(
									"heading",
									((HolderActivity) getActivity()).topbarLayout
											.getTitle());
							intent.putExtras(bundle);
							intent.setClass(getActivity(),
									GalleryFragment.class);
							startActivity(intent);
						} else {
							// open the album in a nested grid via the holder activity
							Message msg = new Message();
							msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
							// The bundle carries the same keys this fragment reads in onCreate and
							// onCreateView: the tapped album as PROPERTY_PHOTO_PHOTOLIST, plus
							// IS_ITSELF so the new grid titles itself with the album name.
							Bundle bundle = new Bundle();
							bundle.putBoolean("IS_ITSELF", true);
							bundle.putParcelable("HOME_TAB_DATA",
									homeTabData);
							bundle.putString(
									"PROPERTY_FRAGMENT_NAME",
									PhotosGridFragment.class.getName());
							bundle.putParcelable(
									"PROPERTY_PHOTO_PHOTOLIST", menuItem);
							msg.obj = bundle;
							((HolderActivity) getActivity()).mHandler
									.sendMessage(msg);

						}
					} else {
						Toast.makeText(getActivity(),
								"There are no photos available!",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference lets the old view hierarchy be collected while the fragment
		// instance lives on; the next onCreateView inflates a new one.
		if (rootLayout != null) {
			rootLayout = null;
		}
	}
}
