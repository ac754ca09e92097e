/*
 * Shows a popup list of filter choices whose items may be any of several model types, giving each
 * row a label, a selected state and, for some layouts, a logo or a checkmark. getView inflates the
 * layout chosen by `res`, injects a ViewHolder, and the holder's init picks the label and
 * selection rule from the item's runtime type. A single choice is held as a code string set by
 * setChecked, while ReviewOption items are instead matched against a toggled list from
 * multiChecked. Logos for ConditionValue items come from an icon map read lazily from shared
 * storage and cached for the adapter's lifetime.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.AreaInfo;
import com.kw.ddys.model.BabyNumBean;
import com.kw.ddys.model.Certificate;
import com.kw.ddys.model.ConditionValue;
import com.kw.ddys.model.FavTabInfo;
import com.kw.ddys.model.GeoAreaInfo;
import com.kw.ddys.model.IcoInfo;
import com.kw.ddys.model.ReviewOption;
import com.kw.ddys.model.ReviewRatingInfo;
import com.kw.ddys.model.ServiceDay;
import com.kw.ddys.util.SharedFileUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupListAdapter<T> extends BaseAdapter {
	private List<T> dataList;
	private Context context;
	/**
	 * Code of the single selected item, compared against each item's code (its name for
	 * FavTabInfo); null matches nothing because equals(null) is false.
	 */
	private String checked;
	/**
	 * Created lazily and holding ReviewOption codes only; other item types never consult it.
	 */
	private List<String> checkedList;
	private final SharedFileUtils sharedFileUtils;
	private LayoutInflater mInflater;
	private Map<String, IcoInfo> icoMap;
	private final BitmapUtils bitmapUtils;
	/**
	 * Layout resource inflated for every row; init also compares it to pick which ConditionValue
	 * decorations apply.
	 */
	private int res;
	/**
	 * Compared with fixed labels for ConditionValue rows in the list_item and list_item_with_logo
	 * layouts, so it must be non-null there or equals throws NullPointerException.
	 */
	private final String filterName;
	private View.OnClickListener onClickListener;

	public String getFilterName() {
		return filterName;
	}
	public List<T> getDataList() {
		return dataList;
	}

	public String getChecked() {
		return checked;
	}
	
	/**
	 * Toggles membership and refreshes, e.g. list ["a"]: multiChecked("a") gives [], then
	 * multiChecked("b") gives ["b"].
	 */
	public void multiChecked(String checked) {
		if (checkedList == null) checkedList = new ArrayList<String>();
		if (checkedList.contains(checked)) {
			checkedList.remove(checked);
		} else {
			checkedList.add(checked);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live list itself, so a caller changing it changes what rows show after the next
	 * refresh.
	 */
	public List<String> getMultiChecked() {
		if ( checkedList == null) {
			checkedList = new ArrayList<String>();
		}
		return checkedList;
	}
	
	public void setChecked(String checked) {
		this.checked = checked;
		this.notifyDataSetChanged();
	}
	
	/**
	 * A null list is replaced by an empty one so getCount returns 0 instead of throwing.
	 */
	public PopupListAdapter(Context context, List<T> dataList, int res, String filterName) {
		super();
		if (dataList == null)
			this.dataList = new ArrayList<T>();
		else
			this.dataList = dataList;
		this.context = context;
		this.sharedFileUtils = new SharedFileUtils(context);
		this.mInflater = LayoutInflater.from(context);
		this.bitmapUtils = new BitmapUtils(context);
		this.res = res;
		this.filterName = filterName;
	}

	public PopupListAdapter(Context context, List<T> dataList, String filterName) {
		// Defaults to the plain list_item layout, which enables the checkmark branch for the named
		// filters.
		this(context, dataList, R.layout.list_item, filterName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(res, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.init(context, dataList.get(position), position);
		
		return convertView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the passed list by reference rather than copying it, and treats null as empty.
	 */
	public void update(List<T> dataList) {
		if (dataList == null)
			this.dataList = new ArrayList<T>();
		else
			this.dataList = dataList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Non-static so it can read the adapter's checked, checkedList, res, filterName and
	 * bitmapUtils.
	 */
	class ViewHolder {
		@ViewInject(R.id.name)
		private TextView name;
		@ViewInject(R.id.icon)
		private ImageView icon;
		@ViewInject(R.id.logo)
		private ImageView logo;

		public void init(Context context, T menu, int position){
			String showName = null;
			boolean checked = false;

			// Clears any checkmark left on a recycled row before the type branches decide whether
			// to add one.
			TextViewCompat.setCompoundDrawablesRelative(name, null, null, null, null);;

			if (menu instanceof AreaInfo) {
				showName = ((AreaInfo) menu).getServiceAreaName();
				checked = isItemChecked(menu, PopupListAdapter.this.checked);
			}else if (menu instanceof ConditionValue) {
				showName = ((ConditionValue) menu).getDataValue();
				checked = isItemChecked(menu, PopupListAdapter.this.checked);
				if (res == R.layout.list_item) {
					// Only these filter labels get an end-side checkmark when the item is
					// selected; other labels leave the text undecorated.
					if (filterName.equals("籍贯") || filterName.equals("年龄")
							|| filterName.equals("专长") || filterName.equals("星座") || filterName.equals("属相")
							) {
						if (checked) {
							Drawable icon;
							// From API 21 the theme-taking getDrawable overload is used; older
							// devices fall back to the one-argument form.
							if(Build.VERSION.SDK_INT >= 21) {
								icon = context.getResources().getDrawable(R.drawable.actionbar_bottle, null);
							}else {
								icon = context.getResources().getDrawable(R.drawable.actionbar_bottle);
							}
							if (icon != null) {
								// The dimension is converted to pixels and truncated to int;
								// bounds must be set because setCompoundDrawablesRelative draws
								// with the drawable's own bounds.
								int mIconSize = (int)context.getResources().getDimension(R.dimen.drawer_icon_size);
								icon.setBounds(0, 0, mIconSize, mIconSize);
								TextViewCompat.setCompoundDrawablesRelative(name, null, null, icon, null);
							}
						} else {
							TextViewCompat.setCompoundDrawablesRelative(name, null, null, null, null);
						}
					}
				} else if(res == R.layout.list_item_with_logo) {
					if (filterName.equals("星级")) {
						if (logo != null) {
							// Looks up the logo by the item's data code; with no entry the logo is
							// cleared so a recycled row shows no stale image.
							IcoInfo ico = getIcoMap(context).get(((ConditionValue) menu).getDataCode());
							if ( ico != null )
								bitmapUtils.display(logo, ico.getIcoUrl(), new BitmapLoadCallBack<ImageView>() {
									@Override
									public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
										container.setImageBitmap(bitmap);
									}

									@Override
									public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
										logo.setImageBitmap(null);
									}
								});
							else
								logo.setImageBitmap(null);
						}
						if (checked) {
							Drawable icon;
							if(Build.VERSION.SDK_INT >= 21) {
								icon = context.getResources().getDrawable(R.drawable.actionbar_bottle, null);
							}else {
								icon = context.getResources().getDrawable(R.drawable.actionbar_bottle);
							}
							if (icon != null) {
								int mIconSize = (int)context.getResources().getDimension(R.dimen.drawer_icon_size);
								icon.setBounds(0, 0, mIconSize, mIconSize);
								TextViewCompat.setCompoundDrawablesRelative(name, null, null, icon, null);
							}
						} else {
							TextViewCompat.setCompoundDrawablesRelative(name, null, null, null, null);
						}
					}
				} else if (res == R.layout.grid_item_radiobtn_with_logo || res == R.layout.grid_item_checkbox_with_logo) {
					// In the grid layouts the logo is shown only after a successful load and
					// hidden when there is no icon or loading fails.
					if (logo != null) {
						IcoInfo ico = getIcoMap(context).get(((ConditionValue) menu).getDataCode());
						if ( ico != null ) {
							bitmapUtils.display(logo, ico.getIcoUrl(), new BitmapLoadCallBack<ImageView>() {
								@Override
								public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
									container.setImageBitmap(bitmap);
									container.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
									logo.setImageBitmap(null);
									container.setVisibility(View.GONE);
								}
							});
						} else {
							logo.setImageBitmap(null);
							logo.setVisibility(View.GONE);
						}
					}
				}
			} else if (menu instanceof Certificate) {
				// Certificate items take a label only and stay unselected.
				showName = ((Certificate) menu).getCertificateName();
			} else if (menu instanceof BabyNumBean) {
				showName = ((BabyNumBean) menu).getBabyNum();
				checked = isItemChecked(menu, PopupListAdapter.this.checked);
			} else if (menu instanceof ServiceDay) {
				showName = ((ServiceDay) menu).getServiceDay();
				checked = isItemChecked(menu, PopupListAdapter.this.checked);
			} else if (menu instanceof GeoAreaInfo) {
				showName = ((GeoAreaInfo) menu).getGeoName();
				checked = isItemChecked(menu, PopupListAdapter.this.checked);
			}else if(menu instanceof ReviewRatingInfo){
				showName = ((ReviewRatingInfo) menu).getReviewRating();
				checked = isItemChecked(menu, PopupListAdapter.this.checked);
			}else if(menu instanceof ReviewOption){
				showName = ((ReviewOption) menu).getReviewOption();
				checked = isItemChecked(menu, PopupListAdapter.this.checked);
			}else if (menu instanceof FavTabInfo) {
				// FavTabInfo rows are matched by name and show a different parent background for
				// selected and unselected states.
				showName = ((FavTabInfo) menu).getName();
				checked = isItemChecked(menu, PopupListAdapter.this.checked);
				if (logo != null) {
					logo.setImageResource(((FavTabInfo) menu).getResId());
				}
				LinearLayout parent = (LinearLayout)name.getParent();
				if (checked) {
					parent.setBackgroundResource(R.mipmap.fav_tab_fen);
				} else {
					parent.setBackgroundResource(R.mipmap.fav_tab_hui);
				}
			}

			// A null or empty label is shown as "未知".
			name.setText(TextUtils.isEmpty(showName) ? "未知" :showName);
			// The selected flag lets state-list styles on the text and icon reflect the choice.
			name.setSelected(checked);
			if (icon != null)icon.setSelected(checked);
		}

		/*
		 * 判断条目是否被选中
		 */
		private boolean isItemChecked(T menu, String id){
			boolean checked = false;

			if (menu instanceof ConditionValue) {
				checked = ((ConditionValue) menu).getDataCode() != null ? ((ConditionValue) menu).getDataCode().equals(id) : false;
			} else if (menu instanceof AreaInfo) {
				checked = ((AreaInfo) menu).getServiceAreaCode() != null ? ((AreaInfo) menu).getServiceAreaCode().equals(id) : false;
			} else if (menu instanceof BabyNumBean) {
				checked = ((BabyNumBean) menu).getBabyNumCode() != null ? ((BabyNumBean) menu).getBabyNumCode().equals(id) : false;
			} else if (menu instanceof ServiceDay) {
				checked = ((ServiceDay) menu).getServiceDayCode() != null ? ((ServiceDay) menu).getServiceDayCode().equals(id) : false;
			} else if (menu instanceof GeoAreaInfo) {
				checked = ((GeoAreaInfo) menu).getGeoId() != null ? ((GeoAreaInfo) menu).getGeoId().equals(id) : false;
			} else if(menu instanceof ReviewRatingInfo){
				checked = ((ReviewRatingInfo) menu).getReviewRatingCode() != null ? ((ReviewRatingInfo) menu).getReviewRatingCode().equals(id) : false;
			} else if(menu instanceof ReviewOption){
				return ((ReviewOption) menu).getReviewOptionCode() != null ? checkedList != null && checkedList.contains(((ReviewOption) menu).getReviewOptionCode()) : false;
			} else if (menu instanceof FavTabInfo) {
				return ((FavTabInfo) menu).getName() != null ? ((FavTabInfo) menu).getName().equals(id) : false;
			}
			return checked;
		}
	}

	/**
	 * Deserializes the map stored under a fixed key on first call; any failure is logged and an
	 * empty map is used, and the result is cached, so later changes in storage are not seen.
	 */
	public Map<String, IcoInfo> getIcoMap(Context context) {
		if (icoMap == null) {
			try {
				icoMap = (Map<String, IcoInfo>)ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.YUESAO_LEVEL_ICO"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ( icoMap == null ) {
				icoMap = new HashMap<>();
			}
		}
		return icoMap;
	}

}
