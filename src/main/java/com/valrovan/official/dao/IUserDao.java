/*
 * Stored accounts are found, saved and deleted by user name, and one of them is returned as the
 * auto-login user; writes report success as a boolean.
 */
package com.valrovan.official.dao;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 本地保存的登录账号
 */
public interface IUserDao {

    boolean delUserByUserName(String username);

    List<UserBean> findUserInfos();

    UserBean getAutoLoginUser();

    UserBean getUserByUserName(String username);

    boolean saveOrUpdateUser(UserBean user);
}
