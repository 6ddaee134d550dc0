/*
 * Manages user accounts: a process-wide singleton wraps a preference-backed store of saved users,
 * starts asynchronous login, registration, SMS-code, binding and certification requests, and
 * checks account input. Nearly every network entry first requires init status 2 and otherwise
 * reports NotInitException(-104) to its listener. All login variants run through LoginTask, whose
 * completion handler builds a UserBean, fills shared state in ValroVanContext, clears the
 * "is_logout" flag and saves the user before handing it to the caller. Logout sets that flag, and
 * getAutoLoginUser honours it so a stored token is not reused. Saved users are listed newest-first
 * by last login time.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dao.IUserDao;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.common.util2.Base64Codec;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserManager {

	/**
	 * Created once by the synchronized getInstance, so only the Context from the first call ever
	 * reaches the DAO; later Context arguments are ignored.
	 */
	private static UserManager sInstance;

	/**
	 * Set once in the constructor; every lookup, save and delete in this class goes through it.
	 */
	private IUserDao mUserDao;

	private UserManager(Context context) {
        super();
        mUserDao = UserDaoPrefImpl.getInstance(context);
	}

	//用户帐号按最后登录时间降序排序
	private List<UserBean> sort(List<UserBean> accounts) {
		// Swap sort on an array copy, descending by last_time. Example: times 5,9,7 become 9,5,7
		// at i=0, then 9,7,5 at i=1.
		Object[] obj = accounts.toArray();

		for (int i = 0; i < accounts.size() - 1; i++) {
			for (int j = i + 1; j < accounts.size(); j++) {
				if (((UserBean) obj[j]).getLast_time() > ((UserBean) obj[i]).getLast_time()) {
					UserBean temp = (UserBean) obj[i];
					obj[i] = obj[j];
					obj[j] = temp;

				}
			}
		}
		// The caller's list is emptied and refilled in sorted order, so it is changed in place and
		// returned as the same object.
		accounts.clear();
		for (Object o : obj) {
			accounts.add((UserBean) o);
		}
		return accounts;
	}

	/**
	 * True as soon as any character lies in U+4E00 to U+9FA5; null or blank input gives false.
	 */
	private boolean isChinese(String str) {
		if (str == null || "".equals(str.trim())) {
			return false;
		}
		boolean isChinese = false;
		char[] chars = str.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			if (Pattern.matches("[\u4e00-\u9fa5]", String.valueOf(ch))) {
				isChinese = true;
				break;
			}
		}
		return isChinese;
	}

	private boolean checkInitSucc(IResponse<?> listener) {
		// Only status 2 counts as initialized. The listener, if any, gets the error, and false
		// tells the caller to stop without sending a request.
		if (ValroVanContext.initStatus != 2) {
			if (listener != null) {
				NotInitException e = new NotInitException(-104);
				listener.onError(e);
			}
			return false;
		}
		return true;
	}

	public static synchronized UserManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserManager(context);
		}

		return sInstance;
	}

	/**
	 * Shared by every login path; type 11 is account/password, 12 guest, 13 SMS code, and
	 * auto-login passes the stored user's own type.
	 */
	private class LoginTask extends OkHttpAsyncTask<LoginResponse> {

		public LoginTask(final int type, final UserBean user, final IResponse<UserBean> responseListener,
				final Context context) {
			super(new IResponse<LoginResponse>() {

				@Override
				public void onStart() {
					if (responseListener != null) {
						responseListener.onStart();
					}
				}

				@Override
				public void onError(ValroVanException e) {
					if (responseListener != null) {
						responseListener.onError(e);
					}
				}

				@Override
				public void onComplete(LoginResponse response) {

					UserBean userInfo = new UserBean();
					userInfo.setAccount(response.data.getAccount());

					// For type 11 the account the user typed replaces the one from the response,
					// so the saved record is keyed by the entered name.
					if (type == 11) {
						userInfo.setAccount(user.getAccount());
					}
					userInfo.setLogin_token(response.data.getToken());
					userInfo.setUnion_uid(response.data.getUid());
					userInfo.setType(type);
					userInfo.setLast_time(System.currentTimeMillis());
					try {
						// The server's password is Base64-decoded; if decoding throws, the
						// password stays unset but login still completes.
						userInfo.setPassword(Base64Codec.decodeToString(response.data.getPasswd()));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 增加是否绑定的字段值判断
					userInfo.setBind("1".equals(response.data.getIs_bind()));
					
					userInfo.setGuest("1".equals(response.data.getIs_guest()));
					
					int accountType = 0;
					try {
						// A server value of 0 falls back to the type already saved for this
						// account, e.g. "0" with a saved type 2 gives 2. If parsing throws, the
						// value stays 0 and no fallback is tried.
						accountType = Integer.parseInt(response.data.getAccount_type());
						
						if(accountType == 0) { //后台未返回类型时，沿用本地已保存的类型
							UserBean bean = findUser(userInfo.getAccount());
							if(bean != null) {
								accountType = bean.getAccount_type();
							}
						}
						
					}  catch (Exception e) {
						e.printStackTrace();
					}
					userInfo.setAccount_type(accountType);

					// Global login state is set before saving and before the callback, so the
					// listener already sees it.
					ValroVanContext.isLogin = true;
					ValroVanContext.currentUser = userInfo;
					ValroVanContext.certResult = CertResult.parseResult(response.data.getIs_force_cert(), response.data
							.getForce_cert_status());
					try {
						ValroVanContext.is_reg = Integer.parseInt(response.data.getIs_reg());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Parsed straight from the server, so this can differ from the user's
						// account type after the fallback above; on a parse failure the previous
						// value is kept.
						ValroVanContext.account_type = Integer.parseInt(response.data.getAccount_type());
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The "ln4_auth" preference, keyed by account, records that the notice was
					// shown, so each account sees it only once.
					if (ValroVanContext.certResult.getForce_cert_status() != 0 && ValroVanContext
							.initResultBean.isAntiAddiction) {
						PreferencesHelper helper = new PreferencesHelper(context, "ln4_auth");
						boolean alreadyAuthed = helper.getBoolean(response.data.getAccount(), false);
						if (!alreadyAuthed) {
							//提示用户--您的实名信息已认证，可以正常登录游戏
							Toast.makeText(context, "您的实名信息已认证，可以正常登录游戏", Toast.LENGTH_SHORT).show();
							helper.setBoolean(response.data.getAccount(), true);
						}
					}

					// Clearing the logout flag lets getAutoLoginUser return this user again.
					new PreferencesHelper(context, "autologin").setBoolean("is_logout", false);

					// Saved before onComplete, so the listener can already find the user through
					// findAllUser.
					mUserDao.saveOrUpdateUser(userInfo);
					ValroVanContext.loginResponse = response;

					if (responseListener != null) {
						responseListener.onComplete(userInfo);
					}
				}
			}, LoginResponse.class, context);

		}
	}

	/**
	 * Needs init success, the server's is_autologin switch and a usable stored user from
	 * getAutoLoginUser.
	 */
	public boolean isAutoLogin(Context context) {
		if (!ValroVanContext.isInitSucc()) {
			return false;
		}
		if (!ValroVanContext.initResultBean.is_autologin) {
			return false;
		}
		return getAutoLoginUser(context) != null;
	}

	/**
	 * The first entry of the sorted list is the user with the latest last_time.
	 */
	public UserBean getLastLoginUser(Context context) {
		List<UserBean> list = findAllUser();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public UserBean getAutoLoginUser(Context context) {
		if (ValroVanContext.initStatus != 2) {
			return null;
		}
		// Returned only when the token is non-blank and no logout was recorded; otherwise null.
		UserBean lastUser = mUserDao.getAutoLoginUser();
		if (lastUser != null) {
			String token = lastUser.getLogin_token();
			if (token != null && !"".equals(token.trim())) {
				if (new PreferencesHelper(context, "autologin").getBoolean("is_logout", false)) {
					return null;
				}
				return lastUser;
			}
		}
		return null;
	}

	/**
	 * 当前用户注销
	 */
	public boolean logoutUser(Context context, UserBean user) {
		// Global state and the float are cleared only after a successful init, but the logout flag
		// is always set. The stored user and token stay in the DAO.
		if (ValroVanContext.isInitSucc()) {
			ValroVanContext.isLogin = false;
			ValroVanContext.currentUser = null;
			FloatManager.getInstance(context).removeFloat();
		}
		new PreferencesHelper(context, "autologin").setBoolean("is_logout", true);

		return true;
	}

	/**
	 * 检测用户帐号信息是否合法
	 */
	public List<Pair<Boolean, String>> checkAccountAndPwd(final String account, final String pwd) {
		// Always two pairs, the account result then the password result; first=true means valid.
		List<Pair<Boolean, String>> errorList = new ArrayList<>();
		errorList.add(checkUserName(account));
		errorList.add(checkPassword(pwd));
		return errorList;
	}

	/**
	 * 获取该用户保存的账号
	 */
	@Deprecated
	public List<UserBean> findAccountUserList() {
		// A plain copy in DAO order, unlike findAllUser, which sorts.
		List<UserBean> userList = new ArrayList<>();
		List<UserBean> list = mUserDao.findUserInfos();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				userList.add(list.get(i));
			}
		}
		return userList;
	}

	/**
	 * 获取系统中缓存的全部用户信息
	 */
	public List<UserBean> findAllUser() {
		// Never null: an empty list when the DAO returns null.
		List<UserBean> listUser = new ArrayList<>();
		List<UserBean> users = mUserDao.findUserInfos();
		if (users != null) {
			listUser.addAll(mUserDao.findUserInfos());
			listUser = sort(listUser);
		}
		return listUser;
	}

	public UserBean findUser(String account) {
		// Any Throwable from the lookup is treated like "not found" and gives null.
		try {
			return mUserDao.getUserByUserName(account);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删去此用户，成功返回true,失败返回false
	 */
	public boolean delUser(String account) {

		return mUserDao.delUserByUserName(account);
	}

	public void doLogin(Context context, UserBean uvo, IResponse<UserBean> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		LoginTask loginTask = new LoginTask(11, uvo, responseListener, context);
		loginTask.setCancelAble(true);
		loginTask.execute(NetMsgHandler.createLoginRequest(uvo.getAccount(), uvo.getPassword()));
	}

	public UserBean doAutoLogin(Context context, UserBean uvo, IResponse<UserBean> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return null;
		}
		// Keeps the stored type so the refreshed record keeps its login kind. Returns the passed
		// user at once; the refreshed user arrives only through the listener.
		LoginTask loginTask = new LoginTask(uvo.getType(), uvo, responseListener, context);
		loginTask.setCancelAble(true);
		loginTask.execute(NetMsgHandler.createAutoLoginRequest(uvo.getLogin_token()));
		return uvo;
	}

	// 游客登入
	public void doGuestLogin(Context context, IResponse<UserBean> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		// The user is null here; the completion handler reads it only for type 11.
		LoginTask task = new LoginTask(12, null, responseListener, context);
		task.setCancelAble(true);
		task.execute(NetMsgHandler.createGuestLoginRequest());
	}

	// 验证码登入
	public void doSmsLogin(Context context, UserBean user, IResponse<UserBean> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		LoginTask task = new LoginTask(13, user, responseListener, context);
		task.setCancelAble(true);
		task.execute(NetMsgHandler.createSmsLoginRequest(user.getAccount(), user.getSms_code()));
	}

	//账号注册
	public void doAccountReg(Context context, String username, String pwd, IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> accountRegTask = new OkHttpAsyncTask<>(responseListener, BaseResponse.class,
				context);
		accountRegTask.setCancelAble(true);
		accountRegTask.execute(NetMsgHandler.createAccountRegRequest(context, username, pwd));
	}

	//email注册
    @Deprecated
	public void doEmailReg(Context context, String email, String pwd, IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> emailRegTask = new OkHttpAsyncTask<>(responseListener, BaseResponse.class,
				context);
		emailRegTask.setCancelAble(true);
		emailRegTask.execute(NetMsgHandler.createEmailRegRequest(context, email, pwd));
	}

	// 忘记密码
	public void doForgotPassword(Context context, String username, String email, String code,
			IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> forgotPwdTask = new OkHttpAsyncTask<>(responseListener, BaseResponse.class,
				context);
		forgotPwdTask.setCancelAble(true);
		forgotPwdTask.execute(NetMsgHandler.createForgotPwdRequest(context, username, email, code));
	}
	
	
	public void doMobileReg(Context context, String mobile, String pwd, String code,
			IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> mobileRegTask = new OkHttpAsyncTask<>(responseListener, BaseResponse.class,
				context);
		mobileRegTask.setCancelAble(true);
		mobileRegTask.execute(NetMsgHandler.createMobileRegRequest(context, mobile, pwd, code));
	}
	
	
	
	// 发送短信验证码
	
	public void sendSmsCodeForLogin(Context context, String phoneno, IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
		task.setCancelAble(true);
		// The four SMS-code senders differ only in the purpose string passed to
		// createSendSmsRequest.
		task.execute(NetMsgHandler.createSendSmsRequest(context, phoneno, "1"));
	}
	/*获取 检测是否绑定手机号的 返回结果*/
	
	
	
	public void isBindMobile(Context context, String union_id,IResponse<IsBindMobileResponse> responseListener){
		// Unlike the other requests, this one skips the init check and is not made cancelable.
		new OkHttpAsyncTask<>(responseListener,IsBindMobileResponse.class,context).execute
				(NetMsgHandler.createQueryIsBindRequest(union_id));
	}
	
	public void sendForgotSmsCode(Context context, String phoneno, IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
		task.setCancelAble(true);
		task.execute(NetMsgHandler.createSendSmsRequest(context, phoneno, "3"));
	}
	 
	
	public void sendSmsCodeForBind(Context context, String phoneno, IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
		task.setCancelAble(true);
		task.execute(NetMsgHandler.createSendSmsRequest(context, phoneno, "4"));
	}

	public void sendSmsCodeForReg(Context context, String phoneno, IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
		task.setCancelAble(true);
		task.execute(NetMsgHandler.createSendSmsRequest(context, phoneno, "2"));
	}

	// 绑定手机
	public void bindMobileNo(Context context, String mobile, String code, IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> bindPhonenoTask = new OkHttpAsyncTask<>(responseListener, BaseResponse.class,
				context);
		bindPhonenoTask.setCancelAble(true);
		// Needs a logged-in user: the token is read from currentUser, which logout sets to null.
		bindPhonenoTask.execute(NetMsgHandler.createBindPhoneNoRequest(mobile, code, ValroVanContext.currentUser.getLogin_token()));
	}

	// 提交实名认证信息
	public void certificate(Context context, String name, String idcard, String image1, String image2,
			IResponse<CertificationResponse> responseListener) {

		// No init check is made before sending.
		OkHttpAsyncTask<CertificationResponse> task = new OkHttpAsyncTask<>(responseListener,
				CertificationResponse.class, context);
		task.execute(NetMsgHandler.createCertificationRequest(name, idcard, image1, image2));
	}

	/**
	 * 检测用户账号是否合法
	 * 小写后须为6-20位的字母或数字
	 */
	private Pair<Boolean, String> checkUserName(String userName) {
		String s = null;
		// Lowercasing first lets uppercase letters pass; the whole name must be 6 to 20 letters or
		// digits, e.g. "Abc123" matches and "ab_123" does not.
		if (TextUtils.isEmpty(userName) || !userName.toLowerCase(Locale.getDefault()).matches
				("[a-z0-9][a-z0-9]{5,19}")) {
			s = Constant.Message.USER_ACCOUNT_FORMAT;
		} else {
			boolean validLength = !TextUtils.isEmpty(userName) && userName.length() <=
					20;
			if (!validLength) {
				s = Constant.Message.USER_ACCOUNT_OVERLONG;
			}

		}
		// The first element is true only when no message was set.
		return new Pair<>(TextUtils.isEmpty(s), s);
	}

	/**
	 * 检测密码是否合法
	 * 长度6-32位，不能包含汉字
	 */
	public Pair<Boolean, String> checkPassword(String password) {
		String s = null;
		boolean isChinese = isChinese(password);
		// Length is checked first, so a one-character Chinese password gets the format message,
		// not the invalid one.
		if (password == null || password.length() < 6 || password.length
				() > 32) {
			s = Constant.Message.USER_PSW_FORMAT;
		} else if (isChinese) {
			s = Constant.Message.USER_PSW_INVALID;
		}
		return new Pair<>(TextUtils.isEmpty(s), s);
	}


	/**
	 * 检测邮箱格式是否合法
	 */
	public Pair<Boolean, String> checkEmailValid(String email) {
		String s = "";
		if (TextUtils.isEmpty(email)) {
			s = Constant.Message.USER_EMAIL_NULL;
			return new Pair<Boolean, String>(false, s);
		}
		String emailCompiled = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2," +
				"}$";
		Pattern pat = Pattern.compile(emailCompiled);
		Matcher matcher = pat.matcher(email);
		if (matcher.matches()) {
			s = Constant.Message.USER_CHECK_OK;
			return new Pair<Boolean, String>(true, s);
		} else {
			s = Constant.Message.USER_EMAIL_INVALID;
			return new Pair<Boolean, String>(false, s);
		}
	}

	/**
	 * 检测手机号，目前不做校验，始终视为合法
	 */
	public Pair<Boolean, String> checkPhoneNo(String phoneno) {
		// Every input passes, including null and the empty string.
		String s = Constant.Message.USER_CHECK_OK;
		return  new Pair<>(true, s);
	}

	/**
	 * 检测验证码，须为6位
	 */
	public Pair<Boolean, String> checkPhoneAuthCode(String code) {
		String s = "";
		// Only the length is checked, so any six characters pass; null fails.
		if (null != code) {
			if (code.length() == 6) {
				s = Constant.Message.USER_CHECK_OK;
				return new Pair<Boolean, String>(true, s);
			} else {
				s = Constant.Message.USER_AUTHCODE_INVALID;
				return new Pair<>(false, s);
			}
		} else {
			s = Constant.Message.USER_AUTHCODE_INVALID;
			return new Pair<>(false, s);
		}
	}
}
