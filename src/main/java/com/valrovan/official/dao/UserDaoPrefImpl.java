/*
 * Keeps each user as a JSON string in a preferences store named "valrovan", keyed by account name,
 * behind a lazily created singleton. Saving writes the account's key, so re-saving replaces that
 * account's entry instead of adding another. Listing parses every stored value. The auto-login
 * user is the one with the largest last_time, not the one saved last.
 */
package com.valrovan.official.dao;

import android.content.Context;

import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserDaoPrefImpl implements IUserDao {

	private static IUserDao sInstance = null;
	private Context mContext;
	private PreferencesHelper mPreferencesHelper;

	// 单例，目前只提供一个构造方法
	private UserDaoPrefImpl(Context context) {
		// The application context is kept, while the helper is built from the context that was
		// passed in.
		this.mContext = context.getApplicationContext();
		mPreferencesHelper = new PreferencesHelper(context, "valrovan");
	}

	public static synchronized IUserDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserDaoPrefImpl(context);
		}
		return sInstance;
	}

	@Override
	public boolean delUserByUserName(String username) {
		// The result comes straight from the helper's key removal.
		return mPreferencesHelper.removeKey(username);
	}

	@Override
	public List<UserBean> findUserInfos() {
		Map<String, ?> all = mPreferencesHelper.getAll();
		// Every key in the "valrovan" preferences is treated as an account mapped to user JSON. The
		// cast assumes string values. Entries that parse to null are skipped, so the list can be
		// shorter than the map.
		List<UserBean> mlist = new ArrayList<UserBean>(all.size());
		Set<?> set = all.entrySet();
		for (Iterator<?> iter = set.iterator(); iter.hasNext();) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
					.next();
			UserBean bean = UserBean.parseJSONString(entry.getValue());
			if (null != bean) {
				mlist.add(bean);
			}
		}
		return mlist;
	}

	@Override
	public UserBean getAutoLoginUser() {
		List<UserBean> mlist = findUserInfos();
		// 按最后时间由大到小排序
		Collections.sort(mlist, new Comparator<UserBean>() {

			@Override
			public int compare(UserBean lhs, UserBean rhs) {
				if(lhs.getLast_time()>rhs.getLast_time()){
					return -1;
				}else if(lhs.getLast_time()<rhs.getLast_time()){
					return 1;
				}
				return 0;
			}
		});
		if (!mlist.isEmpty()) {
			return mlist.get(0);
		} else {
			return null;
		}

	}

	@Override
	public UserBean getUserByUserName(String username) {
		// An absent account passes the default empty string to parseJSONString, so the result for
		// a missing user depends on that parser.
		String json = mPreferencesHelper.getString(username, "");
		return UserBean.parseJSONString(json);
	}

	@Override
	public boolean saveOrUpdateUser(UserBean user) {
		return mPreferencesHelper.setString(user.getAccount(),
				user.toJSONString());
	}

}
