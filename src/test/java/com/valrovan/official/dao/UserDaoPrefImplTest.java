/*
 * Checks the preference-backed user store against a Robolectric application. Users are saved
 * through the singleton and read back by account. Saving an account again replaces its record. The
 * password never reaches the stored preference string. The auto-login user is the newest saved
 * user still present after a delete.
 */
package com.valrovan.official.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.valrovan.official.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The saved users: what is stored comes back but the password, the newest login first, and a deleted
 * one is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDaoPrefImplTest {

    private static UserBean user(String account, String token, int type, long lastTime) {
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setLogin_token(token);
        user.setPassword("pw-" + account);
        user.setType(type);
        // Account type follows type: 12 gives 1 and any other type gives 2, so player01 (type 11)
        // must read back 2.
        user.setAccount_type(type == 12 ? 1 : 2);
        user.setLast_time(lastTime);
        return user;
    }

    @Test
    public void aSavedUserComesBackAndTheNewestSignsInAutomatically() {
        // Clearing sInstance makes getInstance build a new store for this run's application
        // instead of reusing one left by another test.
        ReflectionHelpers.setStaticField(UserDaoPrefImpl.class, "sInstance", null);
        IUserDao dao = UserDaoPrefImpl.getInstance(RuntimeEnvironment.getApplication());
        dao.saveOrUpdateUser(user("player01", "t1", 11, 1000L));
        dao.saveOrUpdateUser(user("guest100002", "t2", 12, 2000L));
        // Saving player01 again with token t3 and last time 3000 overwrites its first record, so
        // two accounts remain after three saves.
        dao.saveOrUpdateUser(user("player01", "t3", 11, 3000L));

        UserBean back = dao.getUserByUserName("player01");
        assertEquals("t3", back.getLogin_token());
        // the password is never written down
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("valrovan", 0).getString("player01", "").contains("pw-player01"));
        assertEquals(11, back.getType());
        assertEquals(2, back.getAccount_type());
        assertEquals(3000L, back.getLast_time());
        assertEquals(2, dao.findUserInfos().size());
        assertEquals("player01", dao.getAutoLoginUser().getAccount());

        // With player01 gone, the guest (last time 2000) is the only user left and becomes the
        // auto-login user.
        dao.delUserByUserName("player01");
        assertNull(dao.getUserByUserName("player01"));
        assertEquals("guest100002", dao.getAutoLoginUser().getAccount());
        // Cleared again so later tests do not inherit a store bound to this application.
        ReflectionHelpers.setStaticField(UserDaoPrefImpl.class, "sInstance", null);
    }
}
