/*
 * Builds each cell of a draggable photo table from a SendPicModel, loading http values as URLs and
 * anything else as local files. In read-only mode a cell just shows its image; in editable mode an
 * ignored model becomes the add-photo button and every other cell gets a delete corner. A delete
 * removes the file from the shared MutilPhotoUtil selection and from the entity list, then adds or
 * drops the add-photo placeholder before asking for a refresh.
 */
package com.velnorel.base.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.R;
import com.velnorel.base.common.drag.BaseDragTableController;
import com.velnorel.base.common.drag.DragTableViewFragment;
import com.velnorel.base.common.drag.ViewAttr;
import com.velnorel.base.model.SendPicModel;
import com.velnorel.base.utils.MutilPhotoUtil;

public class PicDragTableController extends BaseDragTableController<SendPicModel> {

	private DisplayImageOptions mOptions;
	private Activity activity;
	private LayoutInflater inflater;
	private boolean isAlwaysShowAddBtn;
	private boolean isEditable;

	/**
	 * Read by getView, so a change affects only cells built after it; the field starts false,
	 * which gives read-only cells.
	 */
	public void setIsEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public PicDragTableController(
			DragTableViewFragment<SendPicModel> fragment, boolean isAlwaysShowAddBtn) {
		super(fragment);

		this.isAlwaysShowAddBtn = isAlwaysShowAddBtn;
		this.activity = fragment.getActivity();
		inflater = LayoutInflater.from(fragment.getActivity());

		// default pic
		int eee = activity.getResources().getColor(R.color.c_eee);
		// Empty, failed and loading images all show a plain fill of the c_eee color; RGB_565 uses
		// two bytes per pixel instead of four.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(new ColorDrawable(eee))
				.showImageOnFail(new ColorDrawable(eee))
				.showImageOnLoading(new ColorDrawable(eee)).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public View getView(final int p, ViewGroup container, SendPicModel item,
			ViewAttr<SendPicModel> viewAttr) {
		final int position = p;
		// A fresh row is inflated on every call; no view is reused.
		View rowView = inflater.inflate(R.layout.app_send_view_photo_item, null);
		final ImageView img =(ImageView) rowView.findViewById(R.id.photo_iv);
		View cornerIv = rowView.findViewById(R.id.del_photo_corner_icon);
		if (!isEditable) {
			cornerIv.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.getFile())
					&& item.getFile().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						item.getFile(),
						img,
						mOptions);
			} else {
				ImageLoader.getInstance().displayImage(
						"file://" + item.getFile(),
						img , mOptions);
			}
		} else {
			if (item.isIgnored()) {
				img.setImageResource(R.drawable.app_send_add_photo_icon);
				cornerIv.setVisibility(View.GONE);
			} else {
				cornerIv.setVisibility(View.VISIBLE);
				cornerIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position is the index captured when this cell was built.
						String removeFile = getItem(position).getFile();
						MutilPhotoUtil.selectImg.remove(removeFile);
						getEntityList().remove(position);
						// Example: with one photo plus an entry with an empty file, deleting the
						// photo leaves only that empty entry, which is dropped as well unless
						// isAlwaysShowAddBtn is set.
						if (getEntityList().size() == 1
								&& TextUtils.isEmpty(getEntityList().get(0).getFile())) {
							if (!isAlwaysShowAddBtn) {
								getEntityList().remove(0);
							}
						} else if (getEntityList().size() == 8
								&& !TextUtils.isEmpty(getEntityList()
										.get(getEntityList().size() - 1)
										.getFile())) {
							// Reached when eight entries remain and the last one has a file, so no
							// placeholder is present; for example, deleting one of nine photos
							// appends an ignored entry as the add button.
							SendPicModel addPhotoModel = new SendPicModel();
							addPhotoModel.setIgnored(true);
							getEntityList().add(addPhotoModel);

						}
						notifyDataSetChanged();
					}
				});

				if (!TextUtils.isEmpty(item.getFile())
						&& item.getFile().startsWith("http")) {
					ImageLoader.getInstance().displayImage(
							item.getFile(),
							img, mOptions);
				} else {
					ImageLoader.getInstance().displayImage(
							"file://" + item.getFile(),
							img, mOptions);
				}
			}
		}

		return rowView;
	}

}
