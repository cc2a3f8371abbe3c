package com.calsalio.campus;

import com.calsalio.campus.bean.User;

/**
 * The logged-in parent with the bound students and their school, kept in memory for all screens.
 * init() drops it (logout, token out, a new start), so the next getInstance() starts empty.
 */
public class UserManager {
    private static UserManager instance;
    private User user;

    public static synchronized void init() {
        instance = new UserManager();
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
