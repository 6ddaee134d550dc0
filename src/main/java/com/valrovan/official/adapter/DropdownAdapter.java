/*
 * Shows a dropdown of saved accounts, with one row for each UserBean plus one extra row at the end
 * that holds the edit, add and confirm controls. getCount reports one more than the list size, and
 * getItemViewType marks the last position so that getView builds that row with initEditItem;
 * account rows are built by initNormalItem and reuse a tagged ViewHolder. The mIsEdit flag is
 * state shared by every row. The extra row flips it and calls notifyDataSetChanged, so each row
 * redraws its delete icon and decides whether taps select. Selections, removals, adds and the end
 * of editing are reported through SelectListener.
 */
package com.valrovan.official.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.common.util2.TimeUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class DropdownAdapter extends BaseAdapter {

	/**
	 * Held by reference: the delete dialog removes entries from this same list, so the caller's
	 * list shrinks too.
	 */
	private final List<UserBean> iRecord;
	private final Context mContext;
	private final SelectListener mSelectListener;

	/**
	 * View type codes returned by getItemViewType; EDIT_ITEM marks the trailing control row.
	 */
	private final int NORMAL_ITEM = 101;
	private final int EDIT_ITEM = 100;

	/**
	 * While true, account rows show their delete icon and ignore taps, and the control row shows
	 * its confirm bar instead of its edit bar.
	 */
	private boolean mIsEdit;

	public DropdownAdapter(List<UserBean> iRecord, Context context,
			SelectListener listener) {
		this.iRecord = iRecord;
		this.mContext = context;
		this.mSelectListener = listener;
	}

	@Override
	public int getCount() {
		// Adds one for the trailing control row. With 3 accounts, positions 0 to 2 are accounts
		// and 3 is the control row; an empty list gives a count of 1, which is the control row
		// alone.
		return iRecord.size() + 1;
	}

	@Override
	public UserBean getItem(int arg0) {
		return iRecord.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int arg0) {
		// Only the position equal to the list size is the control row, for example 3 when there
		// are 3 accounts.
		if (arg0 == iRecord.size()) {
			return EDIT_ITEM;
		}
		return NORMAL_ITEM;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (getItemViewType(position) == EDIT_ITEM) {
			// The control row is inflated fresh on every call and convertView is ignored, so its
			// bars always match the current mIsEdit.
			convertView = initEditItem();

		} else {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = initNormalItem(holder);
			} else {
				// A recycled view can be a control row tagged with an EditViewHolder; such a view
				// is replaced by a new account row so the cast below gets a ViewHolder.
				if (!(convertView.getTag() instanceof ViewHolder)) {
					convertView = initNormalItem(new ViewHolder());
				}
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				holder.delete.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);

				// The listener is set again on every bind so that the position it captures matches
				// the row now shown.
				holder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						View view1 = View.inflate(
								mContext,
								ResourcesUtil.get().getLayout(
										"ln5_account_delete_dialog"), null);
						final AlertDialog dlg = new AlertDialog.Builder(
								mContext,
								ResourcesUtil.get().getStyle("Theme_Transparent"))
								.setView(view1).setCancelable(false).create();
						view1.findViewById(
								ResourcesUtil.get().getId("ln5_btn_delete_cancel"))
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dlg.dismiss();
											}
										});
						view1.findViewById(
								ResourcesUtil.get().getId("ln5_btn_delete_confirm"))
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The listener gets the bean before it is removed;
												// the list then shrinks and notifyDataSetChanged
												// redraws the rows with shifted positions.
												mSelectListener
														.removeAccount(iRecord
																.get(position));
												iRecord.remove(position);
												notifyDataSetChanged();
												dlg.dismiss();
											}
										});
						dlg.show();
					}
				});

				holder.account.setText(iRecord.get(position).getAccount());
				long last_time = iRecord.get(position).getLast_time();
				String value = "";
				// A last_time of 0 means no time was recorded, so the label shows only its fixed
				// prefix.
				if (last_time != 0) {
					value = TimeUtil.formatTime(last_time);
				}
				holder.lastLoginTime.setText("上次登录 " + value);

				// Phone accounts get the phone icon. Simple accounts get one of two icons,
				// depending on isHideAllValroVan from the init result. Every other type gets the
				// guest icon.
				if (iRecord.get(position).getAccount_type() == UserBean.PHONE_TYPE) {
					holder.loginType
							.setBackgroundResource(ResourcesUtil.get()
									.getDrawable("ln5_icon_phone_account"));
				} else if (iRecord.get(position).getAccount_type() == UserBean.SIMPLE_TYPE) {
					if (ValroVanContext.initResultBean.isHideAllValroVan){
						holder.loginType.setBackgroundResource(ResourcesUtil
								.get().getDrawable("ln5_icon_normal_no_ln_account"));
					}else{
						holder.loginType.setBackgroundResource(ResourcesUtil
								.get().getDrawable("ln5_icon_normal_account"));
					}
				} else {
					holder.loginType.setBackgroundResource(ResourcesUtil
							.get().getDrawable("ln5_icon_guest_account"));
				}
				holder.showAccountList.setClickable(false);
				// Only the first row shows the showAccountList area, and in that row the
				// ln5_imv_account_list image is hidden.
				if (position == 0) {
					holder.showAccountList.setVisibility(View.VISIBLE);
					convertView.findViewById(
							ResourcesUtil.get().getId("ln5_imv_account_list"))
							.setVisibility(View.GONE);
				} else {
					holder.showAccountList.setVisibility(View.GONE);
				}
				holder.root.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Taps are ignored in edit mode, so pressing a row while deleting does not
						// also select that account.
						if (mIsEdit) {
							return;
						}
						mSelectListener.select(iRecord.get(position));
					}
				});
			}

		}

		return convertView;
	}

	private View initEditItem() {
		final EditViewHolder holder = new EditViewHolder();
		View view = LayoutInflater.from(mContext).inflate(
				ResourcesUtil.get().getLayout("ln5_login_account_edit_item"),
				null);
		holder.deleteLayout = (LinearLayout) view
				.findViewById(ResourcesUtil.get().getId("ln5_account_edit_bar_edit"));
		holder.addLayout = (LinearLayout) view
				.findViewById(ResourcesUtil.get().getId("ln5_account_edit_bar_add"));
		holder.editLayout = (LinearLayout) view
				.findViewById(ResourcesUtil.get().getId("ln5_account_edit_bar"));
		holder.confirmLayout = (LinearLayout) view
				.findViewById(ResourcesUtil.get().getId("ln5_account_edit_confirm"));
		view.setTag(holder);
		holder.deleteLayout.setClickable(true);
		if (mIsEdit) {
			holder.confirmLayout.setVisibility(View.VISIBLE);
			holder.editLayout.setVisibility(View.GONE);
		} else {
			holder.confirmLayout.setVisibility(View.GONE);
			holder.editLayout.setVisibility(View.VISIBLE);
		}
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggling and then notifying rebuilds every row, including this control row with
				// its bars swapped.
				mIsEdit = !mIsEdit;
				notifyDataSetChanged();
			}
		});
		holder.addLayout.setClickable(true);
		holder.addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				notifyDataSetChanged();
				mSelectListener.addAccount();
			}
		});

		holder.confirmLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaves edit mode, redraws the rows and then calls finish on the listener.
				mIsEdit = !mIsEdit;
				notifyDataSetChanged();
				mSelectListener.finish();
			}
		});
		return view;
	}

	/**
	 * Looks up the account row's child views once, stores them in the holder and tags the view
	 * with it, so getView can recognise the view and reuse it.
	 */
	private View initNormalItem(final ViewHolder holder) {
		View view = LayoutInflater.from(mContext).inflate(
				ResourcesUtil.get().getLayout("ln5_login_account_item"), null);
		holder.account = (TextView) view
				.findViewById(ResourcesUtil.get().getId("ln5_tv_login_quick_account"));

		holder.lastLoginTime = (TextView) view
				.findViewById(ResourcesUtil.get().getId("ln5_tv_login_quick_last_date"));

		holder.loginType = (ImageView) view
				.findViewById(ResourcesUtil.get().getId("ln5_img_login_quick_account_type"));

		holder.showAccountList = (LinearLayout) view
				.findViewById(ResourcesUtil.get().getId("ln5_ly_show_account_list"));
		holder.delete = (ImageView) view
				.findViewById(ResourcesUtil.get().getId("ln5_imv_account_delete"));
		holder.root = (RelativeLayout) view
				.findViewById(ResourcesUtil.get().getId("ln5_rly_account_item_root"));
		view.setTag(holder);
		return view;
	}

	/**
	 * Callbacks from the list: picking an account, deleting one after the dialog is confirmed,
	 * adding one, and confirming the end of editing.
	 */
	public interface SelectListener {
		void select(UserBean bean);

		void removeAccount(UserBean bean);

		void addAccount();

		void finish();
	}

	static class EditViewHolder {
		LinearLayout deleteLayout;

		LinearLayout addLayout;
		LinearLayout editLayout;
		LinearLayout confirmLayout;
	}

	static class ViewHolder {
		TextView account;
		TextView lastLoginTime;
		ImageView loginType;
		LinearLayout showAccountList;
		ImageView delete;
		RelativeLayout root;
	}
}
